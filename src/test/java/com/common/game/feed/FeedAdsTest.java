/*
 * Checks the game-over big feed ad. Once FeedAdsGameHelper reports data for the position,
 * Cocos2dxAdsViewHelper.showAdsStatic places a FeedAdsLayout in the game's layout, then hides and
 * removes it by the widget id it returned. Each UI step is followed by idling the main looper,
 * which runs the posted view changes.
 */
package com.common.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.common.common.helper.FeedNativeHelper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The game's feed ads: the game-over big ad shows in the game's layout, is hidden and removed. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void aBigFeedAdShowsInTheGameLayoutAndHides() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(game);
        game.setContentView(layout);
        // The view helper needs the layout before showAdsStatic, because the ad view is added
        // there.
        Cocos2dxAdsViewHelper.getInstance().init(game, layout);
        FeedNativeHelper.getInstance().initGameOverBigAds(game, true, false);
        // Polls until canLoadAdsDataStatic(2, 98) is non-zero (up to 200 rounds of 50 ms), then
        // shows with the same two values.
        await(() -> FeedAdsGameHelper.canLoadAdsDataStatic(2, 98) != 0);

        // The third value of the first array, 600, is the width the ad layout gets, as asserted
        // below.
        int widget = Cocos2dxAdsViewHelper.showAdsStatic(2, 98, new int[]{0, 0, 600, 400}, new int[]{0, 0, 600, 300},
                new int[]{0, 300, 600, 100}, new int[]{255, 255, 255}, new int[]{30, 110, 220}, new int[]{255, 255, 255});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        FeedAdsLayout ad = (FeedAdsLayout) layout.getChildAt(0);
        assertTrue(ad.getChildCount() > 0);
        assertEquals(600, ad.getLayoutParams().width);

        // Hiding sets the ad GONE but keeps it in the layout; only removeAdsWidgetStatic takes it
        // out.
        Cocos2dxAdsViewHelper.setAdsVisibleStatic(widget, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, ad.getVisibility());
        Cocos2dxAdsViewHelper.removeAdsWidgetStatic(widget);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layout.getChildCount());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
