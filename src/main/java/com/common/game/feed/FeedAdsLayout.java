/*
 * A RelativeLayout that holds one ad slot on screen. bindAdsData hands each config to a
 * FeedLayoutHelper, and a config whose type equals FeedNativeProviderImp.rootKey also sets this
 * view's own rectangle. loadAds records the scene and position, then passes this view, the helper
 * and the extra-data map to FeedAdsManager. removeAds later uses the recorded values, so it must
 * follow loadAds.
 */
package com.common.game.feed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.common.UserAppHelper;
import com.common.game.feedprovider.FeedNativeProviderImp;

/**
 * 广告UIView
 */
public class FeedAdsLayout extends RelativeLayout {

    private Context context;

    private FeedLayoutHelper listener;
    private int adSlot = 0;
    private StringIntMap eventCallback;
    private int sceneCode = -1;
    private int adPosition = -1;

    @SuppressLint("SetJavaScriptEnabled")
    public FeedAdsLayout(Context act, int slot) {
        super(act);
        context = act;
        adSlot = slot;
        listener = new FeedLayoutHelper();
        eventCallback = new StringIntMap();
    }

    public void bindAdsData(FeedAdsConfig config) {
        listener.addConfig(config);
        if (FeedNativeProviderImp.rootKey.equals(config.adType)) {
            this.setLayoutRect(config.leftMargin, config.topMargin, config.width, config.height);
        }
    }

    /**
     * 请求广告
     *
     * @param showPosition
     * @param showScene
     */
    public void loadAds(int showPosition, int showScene) {
        // Scene 99 is stored and loaded as 98, so sceneCode never holds 99.
        if (showScene == 99) {
            showScene = 98;
        }

        sceneCode = showScene;
        adPosition = showPosition;

        // 执行插入操作
        try {
            // Given FeedAdsManager.loadAd's parameter order, showPosition chooses the loader (0 to
            // 3) and showScene is passed on as the view position.
            FeedAdsManager.getInstance().loadAd(UserAppHelper.getInstance().getMainAct(), showPosition, showScene, this, listener, eventCallback);
        } catch (Exception e) {
            // A failed load is only printed; sceneCode and adPosition stay set, so removeAds still
            // works.
            e.printStackTrace();
        }
    }

    public void setLayoutRect(int x, int y, int width, int height) {

        // The WRAP_CONTENT sizes are replaced at once by the explicit width and height.
        // FrameLayout params assume the parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        params.leftMargin = x;
        params.topMargin = y;
        params.width = width;
        params.height = height;
        params.gravity = Gravity.TOP | Gravity.LEFT;
        this.setLayoutParams(params);
    }

    /**
     * Extras go into the map handed over in loadAds, so set them before loading.
     */
    public void setExtraData(String name, int value) {
        eventCallback.put(name, value);
    }

    public void removeAds() {

        // 传递广告位id
        FeedAdsGameHelper.removeAdsStatic(adPosition, sceneCode, this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 拦截物理返回键
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }

        return false;
    }
}
