/*
 * Generic SQLite store for unsent events, parameterised by a Dao that supplies the table name, the
 * create statement and the mapping between rows and objects. Rows stay until deleteInTx removes
 * them by UUID. Queries select on STATUS, UPID and VER and return rows oldest first by TSTAMP.
 * init, the queries, the insert and the delete are synchronized on the helper and share one lazily
 * opened database.
 */
package com.common.common.statistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 事件统计本地库的公共部分(两条上报管线各有一个库和一张表): 未上报成功的事件保存在这里, 上报成功后删除
 */
public class EventSQLiteHelper<B> extends SQLiteOpenHelper {
    /** 一张事件表的定义: 表名、建表语句, 以及行与事件的转换 */
    public interface Dao<B> {
        String table();

        String createTableSql();

        /**
         * The column names must be the ones the helper selects on: UUID, STATUS, VER, UPID and
         * TSTAMP.
         */
        ContentValues toValues(B bean);

        B readEntity(Cursor c);

        /**
         * This key is what deleteInTx matches against the UUID column.
         */
        String uuid(B bean);
    }

    /**
     * onUpgrade only runs if this number rises above the version of an existing file.
     */
    private static final int DB_VERSION = 1;

    private SQLiteDatabase db;
    private Dao<B> dao;

    public EventSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, Dao<B> dao) {
        super(context, name, factory, DB_VERSION);
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(dao.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * For a database opened elsewhere, onCreate is never called, so the create statement runs here
     * directly. This relies on it being repeatable, as the IF NOT EXISTS statements of both daos
     * are.
     */
    public synchronized void init(SQLiteDatabase db, Dao<B> dao) {
        this.db = db;
        this.dao = dao;
        db.execSQL(dao.createTableSql());
    }

    /**
     * Opens the writable database on first use unless init supplied one. It is only called from
     * synchronized methods.
     */
    private SQLiteDatabase db() {
        if (db == null) {
            db = getWritableDatabase();
        }
        return db;
    }

    private List<B> query(String selection, String[] args, Integer max) {
        List<B> list = new ArrayList<>();
        // Ordering by TSTAMP ascending returns the oldest rows first. A max of 50 becomes LIMIT
        // 50, so only the 50 oldest are returned; null means no limit.
        Cursor c = db().query(dao.table(), null, selection, args, null, null, "TSTAMP",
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
    public synchronized List<B> queryBuilderUpFail(int status) {
        // A batch id is assigned when UPID is neither NULL nor empty; rows that still lack one are
        // left out.
        return query("STATUS=? AND UPID IS NOT NULL AND UPID<>''", new String[]{String.valueOf(status)}, null);
    }

    /**
     * 其它版本(非当前版本)的数据
     */
    public synchronized List<B> queryBuilderLastVer(int status, int max, String curVer) {
        // By SQL rules, rows whose VER is NULL satisfy neither VER<>? nor VER=?, so they never
        // match here.
        return query("STATUS=? AND VER<>?", new String[]{String.valueOf(status), String.valueOf(curVer)}, max);
    }

    public synchronized List<B> queryBuilder(int status, int max) {
        return query("STATUS=?", new String[]{String.valueOf(status)}, max);
    }

    public synchronized void insertOrReplaceInTx(Collection<B> beans) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (B bean : beans) {
                // CONFLICT_REPLACE overwrites the row with the same UUID, so saving a changed bean
                // again, for example with a new upid, updates it.
                d.insertWithOnConflict(dao.table(), null, dao.toValues(bean), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // If any insert throws, this line is skipped and endTransaction rolls back the whole
            // batch.
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    public synchronized void deleteInTx(List<B> beans) {
        SQLiteDatabase d = db();
        d.beginTransaction();
        try {
            for (B bean : beans) {
                // A UUID with no matching row deletes nothing and raises no error.
                d.delete(dao.table(), "UUID=?", new String[]{dao.uuid(bean)});
            }
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }
}
