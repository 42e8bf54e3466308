/*
 * Wraps a FeedNativeProvider in a lazily created singleton and forwards feed, native,
 * icon/streamer and game-over ad calls to it. The provider is looked up only once, when the first
 * getInstance() runs the private constructor, and stored in a static field that every instance
 * method reads. A null result at that moment therefore stays in place, and every method then takes
 * its fallback: int methods return 0, loadFeedNative returns false and void methods do nothing.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.router.ServiceRouter;
import com.common.route.feednative.FeedNativeProvider;

public class FeedNativeHelper {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile FeedNativeHelper instance;
    /**
     * Static and assigned only in the constructor, so it is set once, when the singleton is
     * created.
     */
    private static FeedNativeProvider feedNativeProvider;

    private FeedNativeHelper() {
        //获取实例
        feedNativeProvider = ServiceRouter.getInstance().getSingleRoute(FeedNativeProvider.class);
    }

    public static FeedNativeHelper getInstance() {
        // The first check avoids locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each constructing the helper and
        // repeating the provider lookup.
        if (instance == null) {
            synchronized (FeedNativeHelper.class) {
                if (instance == null) {
                    instance = new FeedNativeHelper();
                }
            }
        }
        return instance;
    }

    public int loadAndShowNewIconAndStreamerAds(String keyword, int adType, int x, int y, int width, int height) {
        if (feedNativeProvider != null) {
            // Keyword, type, position and size go through unchanged; 0 is returned when no
            // provider was resolved.
            return feedNativeProvider.loadAndShowNewIconAndStreamerAdsStatic(keyword,adType,x,y,width,height);
        }
        return 0;
    }

    public int showFeed(int feedKeywordResId, int adCnt, int[] left, int[] top, int[] posW, int[] posH, int[] fontW, int[] fontH) {
        if (feedNativeProvider != null) {
            // The six int arrays are handed over by reference, and adCnt is not checked against
            // their lengths here.
            return feedNativeProvider.showFeedStatic(feedKeywordResId,adCnt,left,top,posW,posH,fontW,fontH);
        }
        return 0;
    }

    public void initGameOverBigAdsStatic() {
        if (feedNativeProvider != null) {
            feedNativeProvider.initGameOverBigAdsStatic();
        }
    }

    public void showFeedNative(int feedNativeId, int w, int h) {
        if (feedNativeProvider != null) {
            feedNativeProvider.showFeedNative(feedNativeId,w,h);
        }
    }

    public void setFeedVisibleStatic(int feedID, boolean visible) {
        if (feedNativeProvider != null) {
            feedNativeProvider.setFeedVisibleStatic(feedID,visible);
        }
    }

    public int createFeedWidget() {
        if (feedNativeProvider != null) {
            return feedNativeProvider.createFeedWidget();
        }
        // 0 is the fallback widget id when no provider was resolved.
        return 0;
    }

    public int loadFeedNativeNew(int feedType, int feedTextResId, int adCnt) {
        if (feedNativeProvider != null) {
            return feedNativeProvider.loadFeedNativeNew(feedType,feedTextResId,adCnt);
        }
        return 0;
    }

    public void initFeedAds(int feedType, int keyword) {
        if (feedNativeProvider != null) {
            feedNativeProvider.initFeedAdsStatic(feedType,keyword);
        }
    }

    public boolean loadFeedNative(int feedType, int feedKeywordResId, int adCnt) {
        if (feedNativeProvider != null) {
            // false when no provider was resolved, the same value as a provider refusing to load.
            return feedNativeProvider.loadFeedNative(feedType,feedKeywordResId,adCnt);
        }
        return false;
    }

    public void removeNewIconAndStreamerAds(String keyword, int adType) {
        if (feedNativeProvider != null) {
            feedNativeProvider.removeNewIconAndStreamerAdsStatic(keyword,adType);
        }
    }

    public void removeAds(int feedKeyword, int tag, ViewGroup empty) {
        if (feedNativeProvider != null) {
            // The ViewGroup is forwarded without a null check.
            feedNativeProvider.removeAdsStatic(feedKeyword,tag,empty);
        }
    }

    public int getFeedStatus(int feedKeywordResId, int tag) {
        if (feedNativeProvider != null) {
            return feedNativeProvider.getFeedStatusStatic(feedKeywordResId,tag);
        }
        // Status 0 is returned when no provider was resolved.
        return 0;
    }

    public void init(Activity activity, FrameLayout container) {
        if (feedNativeProvider != null) {
            // Hands the activity and container to the provider; without one, later ad calls also
            // do nothing.
            feedNativeProvider.init(activity,container);
        }
    }

    public void initGameOverBigAds(Context context, boolean isFullScreen, boolean resetAd) {
        if (feedNativeProvider != null) {
            feedNativeProvider.initGameOverBigAds(context,isFullScreen,resetAd);
        }
    }

    public void requestGameOverBigAds() {
        if (feedNativeProvider != null) {
            feedNativeProvider.requestGameOverBigAdsStatic();
        }
    }

    public void removeFeedWidget(int feedID) {
        if (feedNativeProvider != null) {
            feedNativeProvider.removeFeedWidgetStatic(feedID);
        }
    }

    public void setFeedVisible(int touchId, boolean adsShow) {
        if (feedNativeProvider != null) {
            feedNativeProvider.setFeedVisible(touchId,adsShow);
        }
    }

    public void removeNativeWidget(int feedID) {
        if (feedNativeProvider != null) {
            feedNativeProvider.removeNativeWidget(feedID);
        }
    }

    public void setFeedWidgetRect(int feedNativeId, int x, int y, int w, int h) {
        if (feedNativeProvider != null) {
            // Rectangle values are not validated here.
            feedNativeProvider.setFeedWidgetRect(feedNativeId,x,y,w,h);
        }
    }

    public int canLoadAdsData(int feedKeywordResId, int tag) {
        if (feedNativeProvider != null) {
            return feedNativeProvider.canLoadAdsDataStatic(feedKeywordResId,tag);
        }
        // 0 when no provider was resolved.
        return 0;
    }

    public void initVideoAds(Context context) {
        if (feedNativeProvider != null) {
            feedNativeProvider.initVideoAds(context);
        }
    }

    public void setFeedWidgetRectNew(int feedNativeId, String tag, int x, int y, int w, int h) {
        if (feedNativeProvider != null) {
            feedNativeProvider.setFeedWidgetRectNew(feedNativeId,tag,x,y,w,h);
        }
    }

    public void setBigFeedViewColor(int feedNativeId, String tag, int r, int g, int b) {
        if (feedNativeProvider != null) {
            // Colour components are forwarded as plain ints, with no range clamp applied here.
            feedNativeProvider.setBigFeedViewColor(feedNativeId,tag,r,g,b);
        }
    }
}
