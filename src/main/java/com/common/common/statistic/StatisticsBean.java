/*
 * One event of the first pipeline, mapped to the STATISTICS_BEAN table by StatisticsDao and sent
 * as an item of RqStatisBean.data. uuid is the primary key that deleteInTx matches. status, ver
 * and upid are the columns the store's queries select on, and tstamp sets their order.
 */
package com.common.common.statistic;

/**
 * 一条事件统计(tstamp 单位秒), 本地DB中的一行, 也是上报 data 中的一项
 */
public class StatisticsBean {
    private String uuid;
    private String event;
    private String label;
    /**
     * Boxed, so a missing time is stored as SQL NULL and read back as null rather than 0.
     */
    private Long tstamp;
    private String date;
    /**
     * A primitive, so it is 0 until set and the NOT NULL STATUS column always receives a value.
     */
    private int status;
    private String ver;
    /**
     * Boxed like du, so an unset count is stored as NULL rather than 0.
     */
    private Integer times;
    private Long du;
    /**
     * NULL or empty means no upload batch assigned yet; queryBuilderUpFail returns only rows where
     * it is set.
     */
    private String upid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getTstamp() {
        return tstamp;
    }

    public void setTstamp(Long tstamp) {
        this.tstamp = tstamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public Long getDu() {
        return du;
    }

    public void setDu(Long du) {
        this.du = du;
    }

    public String getUpid() {
        return upid;
    }

    public void setUpid(String upid) {
        this.upid = upid;
    }
}
