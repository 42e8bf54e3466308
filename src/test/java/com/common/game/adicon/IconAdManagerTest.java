/*
 * Tests icon ads shown through FeedNativeHelper. The ad list is served as the online parameter
 * ADVNewFeedIconInfo, the images are downloaded into a cache folder named after the position, and
 * each show adds to a per-ad count in shared preferences. Each test waits for the config, starts
 * the game, then waits for the png files before asking for ads. await polls the main looper up to
 * 400 times, 50 ms apart, about 20 seconds.
 */
package com.common.game.adicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.helper.FeedNativeHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.onlineconfig.OnlineConfigTest;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import standin.StatsHandlers;

/** Icon ads of the game: configured online, images fetched from the stand-in, rotated per show. */
@RunWith(RobolectricTestRunner.class)
public class IconAdManagerTest {
    /**
     * Server base URL, used to build the landing and image links in the configs.
     */
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = StandInServer.start();
    }

    @After
    public void tearDown() {
        // Resets StatsHandlers after each test, so the next test starts from its default answers.
        StatsHandlers.reset();
    }

    @Test
    public void anIconAdRotatesBetweenShowsAndIsRemoved() throws Exception {
        String media = base + "/AdsApiServer/media/";
        // Two ads with show_interval 0, so a second show may follow at once. The wait is for adB,
        // the last ad in the list, so the whole list has been read.
        awaitIconConfig("{\"game_icon\":{\"verion\":1,\"day_count\":5,"
                + "\"show_interval\":0,\"list\":["
                + "{\"title\":\"adA\",\"promo_code\":\"" + base + "/AdsApiServer/landing/a.html\",\"icon\":\"" + media + "icon.png\",\"dpUrl\":[]},"
                + "{\"title\":\"adB\",\"promo_code\":\"" + base + "/AdsApiServer/landing/b.html\",\"icon\":\"" + media + "card.png\",\"dpUrl\":[]}]}}", "adB");

        FrameLayout layout = startGame();
        FeedNativeHelper feed = FeedNativeHelper.getInstance();
        // The folder is the external cache path plus the position name; one png per ad is
        // expected, two here.
        String dir = GameActHelper.getExternalCacheDirPathStatic() + "game_icon" + File.separator;
        await(() -> dir(dir) == 2);

        // Each show returns an id, or 0 when nothing is shown. With two ads, the second call shows
        // the other ad, and each ad's count becomes 1.
        int first = feed.loadAndShowNewIconAndStreamerAds("game_icon", IconAdManager.TYPE_NORMAL, 10, 20, 96, 96);
        int second = feed.loadAndShowNewIconAndStreamerAds("game_icon", IconAdManager.TYPE_NORMAL, 10, 20, 96, 96);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first > 0 && second > first);
        assertEquals(1, shows("adA"));
        assertEquals(1, shows("adB"));
        // Each shown ad adds its own child view to the game layout.
        assertEquals(2, layout.getChildCount());
        assertTrue(layout.getChildAt(0) instanceof IconAdView);

        // Removing by the first show's id takes out only that view.
        feed.removeNewIconAndStreamerAds("game_icon", first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        // an unknown position shows nothing
        assertEquals(0, feed.loadAndShowNewIconAndStreamerAds("no_such_pos", IconAdManager.TYPE_NORMAL, 0, 0, 96, 96));
    }

    @Test
    public void anIconAdStopsAtItsTotalCap() throws Exception {
        awaitIconConfig("{\"cap_icon\":{\"verion\":1,\"day_count\":5,"
                + "\"show_interval\":0,\"list\":[{\"title\":\"adC\",\"promo_code\":\"" + base
                + "/AdsApiServer/landing/a.html\",\"icon\":\"" + base + "/AdsApiServer/media/icon.png\",\"total\":1,\"dpUrl\":[]}]}}", "adC");
        startGame();
        FeedNativeHelper feed = FeedNativeHelper.getInstance();
        await(() -> dir(GameActHelper.getExternalCacheDirPathStatic() + "cap_icon" + File.separator) == 1);

        // With total 1, the single ad shows once and the second request returns 0.
        assertTrue(feed.loadAndShowNewIconAndStreamerAds("cap_icon", IconAdManager.TYPE_NORMAL, 10, 20, 96, 96) > 0);
        assertEquals(0, feed.loadAndShowNewIconAndStreamerAds("cap_icon", IconAdManager.TYPE_NORMAL, 10, 20, 96, 96));
    }

    /** Serves the icon config online and waits until the program has read the one holding {@code ad}. */
    private static void awaitIconConfig(String config, String ad) throws Exception {
        // Put in the map StatsHandlers serves before the restart, so the first fresh request
        // already carries it.
        StatsHandlers.params().put("ADVNewFeedIconInfo", config);
        OnlineConfigTest.restart();
        await(() -> {
            OnlineConfig.getInstance(RuntimeEnvironment.getApplication()).refresh();
            return OnlineConfig.getParam("ADVNewFeedIconInfo").contains(ad);
        });
    }

    /** A game screen whose layout the feed helper is started with. */
    private static FrameLayout startGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(game);
        game.setContentView(layout);
        FeedNativeHelper.getInstance().init(game, layout);
        return layout;
    }

    private static int shows(String ad) {
        // The count key is built from a fixed prefix, the position game_icon and the ad title.
        return UserApp.curApp().getSharePrefParamIntValue("adv_icon_ads_game_icon_" + ad + "_day_count", 0);
    }

    private static int dir(String dir) {
        // list returns null while the folder does not exist yet, and that counts as 0.
        String[] names = new File(dir).list((d, n) -> n.endsWith(".png"));
        return names == null ? 0 : names.length;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Asserts after the loop, so a condition still false after about 20 seconds fails the
        // test.
        assertTrue(done.getAsBoolean());
    }
}
