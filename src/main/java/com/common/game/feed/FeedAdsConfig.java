/*
 * Holds one ad slot's type key and its placement rectangle (left and top margins, width, height)
 * as plain public fields.
 */
package com.common.game.feed;

public class FeedAdsConfig {

    public String adType;
    public int leftMargin;
    public int topMargin;
    public int width;
    public int height;

    public FeedAdsConfig(String type, int mx, int my, int w, int h) {
        adType = type;
        leftMargin = mx;
        topMargin = my;
        width = w;
        height = h;
    }

}
