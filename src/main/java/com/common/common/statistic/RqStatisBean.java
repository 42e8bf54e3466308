/*
 * First pipeline's request body: the shared base fields plus a proxy string and the data list of
 * StatisticsBean rows, both null until set.
 */
package com.common.common.statistic;

/**
 * 事件上报请求体(转为json后加密上报)
 */
public class RqStatisBean extends RqStatisBase {
    private String proxy;
    private java.util.List<StatisticsBean> data;

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public java.util.List<StatisticsBean> getData() {
        return data;
    }

    public void setData(java.util.List<StatisticsBean> data) {
        this.data = data;
    }
}
