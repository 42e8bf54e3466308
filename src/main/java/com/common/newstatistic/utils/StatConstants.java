/*
 * Holds shared string keys, date patterns, report paths and small integers for building statistics
 * payloads, so code can refer to them by name.
 */
package com.common.newstatistic.utils;

public class StatConstants {
    /**
     * Keys that begin with an underscore name report fields. Several pairs, such as imei and
     * imeiAlt or channel and channelAlt, hold the identical string, so either name produces the
     * same key.
     */
    public static final String triggerType = "_trigger_type";
    public static final String osType = "_os_type";
    /**
     * The unprefixed keys such as properties, serial and lang are separate strings from the
     * underscored ones; propertiesAlt holds the same text as properties.
     */
    public static final String properties = "properties";
    public static final String serial = "serial";
    /**
     * A day-only pattern: four-digit year, then two-digit month and day with no separators, giving
     * 8 characters.
     */
    public static final String datePattern = "yyyyMMdd";
    public static final String imei = "_imei";
    public static final String appOpen = "app_open";
    public static final String userTime = "_user_time";
    /**
     * JsonDateUtils uses this pattern to turn Date values into text. HH is the 24-hour clock, and
     * the result is 17 characters long.
     */
    public static final String dateTimePattern = "yyyyMMdd HH:mm:ss";
    public static final String lang = "lang";
    public static final String instVersion = "_inst_ver";
    /**
     * intZero, intOne, intThree and intFive hold 0, 1, 3 and 5.
     */
    public static final int intZero = 0;
    public static final String originalChannel = "_ori_chnl";
    public static final String appClose = "app_close";
    public static final String imeiAlt = "_imei";
    /**
     * ndsTag and adsTag are uppercase and differ from the lowercase ads constant, because string
     * comparison is case-sensitive.
     */
    public static final String ndsTag = "NDS";
    public static final String adId = "_ad_id";
    public static final String reportType = "report_type";
    public static final String cpuAbi = "_cpu_abi";
    public static final String appsFlyerId = "afid";
    public static final String devType = "_dev_type";
    public static final String channelAzb = "_chnl_azb";
    public static final String screenHeight = "_scr_height";
    public static final String mac = "_mac";
    /**
     * protocolVersion and sdkVersion are separate constants that both hold 1.0, so editing one
     * leaves the other unchanged.
     */
    public static final String protocolVersion = "1.0";
    public static final String track = "track";
    public static final String eventName = "_event_name";
    public static final String appsFlyerCampaign = "afcampaign";
    public static final String event = "event";
    public static final String day = "_day";
    public static final String firstTime = "_fst_time";
    public static final String channel = "_chnl";
    public static final String dataVersion = "_data_ver";
    public static final String installTime = "_inst_time";
    public static final String zoneOffset = "_zone_offset";
    public static final String channelFlag = "_chnl_flag";
    public static final String macAlt = "_mac";
    public static final String networkType = "_network_type";
    public static final String channelAb = "_chnl_ab";
    public static final String channelAlt = "_chnl";
    public static final String devId = "_dev_id";
    public static final String sdkVersion = "1.0";
    public static final String gaid = "_gaid";
    public static final String calibrationTime = "_calibration_time";
    public static final String oaid = "_oaid";
    public static final String date = "_date";
    public static final String channelFlagAlt = "_chnl_flag";
    public static final String brand = "_brand";
    public static final String eventType = "_event_type";
    public static final String osVer = "_os_ver";
    public static final String channelCountry = "_chnl_country";
    public static final String appVer = "_app_ver";
    public static final String imsi = "_imsi";
    public static final String devModel = "_dev_model";
    public static final String channelAzbAlt = "_chnl_azb";
    public static final String propertiesAlt = "properties";
    public static final String channelAbAlt = "_chnl_ab";
    public static final String appRun = "app_run";
    public static final String duration = "_duration";
    /**
     * Relative paths that begin with '/'. Event reports and user reports use different paths.
     */
    public static final String eventReportPath = "/EventStatServ/report.do";
    public static final String userReportPath = "/UserStatServ/reportV2";
    public static final String dataSource = "_data_source";
    public static final String androidId = "_andr_id";
    public static final String brandAlt = "_brand";
    public static final String userId = "_user_id";
    public static final String devModelAlt = "_dev_model";
    public static final String osVersion = "_os_version";
    public static final String uuid = "_uuid";
    public static final String oaidAlt = "_oaid";
    public static final String uuidAlt = "_uuid";
    public static final String adIdAlt = "_ad_id";
    public static final String installReference = "install_reference";
    public static final String uuidAltTwo = "_uuid";
    public static final String devIdAlt = "_dev_id";
    public static final String imsiAlt = "_imsi";
    public static final String appsFlyerSource = "afsource";
    public static final String originalChannelAlt = "_ori_chnl";
    /**
     * The millisecond form of dateTimePattern. The two iso patterns below put dashes between year,
     * month and day instead.
     */
    public static final String dateTimeMillisPattern = "yyyyMMdd HH:mm:ss.SSS";
    public static final String screenWidth = "_scr_width";
    public static final String isoDateTimeMillisPattern = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String gaidAlt = "_gaid";
    public static final String dateAlt = "_date";
    /**
     * appVer and appVersion, like osVer and osVersion, are different keys despite their similar
     * names, so they are not interchangeable.
     */
    public static final String appVersion = "_app_version";
    public static final String idfa = "_idfa";
    public static final String isoDateTimePattern = "yyyy-MM-dd HH:mm:ss";
    public static final String apiVersion = "apiver";
    /**
     * The four-letter text NULL, which is distinct from a Java null.
     */
    public static final String nullValue = "NULL";
    public static final String pkg = "_pkg";
    public static final String region = "_region";
    public static final String osTypeAlt = "_os_type";
    public static final String adsTag = "ADS";
    public static final String pkgAlt = "_pkg";
    public static final String devTypeAlt = "_dev_type";
    public static final String appHome = "app_home";
    public static final String uninstall = "uninstall";
    public static final int intFive = 5;
    public static final String idfv = "_idfv";
    public static final int intOne = 1;
    public static final String devSn = "_devsn";
    public static final String channelCountryAlt = "_chnl_country";
    public static final String androidIdAlt = "_andr_id";
    public static final int intThree = 3;
    public static final String ads = "ads";
    public static final String eventTime = "_event_time";
    public static final String carrier = "_carrier";
    public static final String mfr = "_mfr";
    public static final String zone = "zone";
    public static final String manufacturer = "_manufacturer";
    public static final String instVersionAlt = "_inst_ver";
    /**
     * Both prefixes are computed during class initialization by passing the same literal to
     * StringDecoder.decode. An exception thrown there would stop the whole class from loading.
     */
    public static final String tbdPrefixA = StringDecoder.decode("di_tbd_");
    public static final String tbdPrefixB = StringDecoder.decode("di_tbd_");
}
