/*
 * Maps StatisticsBean to the STATISTICS_BEAN table for EventSQLiteHelper. createTableSql declares
 * ten columns, toValues writes every field under its column name, and readEntity reads each back
 * under the same name. These names must match the helper's own selections on UUID, STATUS, VER,
 * UPID and TSTAMP.
 */
package com.common.common.statistic;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 事件表的定义: 表名、列、建表语句, 以及行与 {@link StatisticsBean} 的转换
 */
public class StatisticsDao implements EventSQLiteHelper.Dao<StatisticsBean> {
    public static final String TABLE = "STATISTICS_BEAN";

    @Override
    public String table() {
        return TABLE;
    }

    @Override
    public String uuid(StatisticsBean bean) {
        return bean.getUuid();
    }

    @Override
    public String createTableSql() {
        // IF NOT EXISTS lets both onCreate and EventSQLiteHelper.init run this statement. The UUID
        // primary key is what makes CONFLICT_REPLACE replace an existing row.
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (UUID TEXT PRIMARY KEY NOT NULL, EVENT TEXT, LABEL TEXT,"
                + " TSTAMP INTEGER, DATE TEXT, STATUS INTEGER NOT NULL, VER TEXT, TIMES INTEGER, DU INTEGER, UPID TEXT)";
    }

    @Override
    public ContentValues toValues(StatisticsBean bean) {
        ContentValues values = new ContentValues();
        values.put("UUID", bean.getUuid());
        values.put("EVENT", bean.getEvent());
        values.put("LABEL", bean.getLabel());
        // A null Long is stored as SQL NULL, and the same holds for TIMES and DU.
        values.put("TSTAMP", bean.getTstamp());
        values.put("DATE", bean.getDate());
        values.put("STATUS", bean.getStatus());
        values.put("VER", bean.getVer());
        values.put("TIMES", bean.getTimes());
        values.put("DU", bean.getDu());
        values.put("UPID", bean.getUpid());
        return values;
    }

    @Override
    public StatisticsBean readEntity(Cursor c) {
        StatisticsBean bean = new StatisticsBean();
        // Throws IllegalArgumentException if a column is absent from the cursor; the helper's
        // queries select all columns, so every name is present.
        bean.setUuid(c.getString(c.getColumnIndexOrThrow("UUID")));
        bean.setEvent(c.getString(c.getColumnIndexOrThrow("EVENT")));
        bean.setLabel(c.getString(c.getColumnIndexOrThrow("LABEL")));
        // Checked with isNull first, so a NULL column becomes null instead of whatever getLong
        // returns for NULL.
        bean.setTstamp(c.isNull(c.getColumnIndexOrThrow("TSTAMP")) ? null : c.getLong(c.getColumnIndexOrThrow("TSTAMP")));
        bean.setDate(c.getString(c.getColumnIndexOrThrow("DATE")));
        // STATUS is declared NOT NULL, so it is read directly without a null check.
        bean.setStatus(c.getInt(c.getColumnIndexOrThrow("STATUS")));
        bean.setVer(c.getString(c.getColumnIndexOrThrow("VER")));
        bean.setTimes(c.isNull(c.getColumnIndexOrThrow("TIMES")) ? null : c.getInt(c.getColumnIndexOrThrow("TIMES")));
        bean.setDu(c.isNull(c.getColumnIndexOrThrow("DU")) ? null : c.getLong(c.getColumnIndexOrThrow("DU")));
        bean.setUpid(c.getString(c.getColumnIndexOrThrow("UPID")));
        return bean;
    }
}
