package com.common.common.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 事件统计的本地库: 未上报成功的事件保存在这里, 上报成功后删除
 */
public class StatisticSQLiteHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "statistics.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase db;
    private StatisticsDao dao = new StatisticsDao();

    public StatisticSQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(dao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void init(SQLiteDatabase db, StatisticsDao dao) {
        this.db = db;
        this.dao = dao;
        db.execSQL(dao.createTableSql());
    }

    private SQLiteDatabase db() {
        if (db == null) {
            db = getWritableDatabase();
        }
        return db;
    }

    private List<StatisticsBean> query(String selection, String[] args, Integer max) {
        List<StatisticsBean> list = new ArrayList<>();
        Cursor c = db().query(StatisticsDao.TABLE, null, selection, args, null, null, "TSTAMP",
                max == null ? null : String.valueOf(max));
        try {
            while (c.moveToNext()) {
                list.add(dao.readEntity(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 已分配上报批次(upid)但还未删除的数据, 即上次上报失败的数据
     */
    public synchronized List<StatisticsBean> queryBuilderUpFail(int status) {
        return query("STATUS=? AND UPID IS NOT NULL AND UPID<>''", new String[]{String.valueOf(status)}, null);
    }

    /**
     * 其它版本(非当前版本)的数据
     */
    public synchronized List<StatisticsBean> queryBuilderLastVer(int status, int max, String curVer) {
        return query("STATUS=? AND VER<>?", new String[]{String.valueOf(status), String.valueOf(curVer)}, max);
    }

    public synchronized List<StatisticsBean> queryBuilder(int status, int max) {
        return query("STATUS=?", new String[]{String.valueOf(status)}, max);
    }

    public synchronized void insertOrReplaceInTx(Collection<StatisticsBean> beans) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                d.insertWithOnConflict(StatisticsDao.TABLE, null, dao.toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    public synchronized void deleteInTx(List<StatisticsBean> beans) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (StatisticsBean bean : beans) {
                d.delete(StatisticsDao.TABLE, "UUID=?", new String[]{bean.getUuid()});
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }
}
