package com.common.common.utils;

/**
 * The Google advertising id. Google Play services are not part of this build, so there is none ("").
 */
public class AdvertisingIdHelper {
    private static final AdvertisingIdHelper instance = new AdvertisingIdHelper();

    public static AdvertisingIdHelper getInstance() {
        return instance;
    }

    public String getGaid() {
        return "";
    }
}
