/*
 * String keys for ad data. Each field's value is the literal key, and several values differ from
 * their field names in case or letters, so code must use the constant rather than retype the name.
 * The class has no behaviour, and "final static" means the same as "static final".
 */
package com.renralin.api.utils;

public class AdParamKeys {
    // ad data key
    public static final String action = "action";
    /**
     * type and adType are separate keys, "type" and "adtype". The message key is the shorter
     * "msg".
     */
    public static final String type = "type";
    public static final String message = "msg";
    public static final String keep = "keep";

    /**
     * These two keys differ in case, "Iconurl" against "LogoUrl". String key comparison is
     * case-sensitive, so each value must stay exactly as written.
     */
    public static final String iconUrl = "Iconurl";
    public static final String logoUrl = "LogoUrl";
    public static final String title = "title";
    public static final String subhead = "subhead";

    /**
     * After the "Track_" prefix the case varies, as in "Track_Show" against "Track_draw". Each
     * value only matches when it is spelled exactly as it is here.
     */
    public static final String trackShow = "Track_Show";
    public static final String trackClick = "Track_Click";
    public static final String trackDraw = "Track_draw";
    public static final String trackClose = "Track_Colse";
    public static final String trackReserve = "Track_reserve";
    public static final String trackDeeplink = "Track_deeplink";

    public static final String adsInfo = "adsinfo";
    public static final String tracking = "tracking";

    public static final String atUrl = "atu";
    public static final String dbtChange = "DBTChange";
    public static final String pageTypeDetail = "pgtd";
    public static final String pageType = "pgt";
    public static final String pageStyle = "pgty";
    public static final String bgColor = "bgcolor";

    public static final String status = "status";

    public static final String url = "url";

    /**
     * Short tracking keys. Several share letters but are still distinct literals: tuTrack is "tku"
     * and tkTrack is "tkt".
     */
    public static final String peTrack = "petk";
    public static final String sTrack = "stk";
    public static final String lpcTrack = "lpcstk";
    public static final String efsTrack = "efstk";
    public static final String umTrack = "umtk";
    public static final String rsTrack = "rstk";
    public static final String dsTrack = "dstk";
    public static final String rpTrack = "rptk";
    public static final String pTrack = "ptk";
    public static final String lpcClickTrack = "lpcltk";
    public static final String fsTrack = "fstk";
    public static final String mTrack = "mtk";
    public static final String tuTrack = "tku";
    public static final String upcTrack = "upctk";
    public static final String tkTrack = "tkt";
    public static final String pbkTrack = "pbktk";
    public static final String pbTrack = "pbtk";
    public static final String mustTrackAll = "musttrackall";

    public final static String adId = "adid";
    public final static String occasion = "occasion";

    /**
     * Width and height keys come in separate pairs: "cbw"/"cbh" here, and "w"/"h" and
     * "cAdw"/"cAdh" further down.
     */
    public final static String clickBtnWidth = "cbw";
    public static final String clickBtnHeight = "cbh";
    public final static String format = "format";


    public static final String adType = "adtype";
    public static final String errorCode = "errcode";

    public final static String isCustomized = "isCst";
    public final static String deliveryType = "delivery";
    public final static String attribute = "att";
    public static final String downloadUrl = "dl";
    public final static String h5Data = "h5data";
    public final static String rotate = "rotate";
    public final static String height = "h";
    public final static String width = "w";
    public final static String trackTime = "trackTime";
    public final static String event = "evt";
    public final static String hotSpot = "hs";
    public final static String videoUrl = "vUrl";
    public final static String videoDetail = "vDtl";
    public final static String videoDuration = "vDura";
    /**
     * Download keys mix long underscore forms with short ones such as "dl" and "dlpkg". The value
     * of downloadConfirm differs in letters from its field name.
     */
    public static final String downloadAccess = "download_access";
    public static final String downloadConfirm = "dwconfrim";
    public static final String downloadInstall = "download_install";
    public static final String downloadOpen = "download_open";
    public static final String downloadBegin = "download_begin";
    public static final String downloadTrack = "download_track";
    public static final String downloadPackage = "dlpkg";
    public final static String adsTimeRange = "adsTimeRange";
    public final static String clickPosType = "click_pos_type";
    public final static String clickReqNext = "clickReqNext";
    public static final String isSW = "isSW";
    public static final String count = "count";
    public static final String countdown = "countdown";
    public static final String debug = "dbug";
    public static final String cAd = "cAd";
    public static final String cAdHeight = "cAdh"; //cAdHeight
    public static final String cAdWidth = "cAdw"; //cAdWidth
    public static final String cAdRes = "cAdRes"; //cAdResult
    public static final String cAdType = "cAdType"; //cAdType
    public static final String isCc = "isCc";
    public static final String adSize = "size";
    public static final String text = "text";

    public static final String adsReleaseTime = "adsReleaseTiem"; //adsReleaseTime
    public static final String adsCloseType = "adsCloseType"; //adsCloseType

    public static final String validTime = "vaildTime"; //validTime
}
