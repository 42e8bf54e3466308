/*
 * Starts both event pipelines in a fixed order, StatisticsAgent first and then Statistics2,
 * passing each the same context.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.statistic2.Statistics2;

/**
 * 两个事件上报管道初始化之后, 启动它们的入库与轮询上报
 */
public class StatisticInitializer {

    public void init(Context context) {
        StatisticsAgent.instance().startRun(context);
        Statistics2.instance().startRun(context);
    }
}
