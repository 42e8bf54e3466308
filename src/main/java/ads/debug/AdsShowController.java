/*
 * Gates shows by the time since the last close. The set*Close methods store the current time under
 * a slot name, and the canShow* methods compare the elapsed time with the zone's timeLimit, read
 * through DAUAdzManager and turned from minutes into seconds. Interstitial slots are named
 * "inters0" to "inters3", so each interstitial kind waits only on its own closes. Banners use
 * BannerController's close time with banCloseTime instead, and splash is never gated.
 */
package ads.debug;

import android.content.Context;
import android.text.TextUtils;

import ads.dau.config.AdzConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.manager.DAUAdzManager;
import ad.rotation.BannerController;

import com.jh.configmanager.ConfigLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Whether an ad may show now: a zone's timeLimit (minutes) is the least time between the close of
 * one of its ads and the next show. The set*Close methods record the closes.
 */
public class AdsShowController {
    private static final AdsShowController instance = new AdsShowController();

    /** Slot name → time of the last close (ms). */
    private final Map<String, Long> closeTimes = new HashMap<>();

    public static AdsShowController getInstance() {
        return instance;
    }

    /** "home", "time" or gameTime "1" pick those interstitial slots; any other name the normal one. */
    private static int intersSlot(String location, String type) {
        // The game-time type wins over location, so type "1" picks slot 3 even for location
        // "home".
        if ("1".equals(type)) {
            return 3;
        }
        if (TextUtils.equals("home", location)) {
            return 1;
        }
        return TextUtils.equals("time", location) ? 2 : 0;
    }

    private static int seconds(AdzConfig config) {
        // Minutes become whole seconds, truncated: timeLimit 0.5 gives 30 and 0.01 gives 0, which
        // means no wait; a missing config also means no wait.
        return config == null ? 0 : (int) (config.timeLimit * 60);
    }

    private synchronized boolean passed(String slot, int seconds) {
        Long closed = closeTimes.get(slot);
        // A slot with no recorded close in this process may show. For example, with a 30 s limit
        // and a close 20 s ago, 20000 >= 30000 is false, so the show is refused.
        boolean can = closed == null || System.currentTimeMillis() - closed >= seconds * 1000L;
        AdsDebugHelper.LogDByDebug("AdsShowController " + slot + " interval " + seconds + "s can show : " + can);
        return can;
    }

    private synchronized void closed(String slot) {
        closeTimes.put(slot, System.currentTimeMillis());
    }

    public boolean canShowSplash(String applocation) {
        return true;
    }

    /** False while a banner closed by its close button stays hidden (banCloseTime / CLOSE_INTERVAL). */
    public boolean canShowBanner() {
        AdzConfig config = DAUAdzManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_BANNER);
        // banCloseTime is in seconds and is compared here in ms. A non-banner config, or no
        // config, gives 0, so the banner may show at once.
        int hidden = config instanceof BannerAdConfig ? (int) (((BannerAdConfig) config).banCloseTime * 1000) : 0;
        return System.currentTimeMillis() - BannerController.getCloseBannerTime() >= hidden;
    }

    public int getTimeInterSpaceTime(Context context, String location) {
        // Picks the interval by location alone; passing type "0" keeps the game-time slot out.
        return seconds(DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS,
                intersSlot(location, "0")));
    }

    public boolean canShowIntertitial(Context context, String location, String type) {
        int slot = intersSlot(location, type);
        return passed("inters" + slot,
                seconds(DAUAdzManager.getInstance().getIntersConfig(ConfigLoader.ADS_TYPE_INTERS, slot)));
    }

    public boolean canShowVideo(Context context) {
        return passed("video", seconds(DAUAdzManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 0)));
    }

    public boolean canShowInsertVideo(Context context) {
        return passed("insertvideo",
                seconds(DAUAdzManager.getInstance().getVideoConfig(ConfigLoader.ADS_TYPE_VIDEO, 1)));
    }

    public boolean canShowNative(Context context) {
        return passed("native", seconds(DAUAdzManager.getInstance().getConfig(ConfigLoader.ADS_TYPE_NATIVE)));
    }

    /**
     * Must get the same location and type as canShowIntertitial, or the close is recorded on
     * another slot.
     */
    public void setIntersClose(String location, String type) {
        closed("inters" + intersSlot(location, type));
    }

    public void setVideoClose() {
        closed("video");
    }

    public void setInsertVideoClose() {
        closed("insertvideo");
    }

    public void setNativeClose() {
        closed("native");
    }

    public void pause() {
    }

    public void resume() {
    }
}
