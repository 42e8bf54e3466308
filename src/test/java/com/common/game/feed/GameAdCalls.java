/*
 * Makes the ad calls a host game would make on the caller's activity and reports each result as
 * one line of text. First the icon ad: it is configured through the online parameter
 * ADVNewFeedIconInfo, and its image is downloaded before the ad is requested. Next, the game-over
 * big feed ad is shown in a box derived from the screen size. Last, the bottom banner is requested
 * through AdsManagerHelper. await here does not assert, so a step that never becomes ready is
 * still attempted and its result written down.
 */
package com.common.game.feed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.helper.AdsManagerHelper;
import com.common.common.helper.FeedNativeHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.function.BooleanSupplier;

import ads.dau.listener.BannerCallback;
import standin.StandInServer;
import standin.StatsHandlers;

/**
 * The host game's ad calls, for Launch (not a test): it hands its view to the feed and icon ads,
 * shows an icon ad (configured by the online param ADVNewFeedIconInfo, images from the stand-in),
 * the game-over big feed ad and the bottom banner (the ad API's, from the stand-in).
 */
public final class GameAdCalls {
    private GameAdCalls() {
    }

    /** Runs the calls on the game's activity; returns what it did, one line each. */
    public static String play(Activity game) throws InterruptedException {
        StringBuilder said = new StringBuilder();
        String base = StandInServer.get().baseUrl() + "/AdsApiServer/";
        // One ad, icon1, with show_interval 30; the wait below looks for its name in the config
        // that is read.
        StatsHandlers.params().put("ADVNewFeedIconInfo", "{\"game_icon\":{\"verion\":1,\"day_count\":5,\"show_interval\":30,"
                + "\"list\":[{\"title\":\"icon1\",\"icon\":\"" + base + "media/icon.png\",\"promo_code\":\"" + base
                + "landing/icon1.html\",\"dpUrl\":[]}]}}");
        await(() -> {
            OnlineConfig.getInstance(game).refresh();
            return OnlineConfig.getParam("ADVNewFeedIconInfo").contains("icon1");
        });
        // The content view's first child must be a FrameLayout, or this cast throws.
        FrameLayout view = (FrameLayout) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        Cocos2dxAdsViewHelper.getInstance().init(game, view);
        FeedNativeHelper feed = FeedNativeHelper.getInstance();
        File icons = new File(GameActHelper.getExternalCacheDirPathStatic() + "game_icon");
        // Waits for at least one png in the game_icon cache folder, so the icon ad has an image to
        // show.
        await(() -> icons.list((dir, name) -> name.endsWith(".png")) != null
                && icons.list((dir, name) -> name.endsWith(".png")).length > 0);
        // Appends the id the show returns, 0 when nothing was shown.
        said.append("icon ad: ").append(feed.loadAndShowNewIconAndStreamerAds("game_icon", 0, 8, 8, 64, 64)).append('\n');

        feed.initGameOverBigAds(game, true, false);
        await(() -> FeedAdsGameHelper.canLoadAdsDataStatic(2, 98) != 0);
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // Example for a 1080 by 1920 screen: x = 108, y = 384, w = 864, h = 648. The ad gets the
        // top three quarters (864 by 486), and the strip below starts at y + 486 with height 162.
        int x = screen.widthPixels / 10, y = screen.heightPixels / 5, w = screen.widthPixels * 8 / 10, h = w * 3 / 4;
        said.append("big feed ad widget: ").append(Cocos2dxAdsViewHelper.showAdsStatic(2, 98,
                new int[]{0, 0, screen.widthPixels, screen.heightPixels}, new int[]{x, y, w, h * 3 / 4}, new int[]{x, y + h * 3 / 4, w, h / 4},
                new int[]{255, 255, 255}, new int[]{30, 110, 220}, new int[]{255, 255, 255})).append('\n');

        // A one-element array lets the callbacks, which run later, change the text read after the
        // wait.
        final String[] banner = {"banner: no answer"};
        AdsManagerHelper.getInstance().showBanner(1, new BannerCallback() {
            @Override public void onReceiveAdSuccess() { banner[0] = "banner: loaded"; }
            @Override public void onReceiveAdFailed(String error) { banner[0] = "banner: failed " + error; }
            @Override public void onShowAd() { banner[0] = "banner: shown"; }
            @Override public void onCloseAd() { }
            @Override public void onClickAd() { }
        });
        // Stops on a shown or failed banner; a banner that only loaded keeps the wait going. After
        // about 10 seconds, the last text is used as it stands.
        await(() -> banner[0].startsWith("banner: shown") || banner[0].startsWith("banner: failed"));
        return said.append(banner[0]).toString();
    }

    /**
     * Gives up after 200 rounds of 50 ms without failing; the caller reports whatever state was
     * reached.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
