package com.common.common.utils;

/**
 * Whether the build is for the mainland region (ChannelFlagHelper region "cn").
 */
public class RegionUtils {
    public static boolean isInland() {
        return "cn".equalsIgnoreCase(ChannelFlagHelper.getInstance().getRegion());
    }
}
