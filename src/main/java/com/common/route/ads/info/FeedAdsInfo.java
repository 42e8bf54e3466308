package com.common.route.ads.info;

import java.util.HashMap;
import java.util.Objects;

/**
 * One feed ad handed from the ads side to the game (AdsFeedCallback). The content map carries the
 * keys that FeedAdsGameUtils reads: type, company, title, sub_title, img_url, icon_url,
 * click_button_txt and the ad's views. index is the ad's position, given back in trackFeedAds.
 */
public class FeedAdsInfo {

    public enum TrackType {
        TRACK_SHOW, TRACK_CLICK, TRACK_CLOSE
    }

    private static final String[] IDENTITY_KEYS = {"company", "title", "sub_title", "img_url", "icon_url"};

    public int index = 0;

    private HashMap<String, Object> content = new HashMap<>();

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content == null ? new HashMap<String, Object>() : content;
    }

    /**
     * Two infos are the same ad when their company, texts and image urls agree.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedAdsInfo)) {
            return false;
        }
        FeedAdsInfo other = (FeedAdsInfo) o;
        for (String key : IDENTITY_KEYS) {
            if (!Objects.equals(content.get(key), other.content.get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        for (String key : IDENTITY_KEYS) {
            hash = 31 * hash + Objects.hashCode(content.get(key));
        }
        return hash;
    }
}
