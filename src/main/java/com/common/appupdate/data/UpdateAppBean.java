/*
 * A read-only holder with getters and no setters. Values arrive only by filling the fields
 * directly, as Gson does, and any key missing from the JSON leaves false or null.
 */
package com.common.appupdate.data;

/**
 * The "data" object of the upgrade strategy reply, read with Gson; the JSON keys are the field
 * names.
 */
public class UpdateAppBean {
    /**
     * update and forceUpdate are independent flags, and nothing here makes one imply the other.
     */
    private boolean update;
    private String newVersion;
    private String apkFileUrl;
    private boolean forceUpdate;
    private String newUpdateTitle;
    private String newUpdateInfo;
    /**
     * Size and time are kept as the server's text and never parsed, so their format is whatever
     * the reply carries.
     */
    private String newUpdateFileSize;
    private String newUpdateTime;
    /**
     * Because the JSON key is the field name, renaming this field changes which key Gson reads.
     */
    private boolean downloadFormMarket;
    private boolean normalAlertStyle;
    private String newMd5;

    public boolean isUpdate() {
        return update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public String getNewUpdateTitle() {
        return newUpdateTitle;
    }

    /** Release notes, one item a line. */
    public String getNewUpdateInfo() {
        return newUpdateInfo;
    }

    public String getNewUpdateFileSize() {
        return newUpdateFileSize;
    }

    public String getNewUpdateTime() {
        return newUpdateTime;
    }

    public boolean isDownloadFormMarket() {
        return downloadFormMarket;
    }

    public boolean isNormalAlertStyle() {
        return normalAlertStyle;
    }

    public String getNewMd5() {
        return newMd5;
    }
}
