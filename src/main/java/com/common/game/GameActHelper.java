package com.common.game;

import android.content.Context;
import android.os.Environment;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.common.UserAppHelper;
import com.common.common.eligibleage.EligibleAgeHelper;

import java.io.File;

/**
 * Static settings of the game activity that the SDK parts read.
 */
public class GameActHelper {

    /**
     * 0 for the domestic build, 1 for the foreign one (ads constant AppLocation).
     */
    public static int getAppLocal() {
        return ConstantLookup.getAdsInt("AppLocation", 0);
    }

    /**
     * The app's external cache directory (internal cache when there is none), ending in a separator.
     */
    public static String getExternalCacheDirPathStatic() {
        Context app = UserAppHelper.curApp();
        File dir = app.getExternalCacheDir();
        if (dir == null) {
            dir = app.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The online param ShareUrl, else the app's market page.
     */
    public static String getMarketShareUrl() {
        String url = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
        if (url.isEmpty()) {
            url = "market://details?id=" + UserAppHelper.curApp().getPackageName();
        }
        return url;
    }

    public static boolean ShowGameOverBigAdsStatic() {
        return onlineSwitch("ShowGameOverBigAds");
    }

    public static boolean realTimeShowBigAds() {
        return onlineSwitch("realTimeShowBigAds");
    }

    /**
     * True while the test tool's switch file APP_TOOLS/&lt;UMENG_APPKEY&gt;_PocoTest exists on the
     * external storage (as the ad test switch in AdsDebugHelper).
     */
    public static boolean IsPocoTestStatic() {
        File tools = new File(Environment.getExternalStorageDirectory(), "APP_TOOLS");
        return new File(tools, UserAppHelper.getUmengAppKey() + "_PocoTest").exists();
    }

    /**
     * Called by reflection from the privacy dialog.
     */
    public static int getUnderAgeLimitLevelStatic() {
        return EligibleAgeHelper.getUnderageLevel();
    }

    private static boolean onlineSwitch(String key) {
        try {
            return Integer.parseInt(BaseActivityHelper.getOnlineConfigParams(key).trim()) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
