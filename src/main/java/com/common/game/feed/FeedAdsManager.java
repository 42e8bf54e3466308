/*
 * Sends feed-ad requests to one of four FeedAdsManager2 loaders, chosen by scene type: start
 * icons, over icons, big images and videos. The init methods create each loader once and then ask
 * it to request ads, while loadAd, removeAd and showAd look the loader up by scene type. Until the
 * matching init method has run, the loader is null and those calls do nothing; showAd then returns
 * 0. The single instance is created on the first getInstance call.
 */
package com.common.game.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.common.common.UserApp;

public class FeedAdsManager {
    public static final String POS_START = "NATIVE_START";

    private FeedAdsManager2 startIconLoader;

    private static FeedAdsManager instance = null;
    public static final String LOG_TAG = "ADV-FeedAdsGameUtils";

    public static final String POS_OVER = "NATIVE_OVER";

    public static final String POS_BIG = "NATIVE_BIG";

    public static final String POS_VIDEO = "NATIVE_VIDEO";

    private FeedAdsManager2 overIconLoader;

    private FeedAdsManager2 videoLoader;
    private FeedAdsManager2 bigLoader;


    /**
     * 0 is start, 1 is over, 2 is big and 3 is video; any other value gives null, which every
     * caller treats as nothing to do.
     */
    private FeedAdsManager2 getLoader(int sceneType) {
        switch (sceneType) {
            case 0: // start
                return startIconLoader;
            case 1: // over
                return overIconLoader;
            case 2: // big
                return bigLoader;
            case 3: // video
                return videoLoader;
            default:
                return null;
        }
    }

    public void logEvent(String cat, String filed, String value) {

    }

    public static FeedAdsManager getInstance() {
        if (instance == null) {
            instance = new FeedAdsManager();
        }

        return instance;
    }

    /**
     * Loaders are built only once, so later calls keep the first context and counts but still
     * request again without clearing.
     */
    public void initFeedAds(Context act, int startShowCount, int overShowCount) {
        if (startIconLoader == null) {
            startIconLoader = new FeedAdsManager2(POS_START, act, GameAdsBtnType.START_SCENE_ICON, startShowCount);
        }

        if (overIconLoader == null) {
            overIconLoader = new FeedAdsManager2(POS_OVER, act, GameAdsBtnType.OVER_SCENE_ICON, overShowCount);
        }

        UserApp.LogD(LOG_TAG, String.format("游戏初始化信息流广告，开始场景最大展示%d条,结束场景最大展示%d条", startShowCount, overShowCount));
        startIconLoader.requestAds(false);
        overIconLoader.requestAds(false);
    }

    /**
     * The video loader is built with a fixed count of 2.
     */
    public void initVideoAds(Context act) {
        if (videoLoader == null) {
            videoLoader = new FeedAdsManager2(POS_VIDEO, act, GameAdsBtnType.OVER_SCENE_VIDEO, 2);
        }

        UserApp.LogD(LOG_TAG, "游戏初始化豆腐块视频广告");
        videoLoader.requestAds(false);
    }

    /**
     * With bReq false this only makes sure the big loader exists. clearFirst is passed through to
     * requestAds.
     */
    public void requestBigAds(Context act, boolean bReq, boolean clearFirst) {
        if (bigLoader == null) {
            bigLoader = new FeedAdsManager2(POS_BIG, act, GameAdsBtnType.OVER_SCENE_BIG, 2);
            UserApp.LogD(LOG_TAG, "初始化游戏大图广告位");
        }

        UserApp.LogD(LOG_TAG, "大图广告位, request:" + bReq + ", clear:" + clearFirst);
        if (bReq) {
            bigLoader.requestAds(clearFirst);
        }
    }

    public void loadAd(Context act, int showScene, int showPosition, ViewGroup view, FeedLayoutHelper layout, StringIntMap styleMap) {
        FeedAdsManager2 toLoader = getLoader(showScene);

        if (toLoader != null) {
            toLoader.addAdsView(showPosition, view, layout, styleMap);
        }
    }

    public void removeAd(int sceneType, int showPosition, ViewGroup adContainer) {

        FeedAdsManager2 toLoader = getLoader(sceneType);

        if (toLoader != null) {
            toLoader.removeAds(showPosition, adContainer);
        }
    }

    /**
     * Example: showAd(ctx, 5, 1) finds no loader, returns 0 and logs position 1 with scene 5.
     */
    public int showAd(Context act, int showScene, int showPosition) {
        int ret = 0;

        FeedAdsManager2 toLoader = getLoader(showScene);

        if (toLoader != null) {
            ret = toLoader.getAdsIndex(showScene, showPosition);
        }

        UserApp.LogD(LOG_TAG, String.format("%d号广告展示方式:%d, scene=%d", showPosition, ret, showScene));
        return ret;
    }

}
