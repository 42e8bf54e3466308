/*
 * Plain holder of one API ad's values, with no logic beyond getCAdUrl. Setters follow the server's
 * JSON keys, while many getters carry the names the views and loaders use, so one field often has
 * two or three readers. For example, the deeplink field is read by both getDeeplinkUrl and
 * getAdUrl. Renaming or splitting a field means changing every alias, because callers using a
 * different name still expect the same value.
 */
package com.renralin.api.utils;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

/**
 * One API ad, filled by AdUtils.parseAd from an ad item of the server's reply (JSON key in each
 * comment) or by AdUtils.buildAd from the site config. The views and loaders read the same values
 * under other names; each value has one field and every name of it reads or writes that field.
 */
public class AdData {

    private int adId;                     // adid
    private String adType;                // adtype: img, img_txt, txt, html, video
    private String url;                   // url (the image)
    private int cbWidth;                  // cbw
    private int cbHeight;                 // cbh
    private int width;                    // w
    private int height;                   // h
    private String logoUrl;               // LogoUrl
    private String title;                 // title
    private String subhead;               // subhead
    private String text;                  // text
    private String bgColor;               // bgcolor
    private String iconUrl;               // Iconurl
    private String h5Data;                // h5data, wrapped as a page
    /**
     * Kept apart from countdown: getSkipDuration returns only countdown, so a caller using that
     * getter alone cannot tell that a countdown is infinite.
     */
    private boolean countdownInfinite;    // countdown "-1"
    private int countdown;                // countdown (ms)
    private boolean cc;                   // isCc: no logo on the image
    private boolean cst;                  // isCst: composite (background plus sub image)
    private boolean sw;                   // isSW: html at the default size
    private boolean debug;                // dbug
    private int closeType;                // adsCloseType
    private String deeplink;              // dl
    private boolean dwConfirm;            // dwconfrim
    private boolean clickReqNext;         // clickReqNext
    private int clickPosType;             // click_pos_type
    private String attribute;             // action.att: 1 web page, 2 download, 3 market
    private Map<String, Object> atParams; // action.atu under "atu"
    private String fileName;              // apk file name from action.atu
    private List<String> downloadUrls;    // action.dl: deeplinks
    private String downloadPackage;       // action.dlpkg
    private Map<String, Object> trackingMap; // tracking and action.download_track, by tkt
    private List<Map<String, Object>> cAds;  // cAd
    private String delivery;              // vDtl.delivery
    private int keep;                     // vDtl.keep
    private int format;                   // vDtl.format
    private int videoDuration;            // vDtl.vDura (ms)
    private String hotSpot;               // vDtl.hs
    private long validTime;               // vDtl.vaildTime
    private String videoUrl;              // vDtl.vUrl
    /**
     * Has no JSON key of its own. It is written only by setHasVideo and read through getIsVideoAd.
     */
    private boolean hasVideo;
    private String pageType;              // vDtl.pgt.pgty
    private Map<String, Object> pageTypeDetail;    // vDtl.pgt.pgtd
    private Map<String, Object> videoDetailEvents; // vDtl.evt
    private boolean apiFlag;              // built from the site config (local ad)
    private String rsTrack;
    private int sTrack;
    private String cwTrack;
    private String upcTrack;
    private String mTrack;
    private String umTrack;
    private Bitmap dsImage;
    private Bitmap cAdImage;
    private Bitmap pImage;
    private String placement;             // splash, ban, itst, video, feeds

    public void setAdId(int adId) { this.adId = adId; }
    public int getAdId() { return adId; }
    /**
     * Returns the same adid value as getAdId.
     */
    public int getApiId() { return adId; }

    public void setAdType(String adType) { this.adType = adType; }
    /**
     * Writes the same adType field as setAdType.
     */
    public void setDisplayType(String adType) { this.adType = adType; }
    public String getAdType() { return adType; }

    public void setUrl(String url) { this.url = url; }
    /**
     * Both image getters return the url field.
     */
    public String getImageUrl() { return url; }
    public String getDsImageUrl() { return url; }

    public void setCbWidth(int cbWidth) { this.cbWidth = cbWidth; }
    public void setCbHeight(int cbHeight) { this.cbHeight = cbHeight; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    /**
     * Content size comes from w and h; the cbw and cbh values are stored in separate fields and
     * are not returned here.
     */
    public int getContentWidth() { return width; }
    public int getContentHeight() { return height; }

    public void setLogoUrl(String logoUrl) { this.logoUrl = logoUrl; }
    public String getLogoUrl() { return logoUrl; }

    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    /**
     * getAdName returns the title as well.
     */
    public String getAdName() { return title; }

    public void setSubhead(String subhead) { this.subhead = subhead; }
    /**
     * getAdCode returns the subhead.
     */
    public String getAdCode() { return subhead; }

    public void setText(String text) { this.text = text; }
    /**
     * getDescription and getAdDesc both return text.
     */
    public String getDescription() { return text; }
    public String getAdDesc() { return text; }

    public void setBgColor(String bgColor) { this.bgColor = bgColor; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    /**
     * Both return the icon URL. getPImageUrl is not tied to the pImage bitmap that getSubImage
     * returns.
     */
    public String getIconRes() { return iconUrl; }
    public String getPImageUrl() { return iconUrl; }

    public void setH5Data(String h5Data) { this.h5Data = h5Data; }
    /**
     * Returns the raw h5data string as stored.
     */
    public String getHtml() { return h5Data; }

    public void setCountdownInfinite(boolean countdownInfinite) { this.countdownInfinite = countdownInfinite; }
    public void setCountdown(int countdown) { this.countdown = countdown; }
    /**
     * In milliseconds, like the countdown field it reads.
     */
    public int getSkipDuration() { return countdown; }

    public void setCc(boolean cc) { this.cc = cc; }
    /**
     * isLogoHidden is the only reader of cc.
     */
    public boolean isLogoHidden() { return cc; }
    public void setCst(boolean cst) { this.cst = cst; }
    public boolean isComposite() { return cst; }
    public void setSw(boolean sw) { this.sw = sw; }
    public boolean useDefaultHtmlSize() { return sw; }
    public void setDebug(boolean debug) { this.debug = debug; }

    public void setCloseType(int closeType) { this.closeType = closeType; }
    public int getCloseType() { return closeType; }

    public void setDeeplink(String deeplink) { this.deeplink = deeplink; }
    /**
     * getAdUrl returns the deeplink, not the image url field.
     */
    public String getDeeplinkUrl() { return deeplink; }
    public String getAdUrl() { return deeplink; }

    public void setDwConfirm(boolean dwConfirm) { this.dwConfirm = dwConfirm; }
    public boolean isDownloadConfirm() { return dwConfirm; }

    public void setClickReqNext(boolean clickReqNext) { this.clickReqNext = clickReqNext; }

    public void setClickPosType(int clickPosType) { this.clickPosType = clickPosType; }
    public int getCoordinateType() { return clickPosType; }

    public void setAttribute(String attribute) { this.attribute = attribute; }
    /**
     * getSourceId also returns the action attribute, for example "2" for a download.
     */
    public String getActionType() { return attribute; }
    public String getSourceId() { return attribute; }

    public void setAtParams(Map<String, Object> atParams) { this.atParams = atParams; }
    /**
     * Both return the same map object from action.atu, so a change made through either name shows
     * in the other.
     */
    public Map<String, Object> getExtras() { return atParams; }
    public Map<String, Object> getUrlInfo() { return atParams; }

    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFileName() { return fileName; }

    public void setDownloadUrls(List<String> downloadUrls) { this.downloadUrls = downloadUrls; }
    /**
     * Despite the setter's name, both getters read the action.dl list of deeplinks.
     */
    public List<String> getDeeplinkUrls() { return downloadUrls; }
    public List<String> getDeepLinks() { return downloadUrls; }

    public void setDownloadPackage(String downloadPackage) { this.downloadPackage = downloadPackage; }
    /**
     * Three names for action.dlpkg: the package name, ad source and market app id getters all
     * return it.
     */
    public String getPackageName() { return downloadPackage; }
    public String getAdSource() { return downloadPackage; }
    public String getMarketAppId() { return downloadPackage; }

    public void setTrackingMap(Map<String, Object> trackingMap) { this.trackingMap = trackingMap; }
    /**
     * getIconInfo returns the tracking map too, keyed by tkt.
     */
    public Map<String, Object> getReports() { return trackingMap; }
    public Map<String, Object> getIconInfo() { return trackingMap; }

    public void setCAds(List<Map<String, Object>> cAds) { this.cAds = cAds; }
    public List<Map<String, Object>> getCardAds() { return cAds; }
    public String getCAdUrl() {
        // Only the first card is read. The result is null for a null or empty list, and null when
        // that card lacks cAdRes. A non-String value under that key fails the cast with
        // ClassCastException.
        return cAds == null || cAds.isEmpty() ? null : (String) cAds.get(0).get("cAdRes");
    }

    public void setDelivery(String delivery) { this.delivery = delivery; }
    public void setKeep(int keep) { this.keep = keep; }
    /**
     * getAdSlot returns vDtl.keep.
     */
    public int getAdSlot() { return keep; }
    public void setFormat(int format) { this.format = format; }
    public void setVideoDuration(int videoDuration) { this.videoDuration = videoDuration; }
    public int getVideoDuration() { return videoDuration; }
    public void setHotSpot(String hotSpot) { this.hotSpot = hotSpot; }
    public void setValidTime(long validTime) { this.validTime = validTime; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getVideoUrl() { return videoUrl; }
    public void setHasVideo(boolean hasVideo) { this.hasVideo = hasVideo; }
    /**
     * Reads hasVideo, not whether videoUrl is set: an ad with a non-empty videoUrl but hasVideo
     * false still reads as not a video ad.
     */
    public boolean getIsVideoAd() { return hasVideo; }

    public void setPageType(String pageType) { this.pageType = pageType; }
    /**
     * getReportType returns vDtl.pgt.pgty.
     */
    public String getReportType() { return pageType; }
    public void setPageTypeDetail(Map<String, Object> pageTypeDetail) { this.pageTypeDetail = pageTypeDetail; }
    /**
     * getPercentEvents returns the pgtd map and getEventMap returns the evt map; these are two
     * separate maps.
     */
    public Map<String, Object> getPercentEvents() { return pageTypeDetail; }
    public void setVideoDetailEvents(Map<String, Object> videoDetailEvents) { this.videoDetailEvents = videoDetailEvents; }
    public Map<String, Object> getEventMap() { return videoDetailEvents; }

    public void setApiFlag(boolean apiFlag) { this.apiFlag = apiFlag; }
    /**
     * isLocalAd returns apiFlag, which marks an ad built from the site config.
     */
    public boolean isLocalAd() { return apiFlag; }

    public void setRsTrack(String rsTrack) { this.rsTrack = rsTrack; }
    public void setSTrack(int sTrack) { this.sTrack = sTrack; }
    public void setCwTrack(String cwTrack) { this.cwTrack = cwTrack; }
    public void setUpcTrack(String upcTrack) { this.upcTrack = upcTrack; }
    public void setMTrack(String mTrack) { this.mTrack = mTrack; }
    public void setUmTrack(String umTrack) { this.umTrack = umTrack; }

    public void setDsImage(Bitmap dsImage) { this.dsImage = dsImage; }
    /**
     * getLocalBitmap returns the dsImage bitmap.
     */
    public Bitmap getLocalBitmap() { return dsImage; }
    public void setCAdImage(Bitmap cAdImage) { this.cAdImage = cAdImage; }
    public void setPImage(Bitmap pImage) { this.pImage = pImage; }
    /**
     * getSubImage returns the pImage bitmap.
     */
    public Bitmap getSubImage() { return pImage; }

    public void setPlacement(String placement) { this.placement = placement; }
    public String getPlacement() { return placement; }
    /**
     * getPositionType is another name for placement, for example "ban" or "feeds".
     */
    public String getPositionType() { return placement; }
}
