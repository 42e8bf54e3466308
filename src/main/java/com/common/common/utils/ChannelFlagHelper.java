package com.common.common.utils;

import android.text.TextUtils;

import com.common.common.Channel;
import com.common.common.UserAppHelper;

/**
 * The build's channel settings, from the manifest meta-data: UMENG_CHANNEL (the channel), CHNL_FLAG,
 * CHNL2_FLAG, CHNL_COUNTRY, CHNL_AZB, CHNL_AB, CHNL_REGION ("cn" for mainland builds) and TCHNL.
 * Missing values read as "".
 */
public class ChannelFlagHelper {
    private static final ChannelFlagHelper instance = new ChannelFlagHelper();

    public static ChannelFlagHelper getInstance() {
        return instance;
    }

    public String getChannel() {
        return UserAppHelper.getUmengChannel();
    }

    /** The channel the package was built for (the same manifest channel). */
    public String getOriginalChannel() {
        return UserAppHelper.getUmengChannel();
    }

    /** Display name of the channel ("华为" for huawei), "" for an unknown channel. */
    public String getChannelName() {
        Channel channel = Channel.getChannel(getChannel());
        return channel == null ? "" : channel.getName();
    }

    public String getRegion() {
        return CommonUtil.getAndroidValue("CHNL_REGION");
    }

    public String getChannelFlag() {
        return CommonUtil.getAndroidValue("CHNL_FLAG");
    }

    public String getChannelFlag2() {
        return CommonUtil.getAndroidValue("CHNL2_FLAG");
    }

    public String getChannel2Flag() {
        return getChannelFlag2();
    }

    public String getChannelCountry() {
        return CommonUtil.getAndroidValue("CHNL_COUNTRY");
    }

    public String getChannelAzb() {
        return CommonUtil.getAndroidValue("CHNL_AZB");
    }

    public String getChannelAb() {
        return CommonUtil.getAndroidValue("CHNL_AB");
    }

    /** The A/B group of the channel as a number (0 when none). */
    public int getAbChannel() {
        return NumberParser.toInt(getChannelAb(), 0);
    }

    /** The traffic channel: TCHNL, else the channel. */
    public String getTChannel() {
        String t = CommonUtil.getAndroidValue("TCHNL");
        return TextUtils.isEmpty(t) ? getChannel() : t;
    }
}
