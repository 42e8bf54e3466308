/*
 * A holder with getters for all fields but setters only for openId and deviceId. Ordinary calls
 * can change only those two, and the rest keep whatever the object was built or filled with.
 */
package com.common.account.bean;

/**
 * User part of LoginDateBean. userType "1".."8" tells the kind of account, visitorFlag a tourist.
 */
public class LoginUserInfo {
    private String userName;
    private String icon;
    private String openId;
    /**
     * userType is text rather than a number, so compare it as a string ("1", not 1).
     */
    private String userType;
    private boolean visitorFlag;
    private String deviceId;

    public String getUserName() {
        return userName;
    }

    public String getIcon() {
        return icon;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isVisitorFlag() {
        return visitorFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
