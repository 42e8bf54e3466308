/*
 * Ordered pipeline's request body: the shared base fields plus timeSp, a long that is 0 until set,
 * and the data list of StatisticsBean2 rows.
 */
package com.common.common.statistic2;

import com.common.common.statistic.RqStatisBase;

/**
 * 顺序事件上报请求体(转为json后加密上报)
 */
public class RqStatisBean2 extends RqStatisBase {
    private long timeSp;
    private java.util.List<StatisticsBean2> data;

    public long getTimeSp() {
        return timeSp;
    }

    public void setTimeSp(long timeSp) {
        this.timeSp = timeSp;
    }

    public java.util.List<StatisticsBean2> getData() {
        return data;
    }

    public void setData(java.util.List<StatisticsBean2> data) {
        this.data = data;
    }
}
