/*
 * Binds the generic event store to the statistics.db file with a StatisticsDao, so the first
 * pipeline's rows live in the STATISTICS_BEAN table.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 事件统计的本地库: 未上报成功的事件保存在这里, 上报成功后删除
 */
public class StatisticSQLiteHelper extends EventSQLiteHelper<StatisticsBean> {
    public static final String DB_NAME = "statistics.db";

    public StatisticSQLiteHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, new StatisticsDao());
    }
}
