/*
 * Declares feed ad calls for the game's widgets: init with the activity and a root FrameLayout,
 * setup of video and game-over ads, and two styles of feed handling. One style keys ads by reqId
 * and layout type and reports status as an int. The other works with int widget ids that are
 * loaded, shown, positioned, coloured and removed by id.
 */
package com.common.route.feednative;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.router.api.AccountLoginBase;

/**
 * Feed (native) ads in the game's widgets, routed through ServiceRouter (FeedNativeHelper).
 */
public interface FeedNativeProvider extends AccountLoginBase {
    void init(Activity act, FrameLayout root);

    void initVideoAds(Context activity);

    void initGameOverBigAds(Context activity, boolean showGlobal, boolean showVideo);

    void initGameOverBigAdsStatic();

    void requestGameOverBigAdsStatic();

    void initFeedAdsStatic(int reqId, int layoutSpecialType);

    int canLoadAdsDataStatic(int reqId, int layoutSpecialType);

    int getFeedStatusStatic(int reqId, int layoutSpecialType);

    /**
     * Rectangles and text colours are passed as int arrays rather than objects.
     */
    int showFeedStatic(int reqId, int layoutType, int[] rootWgtRect, int[] pictureWgtRect, int[] footerWgtRect,
                       int[] titleTextColor, int[] gmVbcTextColor, int[] gmVcTextColor);

    void removeAdsStatic(int reqId, int layoutType, ViewGroup adsContainer);

    int loadAndShowNewIconAndStreamerAdsStatic(String iconAdKey, int top, int right, int width, int height, int showTransparency);

    void removeNewIconAndStreamerAdsStatic(String iconAdKey, int show);

    /**
     * Returns an int, the same type as the widgetId taken by the widget calls below.
     */
    int createFeedWidget();

    boolean loadFeedNative(int widgetId, int adsId, int layoutType);

    int loadFeedNativeNew(int requestId, int reqId, int adsId);

    void showFeedNative(int widgetId, int adsId, int requestType);

    void setFeedVisible(int widgetId, boolean visible);

    void setFeedVisibleStatic(int widgetId, boolean visible);

    void setFeedWidgetRect(int widgetId, int x, int y, int width, int height);

    void setFeedWidgetRectNew(int widgetId, String type, int x, int y, int width, int height);

    /**
     * Takes a colour as three separate int parts, while showFeedStatic takes colours as int
     * arrays.
     */
    void setBigFeedViewColor(int widgetId, String type, int gmR, int gmG, int gmB);

    void removeNativeWidget(int widgetId);

    void removeFeedWidgetStatic(int widgetId);
}
