/*
 * Binds the generic event store to its own file, statistics2.db, with StatisticsDao2, so the
 * ordered pipeline's rows never share a file or table with the first pipeline's.
 */
package com.common.common.statistic2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.common.statistic.EventSQLiteHelper;

/**
 * 顺序事件统计的本地库: 未上报成功的事件保存在这里, 上报成功后删除
 */
public class StatisticSQLiteHelper2 extends EventSQLiteHelper<StatisticsBean2> {
    public static final String DB_NAME = "statistics2.db";

    public StatisticSQLiteHelper2(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, new StatisticsDao2());
    }
}
