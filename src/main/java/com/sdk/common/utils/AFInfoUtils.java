package com.sdk.common.utils;

/**
 * The AppsFlyer attribution channel. No attribution SDK runs in this build, so there is none ("").
 */
public class AFInfoUtils {
    private static final AFInfoUtils instance = new AFInfoUtils();

    public static AFInfoUtils getInstance() {
        return instance;
    }

    public String getAfChannel() {
        return "";
    }
}
