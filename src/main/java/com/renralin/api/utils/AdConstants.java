/*
 * Collects the fixed strings and numbers shared across the ad code: ad content types, slot names,
 * tracking event names, click and playback tokens, download event names, status words, codes,
 * keys, flags and default values. AdUtils compares the status word and slot names against server
 * data and request slot names to choose how ads are stored and built.
 */
package com.renralin.api.utils;

public class AdConstants {

    /**
     * Content kinds an ad can carry. As with the other non-static inner classes here, the members
     * are compile-time constants, so code reads them as AdConstants.AdType.IMG without creating an
     * instance.
     */
    public class AdType{
        public static final String IMG = "img";
        public static final String IMG_TXT = "img_txt";
        public static final String TXT = "txt";
        public static final String HTML = "html";
        public static final String VIDEO = "video";
    }

    /**
     * Slot names that AdUtils.selectAds and buildAd compare against the request's ad type. FEEDS
     * builds one ad per platform, BAN gets close type 0, SPLASH gets close type 1, and any other
     * slot gets close type 3.
     */
    public class AdSlotType{
        public static final String SPLASH = "splash";
        public static final String BAN = "ban";
        public static final String FEEDS = "feeds";
        public static final String ITST = "itst";
        public static final String VIDEO = "video";
    }

    /**
     * Event names for tracking. Each value is a plain key string, and the Chinese comment above
     * each names the moment it marks.
     */
    public class TrackEvents{
        //展示
        public static final String TRACK_SHOW = "Track_Show";
        //点击
        public static final String TRACK_CLICK = "Track_Click";
        //打开deeplink
        public static final String TRACK_DEEPLINK="Track_deeplink";
        //deeplink唤端失败
        public static final String TRACK_DEEPLINK_FAIL = "Track_deeplink_fail";
        //关闭
        public static final String TRACK_CLOSE = "Track_Colse";
        //请求
        public static final String TRACK_REQUEST = "Track_request";
        //渲染完成
        public static final String TRACK_DRAW = "Track_draw";
        //下载开始
        public static final String DOWNLOAD_BEGIN = "download_begin";
        //下载安装
        public static final String DOWNLOAD_INSTALL = "download_install";
        //下载可访问
        public static final String DOWNLOAD_ACCESS = "download_access";
        //打开
        public static final String DOWNLOAD_OPEN = "download_open";
        //下载失败
        public static final String DOWNLOAD_FAIL = "download_fail";
    }

    /**
     * Tokens written in braces. The comment above each token names the click coordinate, click id
     * or play time it stands for.
     */
    public class TrackMacros{
        //开始点击的X轴坐标
        public static final String DOWN_X = "{DBT_DOWN_X}";
        //开始点击的y轴坐标
        public static final String DOWN_Y = "{DBT_DOWN_Y}";
        //结束点击的X轴坐标
        public static final String UP_X = "{DBT_UP_X}";
        //结束点击的y轴坐标
        public static final String UP_Y = "{DBT_UP_Y}";
        //开始点击X的轴相对广告位展示坐标
        public static final String R_DOWN_X = "{DBT_R_DOWN_X}";
        //开始点击Y的轴相对广告位展示坐标
        public static final String R_DOWN_Y = "{DBT_R_DOWN_Y}";
        //结束点击X的轴相对广告位展示坐标
        public static final String R_UP_X = "{DBT_R_UP_X}";
        //结束点击Y的轴相对广告位展示坐标
        public static final String R_UP_Y = "{DBT_R_UP_Y}";
        //点击id
        public static final String CLICK_ID = "{DBT_CLICK_ID}";
        //播放时长
        public static final String PLAY_SEC = "{DBT_PLAY_SEC}";
    }

    /**
     * These four values are the same strings as the download entries in TrackEvents, so a name
     * from either class compares equal to the other.
     */
    public class DownloadEvents{
        public static final String BEGIN = "download_begin";
        public static final String ACCESS = "download_access";
        public static final String INSTALL = "download_install";
        public static final String OPEN = "download_open";
    }

    public static final String ENCODED_STRING_1 = "==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
    public static final String ENCODED_STRING_2 = "==wbk5SawF2LyVmdyV2UpBXQzRWQv42Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";
    public static final String ENCODED_STRING_3 = "==wbk5SawF2LyVmdyV2UpBXQzRWQvUDN0gjOuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa";
    public static final String ENCODED_STRING_4 = "=8GZukGch9iclZnclNVawF0ckF0Lt92Yuknbh1mclhGdvd2b05SawF2ckF2LvoDc0RHa";

    /**
     * handleAdResponse stores the ad entries only when the response "status" field equals
     * SUCCESS_STATUS exactly.
     */
    public static final String SUCCESS_STATUS = "success";
    public static final String FAILURE_STATUS = "failure";

    public static final int CODE_21 = 21;

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_106 = 106;
    public static final int CODE_102 = 102;
    public static final int CODE_1 = 1;

    public static final String ENCODE_DATA_KEY = "ENCODE_DATA";
    public static final String DB_VERSION_KEY = "DBVersion";

    public static final float SCALE_1 = 1.0f;
    public static final float SCALE_5_8 = 5.8f;

    public static final String API_TYPE = "API";

    public static final String UUID_KEY = "uuid";

    /**
     * A boxed Double rather than a primitive, so reading it in arithmetic unboxes it.
     */
    public static final Double DEFAULT_RATIO = 2.0;

    /**
     * Not final, so the skip-button text can be changed at runtime for every later reader.
     */
    public static String SKIP_LABEL = "跳过";

    /**
     * Mutable shared flag. It starts at AdFlags.FLAG_1, which is 1, and any code can reassign it.
     */
    public static int defaultFlag = AdFlags.FLAG_1;

    /**
     * Unlike the other groups this is a static nested class. Its int values range from 0 to 3.
     */
    public static class AdFlags{
        public static final int FLAG_1 = 1;
        public static final int FLAG_0 = 0;
        public static final int FLAG_2 = 2;
        public static final int FLAG_3 = 3;
    }

}
