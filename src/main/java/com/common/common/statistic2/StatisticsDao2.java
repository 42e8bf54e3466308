/*
 * Maps StatisticsBean2 to the STATISTICS_BEAN2 table for EventSQLiteHelper. It has eight columns,
 * without TIMES and DU, and the same column names that the helper's UUID, STATUS, VER, UPID and
 * TSTAMP selections depend on.
 */
package com.common.common.statistic2;

import android.content.ContentValues;
import android.database.Cursor;

import com.common.common.statistic.EventSQLiteHelper;

/**
 * 顺序事件表的定义: 表名、列、建表语句, 以及行与 {@link StatisticsBean2} 的转换
 */
public class StatisticsDao2 implements EventSQLiteHelper.Dao<StatisticsBean2> {
    public static final String TABLE = "STATISTICS_BEAN2";

    @Override
    public String table() {
        return TABLE;
    }

    @Override
    public String uuid(StatisticsBean2 bean) {
        return bean.getUuid();
    }

    @Override
    public String createTableSql() {
        // IF NOT EXISTS makes the statement safe to run again from EventSQLiteHelper.init. The
        // UUID primary key makes re-inserting a bean replace its row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (UUID TEXT PRIMARY KEY NOT NULL, EVENT TEXT, LABEL TEXT,"
                + " TSTAMP INTEGER, DATE TEXT, STATUS INTEGER NOT NULL, VER TEXT, UPID TEXT)";
    }

    @Override
    public ContentValues toValues(StatisticsBean2 bean) {
        ContentValues values = new ContentValues();
        values.put("UUID", bean.getUuid());
        values.put("EVENT", bean.getEvent());
        values.put("LABEL", bean.getLabel());
        // A null timestamp is stored as SQL NULL.
        values.put("TSTAMP", bean.getTstamp());
        values.put("DATE", bean.getDate());
        values.put("STATUS", bean.getStatus());
        values.put("VER", bean.getVer());
        values.put("UPID", bean.getUpid());
        return values;
    }

    @Override
    public StatisticsBean2 readEntity(Cursor c) {
        StatisticsBean2 bean = new StatisticsBean2();
        // getColumnIndexOrThrow raises IllegalArgumentException for a missing column; the helper's
        // queries select every column.
        bean.setUuid(c.getString(c.getColumnIndexOrThrow("UUID")));
        bean.setEvent(c.getString(c.getColumnIndexOrThrow("EVENT")));
        bean.setLabel(c.getString(c.getColumnIndexOrThrow("LABEL")));
        // The isNull check turns a NULL TSTAMP into null rather than relying on getLong's result
        // for NULL.
        bean.setTstamp(c.isNull(c.getColumnIndexOrThrow("TSTAMP")) ? null : c.getLong(c.getColumnIndexOrThrow("TSTAMP")));
        bean.setDate(c.getString(c.getColumnIndexOrThrow("DATE")));
        bean.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
        bean.setVer(c.getString(c.getColumnIndexOrThrow("VER")));
        bean.setUpid(c.getString(c.getColumnIndexOrThrow("UPID")));
        return bean;
    }
}
