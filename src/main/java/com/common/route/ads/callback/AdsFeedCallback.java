/*
 * Receives the outcome of a feed ad request: a list of FeedAdsInfo for a location, or a message
 * with a code.
 */
package com.common.route.ads.callback;

import com.common.route.ads.info.FeedAdsInfo;

import java.util.List;

/**
 * Answer to AdsManagerHelper.requestFeedAds.
 */
public interface AdsFeedCallback {
    void onRequestFeedAdSuccess(String location, List<FeedAdsInfo> adList);

    void onRequestFeedAdFail(String msg, int code);
}
