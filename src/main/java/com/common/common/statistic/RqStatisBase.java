/*
 * Mutable holder of the top-level request fields shared by both upload pipelines. Every field is a
 * String that starts as null and has a plain getter and setter, with no validation, defaults or
 * conversion. RqStatisBean and RqStatisBean2 add their own data lists, so both request bodies
 * carry these same names at the top level.
 */
package com.common.common.statistic;

/**
 * 事件上报请求体的公共字段(两条上报管线共用), 子类加上各自的 data 等字段
 */
public class RqStatisBase {
    /**
     * All fields are text, including the time and version fields, so a caller must format numbers
     * before setting them.
     */
    private String adId;
    private String oriChnl;
    private String appId;
    private String pkg;
    private String chnl;
    private String devType;
    private String osVer;
    private String deviceId;
    private String adrid;
    private String imei;
    private String imsi;
    private String devsn;
    private String mac;
    private String afid;
    private String camp;
    /**
     * The underscore is kept in the field, getter and setter, so a serializer that works from
     * field or bean property names emits site_id.
     */
    private String site_id;
    private String media;
    /**
     * A String rather than a number: the value is sent exactly as the caller formatted it.
     */
    private String fstTime;
    private String installVer;
    /**
     * The uuid of the request body, separate from the uuid field each data row carries.
     */
    private String uuid;
    private String appVer;
    private String oaid;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getOriChnl() {
        return oriChnl;
    }

    public void setOriChnl(String oriChnl) {
        this.oriChnl = oriChnl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getChnl() {
        return chnl;
    }

    public void setChnl(String chnl) {
        this.chnl = chnl;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getOsVer() {
        return osVer;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAdrid() {
        return adrid;
    }

    public void setAdrid(String adrid) {
        this.adrid = adrid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getDevsn() {
        return devsn;
    }

    public void setDevsn(String devsn) {
        this.devsn = devsn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAfid() {
        return afid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public String getCamp() {
        return camp;
    }

    public void setCamp(String camp) {
        this.camp = camp;
    }

    /**
     * Keeps the underscore so the bean property name stays site_id.
     */
    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getFstTime() {
        return fstTime;
    }

    public void setFstTime(String fstTime) {
        this.fstTime = fstTime;
    }

    public String getInstallVer() {
        return installVer;
    }

    public void setInstallVer(String installVer) {
        this.installVer = installVer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
