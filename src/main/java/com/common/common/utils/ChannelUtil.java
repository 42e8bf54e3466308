/*
 * Forwards each channel query to the shared ChannelFlagHelper under older names. Every call reads
 * again through that helper, so the getCached methods keep no copy of their own.
 */
package com.common.common.utils;

/**
 * Older name of the channel settings: every value comes from ChannelFlagHelper.
 */
public class ChannelUtil {
    private static final ChannelUtil instance = new ChannelUtil();

    public static ChannelUtil instance() {
        return instance;
    }

    public String getAppChannel() {
        return ChannelFlagHelper.getInstance().getChannel();
    }

    public String getUmengChannel() {
        // Gives the same value as getAppChannel, because both read the manifest channel through
        // UserAppHelper.getUmengChannel.
        return ChannelFlagHelper.getInstance().getOriginalChannel();
    }

    public String getAppChannel2() {
        // Reads the second channel flag, CHNL2_FLAG.
        return ChannelFlagHelper.getInstance().getChannel2Flag();
    }

    public String getCachedCHNL_FLAG() {
        return ChannelFlagHelper.getInstance().getChannelFlag();
    }

    public String getCachedCHNL_COUNTRY() {
        return ChannelFlagHelper.getInstance().getChannelCountry();
    }

    public String getCachedCHNL_AZB() {
        return ChannelFlagHelper.getInstance().getChannelAzb();
    }

    public String getCachedCHNL_AB() {
        return ChannelFlagHelper.getInstance().getChannelAb();
    }

    public int getAdChannelId() {
        // This is CHNL_AB parsed as a number, not a separate id: "2" gives 2, and a missing or
        // unparsable value gives 0.
        return ChannelFlagHelper.getInstance().getAbChannel();
    }
}
