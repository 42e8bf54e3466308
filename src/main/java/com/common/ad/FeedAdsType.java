package com.common.ad;

/**
 * How a feed (native) ad comes: as data the game draws itself, as a ready view, or as an AdMob
 * view.
 */
public enum FeedAdsType {
    DATA,
    DATA_VIEW,
    DATA_VIEW_ADMOB
}
