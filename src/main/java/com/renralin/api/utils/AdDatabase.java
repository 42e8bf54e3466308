/*
 * Keeps ad payloads and per-day report counters in a local SQLite database, reached through one
 * shared helper from getInstance. insertAdData stores a payload under an api id and ad type, and
 * getAdData returns one matching payload and deletes that row, so each stored payload is handed
 * out once. insertTrackData calls queryTrackData to find today's row for an api id, ad type and
 * report type, then either raises its count or inserts a new row with count 1. The instance
 * methods work on the static instance, not on this, so getInstance must have run first;
 * closeInstance closes and clears it so the next getInstance opens a fresh helper.
 */
package com.renralin.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdDatabase extends SQLiteOpenHelper {

    /**
     * The same name opens the helper, locates the file in exportDatabase and names the exported
     * copy.
     */
    private static final String DB_NAME = "api.db";
    private static final int DB_VERSION = 1;

    private static final String AD_TABLE_NAME = "api_data";
    private static final String TRACK_TABLE_NAME = "track_data";

    /**
     * Created lazily by getInstance and set back to null by closeInstance.
     */
    private static AdDatabase instance = null;

    /**
     * Column order matters: getAdData projects this array and reads the row id at index 0 and the
     * payload at the last index, so ad_data must stay last.
     */
    private static final String[] AD_COLUMNS = new String[]{"_id",// ad表id
            "api_id",//对应保存广告表的id
            "ad_type",//广告类型
            "ad_data"//广告数据
    };

    private static final String CREATE_AD_TABLE_SQL ="create table " + AD_TABLE_NAME + "(" +
            AD_COLUMNS[0] + " INTEGER PRIMARY KEY autoincrement,"+
            AD_COLUMNS[1]+" INTEGER not null, "+
            AD_COLUMNS[2]+" VARCHAR(40) not null, "+
            AD_COLUMNS[3]+" TEXT"+
            ");";


    /**
     * Code indexes this array by position throughout, e.g. index 4 is the count that
     * insertTrackData raises and index 5 the day string that queryTrackData matches against today.
     */
    private static final String[] TRACK_COLUMNS = new String[]{"_id",// track表id
            "api_id",//对应保存广告表的id
            "ad_type",//广告类型
            "track_type",//上报类型
            "count",//该类型的上报次数
            "day" //上报当天日期
    };

    /**
     * count defaults to 1, and day is free text holding the output of formatDate.
     */
    private static final String CREATE_TRACK_TABLE_SQL ="create table " + TRACK_TABLE_NAME + "(" +
            TRACK_COLUMNS[0] + " INTEGER PRIMARY KEY autoincrement,"+
            TRACK_COLUMNS[1]+" INTEGER not null, "+
            TRACK_COLUMNS[2]+" VARCHAR(40) not null, "+
            TRACK_COLUMNS[3]+" VARCHAR(40) not null,"+
            TRACK_COLUMNS[4]+" INTEGER DEFAULT 1, "+
            TRACK_COLUMNS[5]+" VARCHAR(40) "+
            ");";

    public AdDatabase(Context context){
        this(context, DB_NAME, null, DB_VERSION);
    }

    public AdDatabase(Context context, String name,
                       SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Only the first context passed is used; later calls get the same helper whatever context they
     * pass, until closeInstance resets it.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AdDatabase.class) {
                if (instance == null) {
                    instance = new AdDatabase(context);
                }
            }
        }
        return instance;
    }

    /**
     * Formats in the device's default time zone, so report counts roll over at local midnight; a
     * new formatter is built on each call.
     */
    private String formatDate(long timeStamp){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(timeStamp));
    }

    /**
     * Copies the database file byte for byte into the app's external Downloads directory under the
     * same name, replacing any earlier copy, and shows the copy's path through
     * BitmapUtils.showMessage on success.
     */
    public static void exportDatabase(Context context) {
        if(null == context){
            return;
        }
        File appContext = context.getDatabasePath(DB_NAME);
        // Before the helper has created the file there is nothing to copy, so the method returns
        // without a message.
        if(!appContext.exists()) return;
        File dataFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "api.db");
        FileChannel fileInputStream = null;
        FileChannel fileOutputStream = null;
        try {
            dataFile.createNewFile();
            fileInputStream = new FileInputStream(appContext).getChannel();
            fileOutputStream = new FileOutputStream(dataFile).getChannel();
            // Copies from position 0 for the full current size of the source file.
            fileInputStream.transferTo(0, fileInputStream.size(), fileOutputStream);
            BitmapUtils.showMessage(context, String.format("广告数据库导出成功:%s", dataFile.getAbsoluteFile()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both channels are closed whether or not the copy failed; failures are only printed,
            // never thrown to the caller.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from close is ignored, and the next getInstance call builds a new helper.
     */
    public static void closeInstance(){
        try{
            if(null!=instance){
                instance.close();
                instance = null;
            }
        }catch(Exception e){
        }
    }

    /**
     * 获取广告数据，取到后删除该条记录。
     * @param apiId 广告id
     * @param apiName 广告类型
     * @return 广告数据，没有时为null
     */
    public String getAdData(int apiId, String apiName){
        String result = null;
        try {
            //查询条件字段
            String whereClause = AD_COLUMNS[1] +"=? and "+AD_COLUMNS[2] + "=?";
            SQLiteDatabase db = instance.getReadableDatabase();
            String[] selectionArg = new String[]{Integer.toString(apiId), apiName};
            Cursor cursor = db.query(AD_TABLE_NAME, AD_COLUMNS, whereClause, selectionArg, null, null, null);
            // Only one matching row is used per call; for example two payloads stored for api id 5
            // and type "x" come back on two calls, and a third call returns null.
            if(cursor.moveToFirst()){
                // The last index is ad_data because the query projects AD_COLUMNS in order.
                result = cursor.getString(AD_COLUMNS.length - 1);
                //找到广告数据以后就删除这条广告数据。
                int rowId = cursor.getInt(0);
                // Closed after both values are read and before the delete runs.
                cursor.close();
                String ad_str = AD_COLUMNS[0] + "=?";
                String[] ad_args = new String[]{Integer.toString(rowId)};
                // Deleting by _id removes just this row even when other rows share the api id and
                // type.
                db.delete(AD_TABLE_NAME, ad_str, ad_args);
            }else{
                cursor.close();
            }
        }catch(Exception e){
            e.printStackTrace();
            ApiLogger.logDebug("API","getAdData e:"+e.getMessage());
        }
        return result;
    }


    /**
     * 插入上报数据
     * @param apiId 广告id
     * @param adType 广告类型
     * @param trackType  上报类型
     */
    public void insertTrackData(int apiId, String adType, String trackType){
        try {
            SQLiteDatabase db = instance.getReadableDatabase();
            // Only today's row matches, so the first report on a new day inserts a fresh row
            // starting at 1.
            List<AdInfo> dbAdInfos = queryTrackData(apiId, adType, trackType);
            if(dbAdInfos.size()>0){
                //还有数据，就更新这个数据而已。
                AdInfo adInfo = dbAdInfos.get(0);
                db.beginTransaction();
                //创建一个ContentValues来存储要更新的数据
                ContentValues values = new ContentValues();
                //计数加一
                values.put(TRACK_COLUMNS[4], ++adInfo.type);
                // Example: a third report of the same type on the same day turns count 2 into 3 on
                // the row found above.
                String whereClause = TRACK_COLUMNS[0]+"=?";
                String whereArgs[] ={Integer.toString(adInfo.width)};
                db.update(TRACK_TABLE_NAME, values, whereClause, whereArgs);
                db.setTransactionSuccessful();
                db.endTransaction();
            }else{
                //插入数据
                db.beginTransaction();
                //创建一个ContentValues来存储要插入的数据
                ContentValues values = new ContentValues();
                values.put(TRACK_COLUMNS[1], apiId);
                values.put(TRACK_COLUMNS[2], adType);
                values.put(TRACK_COLUMNS[3], trackType);
                values.put(TRACK_COLUMNS[4], 1);
                // This day string is what later queryTrackData calls compare against.
                values.put(TRACK_COLUMNS[5], formatDate(System.currentTimeMillis()));
                db.insert(TRACK_TABLE_NAME, "", values);
                db.setTransactionSuccessful();
                db.endTransaction();
                ApiLogger.logDebug("API","插入上报数据成功。");
            }
        }catch(Exception e){
            e.printStackTrace();
            ApiLogger.logDebug("API","insertTrackData e:"+e.getMessage());
        }
    }

    /**
     * Each call adds a new row even for a repeated api id and type, so several payloads can wait
     * for getAdData.
     */
    public void insertAdData(int apiId, String adType, String adJson){
        try{
            SQLiteDatabase db = instance.getReadableDatabase();
            //创建一个ContentValues来存储要插入的数据
            ContentValues values = new ContentValues();
            values.put(AD_COLUMNS[1], apiId);
            values.put(AD_COLUMNS[2], adType);
            values.put(AD_COLUMNS[3], adJson);
            db.insert(AD_TABLE_NAME, null, values);
        }catch(Exception e){
            e.printStackTrace();
            ApiLogger.logDebug("API","insertAdData e:"+e.getMessage());
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created, making both tables
     * at once.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_AD_TABLE_SQL);
        db.execSQL(CREATE_TRACK_TABLE_SQL);
    }


    /**
     * Returns every row for the given api id, ad type and report type whose day equals today's
     * formatDate string, or an empty list when none match or an error occurs; width gets _id,
     * height api_id, url ad_type, title track_type, type count and deeplink day.
     */
    public List<AdInfo> queryTrackData(int apiId, String adType, String trackType){
        List<AdInfo> list = new ArrayList<>();
        try{
            SQLiteDatabase db = instance.getReadableDatabase();
            db.beginTransaction();
            // apiId is an int and is joined into the text directly, while the two type strings and
            // the day are passed as bound arguments.
            String selectSql = "select * from "+TRACK_TABLE_NAME+" where " + TRACK_COLUMNS[1] +" = "+ apiId
                    +" and "+ TRACK_COLUMNS[2] +" = ? and "+TRACK_COLUMNS[3]+" = ? and "+ TRACK_COLUMNS[5]
            + "= ?";
            String[] selectArgs = new String[]{String.valueOf(adType), String.valueOf(trackType),
                    formatDate(System.currentTimeMillis())};
            Cursor cursor = db.rawQuery(selectSql, selectArgs);
            // On an empty result the cursor ends up after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AdInfo adInfo = new AdInfo();
                adInfo.width = cursor.getInt(cursor.getColumnIndex(TRACK_COLUMNS[0]));
                adInfo.height = cursor.getInt(cursor.getColumnIndex(TRACK_COLUMNS[1]));
                adInfo.url = cursor.getString(cursor.getColumnIndex(TRACK_COLUMNS[2]));
                adInfo.title = cursor.getString(cursor.getColumnIndex(TRACK_COLUMNS[3]));
                adInfo.type = cursor.getInt(cursor.getColumnIndex(TRACK_COLUMNS[4]));
                adInfo.deeplink = cursor.getString(cursor.getColumnIndex(TRACK_COLUMNS[5]));
                list.add(adInfo);
                cursor.moveToNext();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
            ApiLogger.logDebug("API","queryAll e:"+e.getMessage());
        }
        return list;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
