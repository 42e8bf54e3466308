/*
 * Holds app-wide constants: storage and request key names, language codes, a status code,
 * identifier strings for app screens, and two lists of distribution identifiers. The lists are
 * Android package names of app-store clients and short channel codes. Two fields, appType and
 * enabled, are public mutable statics that other classes read and may reassign at runtime. Nothing
 * here runs; the values take effect only where other code uses them.
 */
package com.common.common;

public class AppConstants {
    /**
     * A compile-time constant, so the Java compiler can drop blocks guarded by it in other classes
     * while it stays false; changing it needs those classes rebuilt.
     */
    public static final boolean DEBUG = false;

    /**
     * 欢迎界面图片
     */
    public final static String APP_SHOW_IMAGE = "app_show.png";
    public static final String EMPTY = "";
    public static final String LAST_USE_VERSION = "LAST_USE_VERSION";





    /**
     * 数据版本key
     */
    public static final String DATA_VERSION = "dataver";

    /**
     * 语言
     * 
     */
    /**
     * 简体中文
     */
    public static final String LANG_ZH_CN = "zh_CN";
    /**
     * 繁体中文
     */
    public static final String LANG_ZH_TW = "zh_TW";

    public static final int STATUS_CODE = 0x77;// 119

    /**
     * Key names for client identity and session values; this class only fixes how each key is
     * spelled.
     */
    public static final String CLIENT_INFO = "clientinfo";
    public static final String CLIENT_ID = "clientid";
    public static final String CLIENT_MAC = "clientmac";
    public static final String CLIENT_CPU = "clientcpu";
    public static final String CLIENT_IMSI = "clientimsi";
    public static final String CLIENT_IMEI = "clientimei";
    public static final String CLIENT_VERSION = "clientver";
    public static final String CLIENT_TYPE = "clienttype";
    public static final String USER_SESSION_ID = "usessionid";

    public static final String LAST_USER_NAME = "lastUserName";
    public static final String LAST_PASSWORD = "lastPassword";

    /**
     * Identifier strings for app screens or actions; HELP and POLICY are short forms that sit
     * alongside the longer HELP_PACKAGE and POLICY_PACKAGE strings.
     */
    public static final String LOGIN_PACKAGE = "com.common.app.login";
    public static final String REG_PACKAGE = "com.common.app.reg";
    public static final String ABOUT_PACKAGE = "com.common.app.about";
    public static final String HELP = "help";
    public static final String POLICY = "policy";
    public static final String MAIN_PACKAGE = "com.common.app.main";
    public static final String EXIT_PACKAGE = "com.common.app.exit";
    public static final String FEEDBACK_PACKAGE = "com.common.app.feedback";

    public static final String PREFERENCES_PACKAGE = "com.common.app.preferences";
    public static final String WEB_PACKAGE = "com.common.app.web";

    public static final String POLICY_PACKAGE = "com.common.app.policy";
    public static final String HELP_PACKAGE = "com.common.app.help";

    /**
     * Public and non-final, so any class may reassign it and every reader sees the latest value;
     * it starts as COCOS_GAME_APP.
     */
    public static AppType appType = AppType.COCOS_GAME_APP;

    /**
     * Mutable at runtime and starts false, so anything that reads it before a reassignment sees
     * false.
     */
    public static boolean enabled = false;//升级是否验证

    public static final String GUIDE_PACKAGE = "com.common.app.guide";

    /**
     * Android package names of app-store clients, one per line, with the store named in each
     * trailing comment; as a plain array, callers find entries by linear scan or by index.
     */
    public static final String[] MARKET_PACKAGES = {
            "app.aligame.cn",// 阿里游戏
            "cn.goapk.market",// 安智市场
            "com.baidu.appsearch",// 百度手机助手
            "com.aspire.mm",// 移动市场
            "com.egame",// 电信市场
            "com.infinit.wostore.ui",// 联通市场
            "com.gionee.aora.market",// 金立应用市场
            "com.android.vending",// Google Play
            "com.hiapk.marketpho",// 安卓应用市场
            "com.huawei.appmarket",// 华为应用市场
            "com.qiyi.video",// 爱奇艺
            "com.lenovo.leos.appstore",// 联想应用商店
            "com.letv.app.appstore",// 乐视应用商店
            "com.market2345",// 2345手机市场
            "com.qihoo.appstore",// 360手机助手
            "com.m4399.gamecenter",// 4399游戏中心
            "com.meizu.store",// 魅族商店
            "com.mumayi.market.ui",// 木蚂蚁
            "cn.ninegame.gamemanager.yz",// 九游手机中心
            "com.oppo.market",// OPPO 应用商店
            "com.sec.android.app.samsungapps",// 三星应用商城
            "com.sogou.androidtool", // 搜狗手机助手
            "com.tencent.android.qqdownloader",// 应用宝
            "com.bbk.appstore",// VIVO应用商城
            "com.wandoujia.phoenix2", // 豌豆荚
            "com.xiaomi.market", // 小米应用商店
            "com.yingyonghui.market",// 应用汇
            "com.joinme.maindaemon", // 希捷酷应用商店
            "com.amazon.venezia",//Amazon
            "com.xmcy.hykb", //好游快爆
            "com.taptap" ,//taptap
            "com.huawei.appmarket"// 华为应用市场
    };

    /**
     * Short lowercase channel codes, several of which match the channel strings of the Channel
     * enum; the trailing comma after the last entry is legal Java and adds no empty element.
     */
    public static final String[] CHANNEL_NAMES = {
            "ali",//阿里
            "anzhi",// 安智
            "baidu",// 百度
            "yidong",// 移动
            "tianyi",// 电信
            "liantong",// 联通
            "jinli",// 金立
            "google",// Google
            "anzhuo",// 安卓
            "huawei",// 华为
            "iqiyi",// 爱奇艺
            "lianxiang",// 联想
            "letv",// 乐视
            "2345",// 2345
            "360",// 360
            "4399",// 4399
            "meizu",// 魅族
            "mumayi",// 木蚂蚁
            "jiuyou",// 九游
            "oppo",// oppo
            "samsung",// 三星
            "sougou",// 搜狗
            "tencent",// 应用宝
            "vivo",// vivo
            "wandoujia",// 豌豆荚
            "xiaomi",// 小米
            "yingyonghui",// 应用汇
            "zte",//中兴
            "amazon", //Amazon
            "hykb", //好游快爆
            "tap" ,//taptap
            "honor",//荣耀
    };
}
