package com.common.game.feed;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.common.common.UserApp;
import com.common.common.helper.FeedNativeHelper;

/**
 * 信息流工具类
 */
@Keep
public class Cocos2dxAdsViewHelper {

	/**
	 * volatile lets the double-checked locking in getInstance hand other threads a fully
	 * constructed instance.
	 */
	private static volatile Cocos2dxAdsViewHelper instance = null;

    private static final String TAG = "Feed-Cocos2dxAdsViewHelper";

	/**
	 * Creates the shared helper lazily. The second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static Cocos2dxAdsViewHelper getInstance() {
		if (instance == null) {
			synchronized (Cocos2dxAdsViewHelper.class) {
				if (instance == null) {
					instance = new Cocos2dxAdsViewHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Implemented in native code. Java reports a feed load result back to the game through it,
	 * keyed by feedId.
	 */
	public static native void nativeExecuteLoadAdsCallback(int feedId, boolean isSuccess);

	/**
	 * Passes the activity and parent layout to FeedNativeHelper. Every static game call below
	 * delegates to that helper's singleton.
	 */
	public void init(Activity act, FrameLayout parent) {
        UserApp.LogD(TAG, " init");
		FeedNativeHelper.getInstance().init(act, parent);
	}

	/**
	 * 游戏调用：创建一个NativeWidget容器
	 */
	public static int createAdsWidget() {
        UserApp.LogD(TAG, "游戏调用：createAdsWidget");
		// Returns the id that the helper assigns to the new widget. Later widget calls take this
		// id.
		return FeedNativeHelper.getInstance().createFeedWidget();
	}

	/**
	 * 游戏调用：移除Widgetid 对应的NativeWidget
	 */
	public static void removeAdsWidget(int widgetId) {
        UserApp.LogD(TAG, "游戏调用：showAds");
		FeedNativeHelper.getInstance().removeNativeWidget(widgetId);
	}
	
	/**
	 * 
	 * 游戏调用：请求加载信息流广告
	 * 
	 * @param feedId
	 * @param sceneId
	 * @param indx
	 */
	public static boolean loadAds(int feedId, int sceneId, int indx){
        UserApp.LogD(TAG, "游戏调用：loadAds");
		return FeedNativeHelper.getInstance().loadFeedNative(feedId, sceneId, indx);
	}
	
	/**
	 * 游戏调用：检查是否已经请求到对应信息流广告
	 * @param feedId
	 * @param sceneId
	 * @param indx
	 */
	public static int loadAdsNew(int feedId, int sceneId, int indx){
        UserApp.LogD(TAG, "游戏调用：loadAdsNew");
		// Unlike loadAds, this returns an int status rather than a boolean. FeedNativeHelper
		// defines what the values mean.
		return FeedNativeHelper.getInstance().loadFeedNativeNew(feedId, sceneId, indx);
	}

	/**
	 * 
	 * 游戏调用：显示广告
	 * 
	 * @param feedId
	 * @param sceneId
	 * @param indx
	 */
	public static void showAds(int feedId, int sceneId, int indx) {
        UserApp.LogD(TAG, "游戏调用：showAds");
		FeedNativeHelper.getInstance().showFeedNative(feedId, sceneId, indx);
	}

	/**
	 * 游戏调用：设置Layout
	 * 
	 * @param widgetId
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void setAdsWidgetRect(int widgetId, int x, int y, int width, int height) {
        UserApp.LogD(TAG, "游戏调用：setAdsWidgetRect");
		FeedNativeHelper.getInstance().setFeedWidgetRect(widgetId, x, y, width, height);
	}
	
	/**
	 * 游戏调用：设置Layout
	 * 
	 * @param widgetId
	 * @param color
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void setAdsWidgetRectNew(int widgetId, String color, int x, int y, int width, int height){
        UserApp.LogD(TAG, "游戏调用：setAdsWidgetRectNew");
		// Same as setAdsWidgetRect, but it also forwards the color string unchanged.
		FeedNativeHelper.getInstance().setFeedWidgetRectNew(widgetId, color, x, y, width, height);
	}
	
	/**
	 * 游戏调用：设置大图广告视图的颜色
	 * 
	 * @param slotId
	 * @param color
	 * @param x
	 * @param y
	 * @param width
	 */
	public static void setBigAdsViewColor(int slotId, String color, int x, int y, int width){
        UserApp.LogD(TAG, "游戏调用：setBigAdsViewColor");
		FeedNativeHelper.getInstance().setBigFeedViewColor(slotId, color, x, y, width);
	}

	/**
	 * 游戏调用：设置Visible
	 * 
	 * @param widgetId
	 * @param isVisible
	 */
	public static void setAdsVisible(int widgetId, boolean isVisible) {
        UserApp.LogD(TAG, "游戏调用：setAdsVisible");
		FeedNativeHelper.getInstance().setFeedVisible(widgetId, isVisible);
	}

    /**
     * 游戏调用
     *
     * @param feedId
     * @param sceneId
     * @param x
     * @param y
     * @param width
     * @param height
     * @param isVisiable
     * @param isTest
     */
    public static int showAdsStatic(int feedId, int sceneId, int[] x, int[] y, int[] width, int[] height, int[] isVisiable, int[] isTest) {
        UserApp.LogD(TAG, "游戏调用 showAdsStatic");
        // Position, size, visibility and test flags arrive as arrays. They go to showFeed
        // unchanged, together with feedId and sceneId.
        return FeedNativeHelper.getInstance().showFeed(feedId, sceneId, x, y, width, height, isVisiable, isTest);
    }

    /**
     * 游戏调用
     *
     * @param widgetId
     */
    public static void removeAdsWidgetStatic(int widgetId) {
        UserApp.LogD(TAG, "游戏调用 removeAdsWidgetStatic");
        FeedNativeHelper.getInstance().removeFeedWidget(widgetId);
    }

    /**
     * 游戏调用
     *
     * @param widgetId
     * @param isVisible
     */
    public static void setAdsVisibleStatic(int widgetId, boolean isVisible) {
        UserApp.LogD(TAG, "游戏调用 setAdsVisibleStatic");
        FeedNativeHelper.getInstance().setFeedVisibleStatic(widgetId, isVisible);
    }

    /**
     * 游戏调用
     *
     * @param feedId
     * @param sceneId
     */
    public static int getAdsStatusStatic(int feedId, int sceneId){
        UserApp.LogD(TAG, "游戏调用 getAdsStatusStatic");
        return FeedNativeHelper.getInstance().getFeedStatus(feedId, sceneId);
    }
}
