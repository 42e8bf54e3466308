/*
 * Exercises the game's ad calls end to end under Robolectric with native graphics. Each test
 * builds GameAct, calls AdsManagerHelper and drives the main looper with idle. It then reads the
 * result from the callbacks recorded in calls and from the visible texts of the window.
 * Interstitials, rewarded videos, feed ads and banners are covered, plus rotation between
 * platforms. withInterstitialZone sets up rotation by editing the config that AdsHandlers serves
 * in place, making DAUAdzManager fetch it again and restoring it afterwards. AdsStartTest reuses
 * the static helpers idle, texts and snap.
 */
package com.renralin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.dau.listener.AdsCallback;
import ads.dau.listener.VideoCallback;
import ads.dau.manager.DAUAdzManager;

import com.common.common.helper.AdsManagerHelper;
import com.common.route.ads.callback.AdsFeedCallback;
import com.common.route.ads.info.FeedAdsInfo;
import com.example.game.GameAct;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdsHandlers;
import standin.StandInServer;

/** The game's ad calls, from the game activity through AdsManagerHelper down to the NGA stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsGameTest {
    /**
     * A new GameAct for each test, built in startGame.
     */
    private GameAct act;
    /**
     * Callbacks append here in arrival order, and tests compare its toString, for example "[show,
     * close]".
     */
    private final List<String> calls = new ArrayList<>();
    private final AdsManagerHelper ads = AdsManagerHelper.getInstance();

    /**
     * Advances the main looper in 100 ms steps with 5 ms of real sleep each, so idle(300) makes 3
     * steps. The checked InterruptedException is rethrown unchecked, so lambdas and callers need
     * no throws clause.
     */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Concatenates the texts of visible TextViews depth first, each followed by "|". Only the
     * TextView's own visibility is checked, not its parents'. A title then a description gives
     * "NGA ad 30006-1|Placeholder native ad 1|", which the feed test looks for.
     */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first TextView, depth first, whose whole text equals text, or null. On null,
     * click fails with a NullPointerException.
     */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window to target/screens/ads-NAME.png. */
    public static void snap(Activity activity, String name) {
        View v = activity.getWindow().getDecorView();
        // createBitmap throws when the decor view has not been laid out to a nonzero width and
        // height. NATIVE graphics mode is what makes draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File file = new File("target/screens/ads-" + name + ".png");
        // The result of mkdirs is ignored; if the folder cannot be made, opening the stream
        // throws, and the error is rethrown unchecked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String screen() {
        return texts(act.getWindow().getDecorView());
    }

    private void click(String text) {
        find(act.getWindow().getDecorView(), text).performClick();
    }

    @Before
    public void startGame() {
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        // The first interstitial test asserts readiness right away, so these 2 s of looper time
        // are all the ad loads get before a test starts.
        idle(2000);
    }

    /**
     * Shared by the interstitial tests and showInterstitialOf. Successful loads are not recorded,
     * so calls only ever holds show, close, click and failures from it.
     */
    private final AdsCallback intersCallback = new AdsCallback() {
        public void onReceiveAdSuccess() {
        }

        public void onReceiveAdFailed(String error) {
            calls.add("failed: " + error);
        }

        public void onShowAd() {
            calls.add("show");
        }

        public void onCloseAd() {
            calls.add("close");
        }

        public void onClickAd() {
            calls.add("click");
        }
    };

    @Test
    public void interstitialShowsWhenReadyAndNotWhileTheIntervalForbids() {
        assertTrue(ads.isInterstitialReady("level_end"));
        ads.showInterstitial(act, "level_end", intersCallback);
        idle(300);
        assertTrue(screen(), screen().contains("AD · interstitial 30003"));
        snap(act, "interstitial");
        // Close runs the ad's closeAd, which reports onCloseAd.
        click("Close");
        idle(2000);
        assertEquals("[show, close]", calls.toString());
        assertFalse(screen().contains("AD · interstitial"));

        // The zone still reports ready, but the show is refused: the third entry of calls, after
        // show and close, is the interval failure, and nothing appears on screen.
        assertTrue(ads.isInterstitialReady("level_end"));
        ads.showInterstitial(act, "level_end", intersCallback);
        idle(300);
        assertEquals("failed: interstitial interval not passed", calls.get(2));
        assertFalse(screen().contains("AD · interstitial"));
    }

    @Test
    public void rewardedVideoPaysItsRewardThroughTheGamesCallback() {
        assertTrue(ads.isVideoReady(0));
        ads.showVideo(act, 0, new VideoCallback() {
            public void onVideoAdLoaded() {
            }

            public void onVideoAdFailedToLoad(String error) {
                calls.add("failed: " + error);
            }

            public void onVideoStarted() {
                calls.add("started");
            }

            public void onVideoCompleted() {
                calls.add("completed");
            }

            public void onVideoRewarded(String message) {
                calls.add("rewarded");
            }

            public void onVideoAdClick() {
            }

            public void onVideoAdClosed() {
                calls.add("closed");
            }
        });
        // Close is absent at 300 ms and is pressed after 3500 ms in all. The four callbacks must
        // arrive in exactly the order started, completed, rewarded, closed.
        idle(300);
        assertTrue(screen(), screen().contains("AD · video 30004"));
        assertFalse(screen().contains("Close"));
        idle(3200);
        snap(act, "video");
        click("Close");
        idle(500);
        assertEquals("[started, completed, rewarded, closed]", calls.toString());
    }

    /** A shown and closed video is spent: it is not ready again until the next one has loaded. */
    @Test
    public void aClosedVideoIsNotReadyUntilTheNextHasLoaded() {
        // A null callback is accepted here.
        ads.showVideo(act, 0, null);
        idle(3500);
        click("Close");
        // The video is spent straight after the close and must be ready again within 2000 ms of
        // looper time.
        assertFalse(ads.isVideoReady(0));
        idle(2000);
        assertTrue(ads.isVideoReady(0));
    }

    @Test
    public void aZoneWithNoConfigReportsFailureAndANativeZoneGivesItsAds() throws Exception {
        StandInServer.start();
        AdsFeedCallback feed = new AdsFeedCallback() {
            public void onRequestFeedAdSuccess(String location, List<FeedAdsInfo> list) {
                // Records the location, the number of ads and the first ad's title.
                calls.add(location + " " + list.size() + " " + list.get(0).getContent().get("title"));
            }

            public void onRequestFeedAdFail(String msg, int code) {
                calls.add("failed: " + msg);
            }
        };
        ads.requestFeedAds(act, "NO_SUCH_ZONE", 1, feed);
        ads.requestFeedAds(act, "NATIVE_BIG", 1, feed);
        idle(1500);
        // The unknown zone fails with the server's no-config message before the native zone
        // answers. NATIVE_BIG gives one ad whose title is made from position 30006 and index 1.
        assertEquals("[failed: 服务器没有配置 : NO_SUCH_ZONE, NATIVE_BIG 1 NGA ad 30006-1]", calls.toString());

        AdsManager.getInstance().showFeedAds();
        // Adds 40 ms of real sleep per step on top of idle's own 5 ms, giving work outside the
        // main looper more wall time before the feed is checked.
        for (int i = 0; i < 40; i++) {
            idle(100);
            Thread.sleep(40);
        }
        // Title and description must sit next to each other in the tree, as texts joins them with
        // "|".
        assertTrue(screen(), screen().contains("NGA ad 30006-1|Placeholder native ad 1"));
        snap(act, "native");
        AdsManager.getInstance().hiddenFeedAds();
        assertFalse(screen().contains("NGA ad"));
    }

    @Test
    public void aBannerShowsAndHides() {
        StandInServer.start();
        ads.showBanner(1, new ads.dau.listener.BannerCallback() {
            public void onReceiveAdSuccess() {
                calls.add("loaded");
            }

            public void onReceiveAdFailed(String error) {
                calls.add("failed: " + error);
            }

            public void onShowAd() {
                calls.add("show");
            }

            public void onCloseAd() {
                calls.add("close");
            }

            public void onClickAd() {
            }
        });
        // Polls up to 60 times 100 ms until the banner reports show; loaded must come first and
        // exactly once.
        for (int i = 0; i < 60 && !calls.contains("show"); i++) {
            idle(100);
        }
        assertEquals("[loaded, show]", calls.toString());
        // The shown banner is found by its text, which hiddenBanner must remove within 100 ms.
        assertTrue(screen(), screen().contains("广告"));
        snap(act, "banner");
        ads.hiddenBanner();
        idle(100);
        assertFalse(screen().contains("广告"));
    }

    /**
     * Pushes an online config (stand-in ad server) whose interstitial zone has no interval and two
     * platforms: 654 with the given ids and timesLimit, then 65401 (position 30013); runs body; restores.
     */
    private void withInterstitialZone(String firstIds, String firstTimesLimit, Runnable body) {
        StandInServer.start();
        JsonObject config = AdsHandlers.config();
        // config is the live object the server answers with, so edits apply in place; the deep
        // copy is what gets restored.
        JsonObject saved = config.deepCopy();
        try {
            // The new cfgVer lets the wait below tell when DAUAdzManager has taken the edited
            // config.
            config.addProperty("cfgVer", "7");
            for (JsonElement zone : config.getAsJsonArray("adzConfigs")) {
                JsonObject z = zone.getAsJsonObject();
                if (z.get("adzType").getAsInt() == 1) {
                    z.addProperty("timeLimit", 0);
                    JsonArray plats = z.getAsJsonArray("adPlatDistribConfigs");
                    JsonObject first = plats.get(0).getAsJsonObject();
                    first.addProperty("adIdVals", firstIds);
                    first.addProperty("timesLimit", firstTimesLimit);
                    // The second platform starts as a copy of the first so it keeps its other
                    // fields, then gets its own id, priority, ids and limits. set(1, …) needs the
                    // zone to have at least two platforms already.
                    JsonObject next = first.deepCopy();
                    next.addProperty("platId", 65401);
                    next.addProperty("priority", 2);
                    next.addProperty("adIdVals", "20001,30013");
                    next.addProperty("timesLimit", "0,0,0,0");
                    plats.set(1, next);
                }
            }
            // Makes DAUAdzManager ask for the config again, then waits up to 100 times 100 ms for
            // version 7.
            DAUAdzManager.getInstance().getDAUNetConfig().ReqRotaConfig();
            for (int i = 0; i < 100 && !"7".equals(DAUAdzManager.getInstance().cfgVer); i++) {
                idle(100);
            }
            assertEquals("7", DAUAdzManager.getInstance().cfgVer);
            // Gives the zone 3 s to load with the new platforms before body runs.
            idle(3000);
            body.run();
        } finally {
            // Restores even when body fails. The keys are copied back into the same object rather
            // than replacing it, because that object is the one AdsHandlers holds.
            for (String key : new ArrayList<>(config.keySet())) {
                config.remove(key);
            }
            for (String key : saved.keySet()) {
                config.add(key, saved.get(key));
            }
        }
    }

    /**
     * Asserts the zone is ready, shows it and checks which position the ad on screen comes from.
     */
    private void showInterstitialOf(String position) {
        assertTrue(ads.isInterstitialReady("level_end"));
        ads.showInterstitial(act, "level_end", intersCallback);
        idle(300);
        assertTrue(screen(), screen().contains("AD · interstitial " + position));
    }

    @Test
    public void rotationFallsToTheNextPlatformWhenOneFails() {
        // The first platform's second id, bad, is not digits, so its load fails and the
        // interstitial comes from platform 65401 at position 30013.
        withInterstitialZone("20001,bad", "0,0,0,0", () -> showInterstitialOf("30013"));
    }

    /** One show a day for 654: once shown, the zone's next load skips it for the next platform. */
    @Test
    public void aPlatformAtItsDailyShowCapGivesWayToTheNext() {
        withInterstitialZone("20001,30003", "0,0,1,0", () -> {
            // The first show comes from platform 654 at 30003. After the close and 3 s of
            // reloading, the next comes from 65401 at 30013.
            showInterstitialOf("30003");
            click("Close");
            idle(3000);
            showInterstitialOf("30013");
        });
    }
}
