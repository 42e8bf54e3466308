/*
 * Holds one video ad's URLs, local file name and path, duration, progress percent, type, click
 * position type, title, tag, video name and event map. Setters store each value as given and
 * getters return it unchanged, with no validation or derived values.
 */
package com.renralin.api.video;

import java.util.Map;

public class VideoAdInfo {

    private String videoUrl;
    private String clickUrl;
    private String filePath;
    private String landingUrl;
    private String packageName;
    private String fileName;
    /**
     * Boxed Long, so it stays null until setDuration is called with a value.
     */
    private Long duration;
    /**
     * Defaults to 0 until setPercent is called; no range such as 0 to 100 is enforced here.
     */
    private int percent;
    private String tag;
    private String description;
    private String extraInfo;
    private String clickCount;
    private String fileTag;
    /**
     * Defaults to 0 until setAdType is called.
     */
    private int adType;
    private String subTitle;
    private String videoName;
    private String timestamp;
    // 跟踪id
    private String trackingId;
    private String ctaText;
    private String tagList;
    private String pageId;
    private String trackingUrl;
    private String deepLink;
    private String title;
    private String subtitle;
    private String extraParams;
    private String cadResource;
    private String iconResource;
    private String endImageUrl;
    /**
     * Kept by reference: setEventMap stores the caller's map object itself, so later changes to
     * that map show through getEventMap.
     */
    private Map<String, Object> eventMap;
    private String positionType;

    public Map<String, Object> getEventMap() {
        return eventMap;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setEventMap(Map<String, Object> eventMap) {
        this.eventMap = eventMap;
    }

    public int getPercent() {
        return percent;
    }

    /**
     * An ordinary instance field even though it is declared among the methods; it defaults to 0.
     */
    private int clickPosType;
    public void setPackageName(String packageName) {

        this.packageName = packageName;
    }

    public void setAdType(int adType) {

        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Unboxes the Long field into a primitive long, so calling this before setDuration, or after
     * setDuration(null), throws NullPointerException.
     */
    public long getDuration() {
        return duration;
    }

    public int getAdType() {
        return adType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClickPosType() {
        return clickPosType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setClickPosType(int clickPosType) {
        this.clickPosType = clickPosType;
    }

    public void setDuration(Long duration) {

        this.duration = duration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setVideoName(String videoName) {

        this.videoName = videoName;
    }
}
