/*
 * Gathers activity-level services behind static calls. Online config values come from OnlineConfig
 * with "" for missing keys, and events go to EventStatistic with TARGET_DEFAULT as the default
 * target. Screen, install and device values fall back to the Application from UserAppHelper when
 * the Context passed in is null. Only init and getAct use instance state, a weak reference to the
 * bound activity. Market and installer launches catch ActivityNotFoundException and log it instead
 * of crashing.
 */
package com.common.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.common.common.helper.MiitHelper;
import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.InstallUtils;
import com.common.common.utils.LaunchCounter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity-side helper: online params, events (handed to the statistics), screen and market
 * helpers. One instance is bound to each start/game activity through init.
 */
public class BaseActivityHelper {
    private static final String TAG = "COM-BaseActivityHelper";

    /**
     * Weak, so a destroyed activity can be collected; getAct returns null before init and after
     * collection.
     */
    private WeakReference<Activity> actRef;

    public void init(Activity act) {
        actRef = new WeakReference<>(act);
        // init is where the statistics learn the activity, and calling it again rebinds both.
        EventStatistic.initGameActivity(act);
    }

    public Activity getAct() {
        return actRef == null ? null : actRef.get();
    }

    public static void onResume(Activity act) {
        EventStatistic.onResume(act);
    }

    public static void onPause(Activity act) {
        EventStatistic.onPause(act);
    }

    // ---- online params ----

    /**
     * The online param's value, "" when the config has none.
     */
    public static String getOnlineConfigParams(String key) {
        String value = OnlineConfig.getParam(key);
        return value == null ? "" : value;
    }

    /**
     * The online param's value, or the default as text when the config has none.
     */
    public static String getOnlineConfigParams(String key, int defValue) {
        String value = getOnlineConfigParams(key);
        // A stored "" counts as missing too. For example, an absent key gives "" and then "5" for
        // defValue 5, while a stored "0" is returned as "0".
        return value.isEmpty() ? String.valueOf(defValue) : value;
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return getOnlineConfigParams(key);
    }

    // ---- events ----

    public static void onNewEvent(String eventId) {
        EventStatistic.trackEventFlags(eventId, EventStatistic.TARGET_DEFAULT);
    }

    public static void onNewEvent(String eventId, Map<String, ?> params) {
        // Wraps the default target in an array so both map overloads reach the same copying path
        // below.
        onNewEvent(eventId, params, new int[]{EventStatistic.TARGET_DEFAULT});
    }

    public static void onNewEvent(String eventId, int... platforms) {
        EventStatistic.trackEventFlags(eventId, platforms);
    }

    public static void onNewEvent(String eventId, Map<String, ?> params, int... platforms) {
        // Copies the caller's map, or starts empty on null, so EventStatistic receives its own
        // HashMap and later changes by the caller do not reach it.
        HashMap<String, Object> properties = params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params);
        EventStatistic.trackEventMap(eventId, properties, platforms);
    }

    public static void onEvent(String eventId, String label) {
        EventStatistic.trackEventLabel(UserAppHelper.curApp(), eventId, label);
    }

    // ---- screen ----

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the Application, so callers without an activity still get a
        // value.
        Context ctx = context != null ? context : UserAppHelper.curApp();
        return ctx.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system defines no status_bar_height dimen, and the
        // result is then 0 instead of an exception.
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        // Anything that is not landscape counts as portrait, including ORIENTATION_UNDEFINED.
        return ctx.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hide the keyboard however it was shown, unlike HIDE_IMPLICIT_ONLY.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // ---- app info ----

    public static int getUserLauncherCount() {
        return LaunchCounter.getInstance().getCount();
    }

    public static int getAppDebugStatic() {
        return UserAppHelper.isDebugVersion() ? 1 : 0;
    }

    /**
     * The ad config app id from the manifest meta-data ADZ_APPID.
     */
    public static String getAdzConfigAppId() {
        return UserAppHelper.getMetaData("ADZ_APPID");
    }

    public static String getOAID() {
        String oaid = MiitHelper.getOAID();
        // Returns "" instead of null when no OAID is available, so callers can concatenate it
        // directly.
        return oaid == null ? "" : oaid;
    }

    public static String getChannelApp() {
        return CommonUtil.getChannelApp();
    }

    /**
     * No backup hosts are configured: the url stays as given.
     */
    public static String getBackupUrlStatic(String url) {
        return url;
    }

    public static String getInstallVersion(Context context) {
        return InstallUtils.getInstance().getInstallVersion(context != null ? context : UserAppHelper.curApp());
    }

    /**
     * True when the running version is the one first installed.
     */
    public static boolean isInstallVersion(Context context) {
        Context ctx = context != null ? context : UserAppHelper.curApp();
        // For example, installed "1.2" and running "1.2" gives true, and after an update to "1.3"
        // it gives false.
        return TextUtils.equals(getInstallVersion(ctx), UserAppHelper.getVersionName(ctx));
    }

    public static String getFirstPlayTime(Context context) {
        return String.valueOf(LaunchCounter.getFirstPlayTime(context != null ? context : UserAppHelper.curApp()));
    }

    // ---- market and install ----

    /**
     * Opens the app's market page, in the given market app when it is installed.
     */
    public static void gotoMaket(Context context, String appPkg, String marketPkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        // NEW_TASK lets a non-activity context, such as the Application, start the market screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (TextUtils.isEmpty(marketPkg)) {
                UserAppHelper.LogE(TAG, "no market app: " + e.getMessage());
                return;
            }
            // The retry has no package, so any market app may take the link. That call carries an
            // empty marketPkg, so a second failure only logs, and the retry happens at most once.
            gotoMaket(context, appPkg, null);
        }
    }

    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UserAppHelper.getFileUri(context, apk), "application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI that getFileUri returns on newer
        // systems.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UserAppHelper.LogE(TAG, "installApk: " + e.getMessage());
        }
    }
}
