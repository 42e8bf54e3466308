/*
 * Holds app-wide state for the process. attach stores the Application and registers lifecycle
 * callbacks that keep weak references to the main activity (the start or game screen) and the top
 * one, which getMainAct, getTopAct and doAppExit read. A named set of launcher tasks gates the
 * start screen: tasks are registered and then completed by name, and listeners queued with
 * waitLauncherTasks run on the main thread once the set is empty. The remaining static methods
 * read one SharedPreferences file, manifest meta-data, package info and device identifiers, mostly
 * returning "" or 0 instead of throwing. attach must run first, because many of them resolve a
 * null context through curApp.
 */
package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.common.common.act.v2.contract.ActivityAccess;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.common.utils.UnionIdUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * App-wide helper behind UserApp: the current activities, shared preferences, device and app
 * info from the manifest and the system, and the launcher tasks that the start screen waits for.
 */
public class UserAppHelper {
    private static final String TAG = "COM-UserAppHelper";
    /**
     * prefs uses this file name for every preference method here and in UserApp, so renaming it
     * hides all values already stored.
     */
    static final String PREFS_NAME = "UserAppSetting";
    /**
     * Changing this key makes getDeviceId create a new id on existing installs.
     */
    private static final String DEVICE_ID_KEY = "dbt_device_id";

    /**
     * Created lazily under the class lock in getInstance; attach also goes through getInstance.
     */
    private static UserAppHelper instance;
    private static Application app;

    private WeakReference<Activity> mainActRef;
    /**
     * Both references are weak, so tracking never keeps an activity alive; they are written from
     * lifecycle callbacks on the main thread.
     */
    private WeakReference<Activity> topActRef;

    /** Names announced by registerLauncherTask and not yet completed. */
    private final Set<String> launcherTasks = new LinkedHashSet<>();
    /**
     * Listeners waiting for the set to empty. They are guarded by the launcherTasks lock and
     * cleared once handed out, so each runs once.
     */
    private final List<Runnable> launcherTasksListeners = new ArrayList<>();

    public static synchronized UserAppHelper getInstance() {
        if (instance == null) {
            instance = new UserAppHelper();
        }
        return instance;
    }

    public static Application curApp() {
        return app;
    }

    /**
     * Binds the helper to the running Application (UserApp.onCreate) and tracks its activities.
     */
    static void attach(Application application) {
        app = application;
        getInstance().trackActivities(application);
    }

    /**
     * Tracks the activities of the app: the start and game activities (ActivityHolder /
     * ActivityAccess) become the main activity while they live; any resumed activity is the top one.
     */
    private void trackActivities(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Only activities marked by one of the two contracts become main; any other
                // created activity only becomes top.
                if (activity instanceof ActivityHolder || activity instanceof ActivityAccess) {
                    mainActRef = new WeakReference<>(activity);
                }
                topActRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears a reference only if it still points to the dying activity, so a newer
                // activity that replaced it is kept.
                if (mainActRef != null && mainActRef.get() == activity) {
                    mainActRef = null;
                }
                if (topActRef != null && topActRef.get() == activity) {
                    topActRef = null;
                }
            }
        });
    }

    /**
     * The start or game activity alive now; before either exists, the top activity.
     */
    public Activity getMainAct() {
        Activity act = mainActRef == null ? null : mainActRef.get();
        // For example, when the main activity has been destroyed and a plain activity is resumed,
        // that activity is returned; the result is null only when neither reference holds a live
        // activity.
        return act != null ? act : (topActRef == null ? null : topActRef.get());
    }

    public static Context getTopAct() {
        UserAppHelper helper = getInstance();
        Activity act = helper.topActRef == null ? null : helper.topActRef.get();
        // Prefers the top activity and falls back to getMainAct, which may itself return null.
        return act != null ? act : helper.getMainAct();
    }

    /**
     * Called from the resumed callback; because it is public, outside calls also move the top
     * reference.
     */
    public void onResume(Activity act) {
        topActRef = new WeakReference<>(act);
    }

    /**
     * Stores the running version, so that a restored process reads the same app info.
     */
    public void saveAppInfo() {
        setSharePrefParamValue(AppConstants.LAST_USE_VERSION, getVersionName(curApp()));
    }

    public void restoreAppInfo() {
        // An existing saved version is left as it is, so after an upgrade this still holds the
        // version stored first; only an empty value triggers saveAppInfo.
        String saved = getSharePrefParamValue(AppConstants.LAST_USE_VERSION, "");
        LogD(TAG, "restoreAppInfo, saved version " + saved);
        if (TextUtils.isEmpty(saved)) {
            saveAppInfo();
        }
    }

    /**
     * Finishes the app's activities and ends the process.
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        Activity top = topActRef == null ? null : topActRef.get();
        Activity main = getMainAct();
        if (top != null) {
            top.finish();
        }
        // main is finished only when it differs from top, so one activity is not finished twice.
        if (main != null && main != top) {
            main.finish();
        }
        // finish only schedules closing, so later callbacks of those activities may not run once
        // the process is killed.
        Process.killProcess(Process.myPid());
    }

    // ---- launcher tasks: the start screen waits until every announced one completed ----

    /**
     * Announces a task that the start screen waits for. The flag is passed through by callers
     * (always false in the tree) and is only logged.
     */
    public void registerLauncherTask(String name, boolean flag) {
        synchronized (launcherTasks) {
            // Because this is a set, registering a name twice leaves one entry, which a single
            // completion removes. Register before the task can finish: a completion for a name not
            // in the set is ignored, and a later registration would then stay open and hold the
            // listeners back.
            launcherTasks.add(name);
        }
        LogD(TAG, "registerLauncherTask " + name + " " + flag);
    }

    public void notifyComplateLauncherTask(String name, boolean flag) {
        List<Runnable> ready = null;
        synchronized (launcherTasks) {
            // A name that is unknown or already completed returns here without touching the
            // listeners.
            if (!launcherTasks.remove(name)) {
                return;
            }
            if (launcherTasks.isEmpty()) {
                // Listeners are copied and cleared inside the lock but run outside it, so one may
                // call back into these methods without deadlock. For example, with tasks {a, b}
                // and listener L, completing a leaves {b}; completing b empties the set and runs
                // L.
                ready = new ArrayList<>(launcherTasksListeners);
                launcherTasksListeners.clear();
            }
        }
        LogD(TAG, "notifyComplateLauncherTask " + name + " " + flag);
        runOnMain(ready);
    }

    /**
     * Runs the listener on the main thread once no announced launcher task is open (at once when
     * none is).
     */
    public void waitLauncherTasks(Runnable listener) {
        List<Runnable> ready = null;
        synchronized (launcherTasks) {
            // With no open task the listener runs at once, inline if the caller is on the main
            // thread; otherwise it waits for the last completion.
            if (launcherTasks.isEmpty()) {
                ready = new ArrayList<>();
                ready.add(listener);
            } else {
                LogD(TAG, "waiting for launcher tasks " + launcherTasks);
                launcherTasksListeners.add(listener);
            }
        }
        runOnMain(ready);
    }

    private static void runOnMain(final List<Runnable> runnables) {
        if (runnables == null) {
            return;
        }
        for (final Runnable r : runnables) {
            // On the main thread each runnable runs inline, in list order; from another thread
            // each one is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).post(r);
            }
        }
    }

    // ---- log and toast ----

    public static void LogD(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so Log always receives a
        // string.
        Log.d(tag, String.valueOf(msg));
    }

    public static void LogD(String msg) {
        LogD(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static boolean isDebugVersion() {
        Application app = curApp();
        // Returns false before attach, when no Application is known yet.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        // Also true on a release build when the log level for TAG is set to DEBUG or lower in the
        // system properties.
        return isDebugVersion() || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void showToast(final Context context, final String msg) {
        final Context ctx = context != null ? context : curApp();
        // Wrapped in a one-element list so runOnMain shows it inline on the main thread and posts
        // it otherwise.
        runOnMain(java.util.Collections.<Runnable>singletonList(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    public static void showToast(String msg) {
        showToast(curApp(), msg);
    }

    // ---- shared preferences ----

    static SharedPreferences prefs(Context context) {
        // Uses private mode; a null context uses the Application, so these static accessors need
        // attach to have run.
        Context ctx = context != null ? context : curApp();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(String key, String defValue) {
        return prefs(null).getString(key, defValue);
    }

    public static void setSharePrefParamValue(String key, String value) {
        // apply writes to disk in the background, while the next get sees the new value at once.
        prefs(null).edit().putString(key, value).apply();
    }

    public static int getSharePrefParamIntValue(String key, int defValue) {
        return prefs(null).getInt(key, defValue);
    }

    public static void setSharePrefParamIntValue(String key, int value) {
        prefs(null).edit().putInt(key, value).apply();
    }

    public static boolean getSharePrefParamBooleanValue(String key, boolean defValue) {
        return prefs(null).getBoolean(key, defValue);
    }

    public static void setSharePrefParamBooleanValue(String key, boolean value) {
        prefs(null).edit().putBoolean(key, value).apply();
    }

    // ---- app info ----

    public static AppType getAppType() {
        return AppConstants.appType;
    }

    /**
     * A manifest meta-data value as text ("" when absent).
     */
    static String getMetaData(String key) {
        try {
            Application app = curApp();
            Bundle meta = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Uses meta.get rather than getString, so numeric or boolean entries also come back as
            // text; for example, an integer 1 gives "1".
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            // Any failure, including a null Application before attach, is logged and ends in "".
            LogE(TAG, "meta-data " + key + ": " + e);
        }
        return "";
    }

    public static String getUmengAppKey() {
        return getMetaData("UMENG_APPKEY");
    }

    public static String getUmengChannel() {
        return getMetaData("UMENG_CHANNEL");
    }

    public static String getAppChannelStatic() {
        return getUmengChannel();
    }

    public static String getAppsflyerMedia() {
        return UnionIdUtils.getAppsflyerMedia(curApp());
    }

    public static String getAppsflyerCamp() {
        return UnionIdUtils.getAppsflyerCamp(curApp());
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            Context ctx = context != null ? context : curApp();
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Callers turn this null into "" or 0.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns "" both when package info is missing and when versionName is unset.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppPkgName(Context context) {
        return (context != null ? context : curApp()).getPackageName();
    }

    public static long getFirstInstallTime() {
        PackageInfo info = packageInfo(null);
        // Returns 0 when package info cannot be read; otherwise milliseconds since the epoch.
        return info == null ? 0L : info.firstInstallTime;
    }

    public static String getOsTimeZone(Context context) {
        // The context is not used; the result is the default zone id, such as "UTC".
        return TimeZone.getDefault().getID();
    }

    /**
     * Review ("shenhe") mode of this build, from the manifest meta-data DESIGN_MODE: 1 on, 0 off.
     */
    public static int getDesignMode(Context context) {
        try {
            // Absent meta-data gives "", which parseInt rejects, so the result is 0; " 1 " trims
            // to 1.
            return Integer.parseInt(getMetaData("DESIGN_MODE").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Uri getFileUri(Context context, File file) {
        Context ctx = context != null ? context : curApp();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a content URI from the FileProvider with authority
            // <package>.fileProvider is used. That authority must match a provider declared in the
            // manifest, or getUriForFile throws IllegalArgumentException.
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileProvider", file);
        }
        return Uri.fromFile(file);
    }

    // ---- device info ----

    public static String getAndroidId() {
        // Returns "" rather than null when the system has no Android id.
        String id = Settings.Secure.getString(curApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) curApp().getSystemService(Context.TELEPHONY_SERVICE);
            // The Throwable catch turns any failure here, such as a SecurityException without the
            // phone-state permission, into "".
            String imei = tm == null ? null : tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMSI() {
        try {
            TelephonyManager tm = (TelephonyManager) curApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The "Serial" line of /proc/cpuinfo, "" when the system has none.
     */
    public static String getCpuId() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Takes the trimmed text after the first colon, so "Serial : 12ab" gives
                    // "12ab"; the first Serial line wins.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // no cpu info readable
        }
        return "";
    }

    /**
     * A fresh random id on each call.
     */
    public static String getUUID() {
        // getDeviceId stores this only when no IMEI or Android id is found.
        return UUID.randomUUID().toString();
    }

    /**
     * The device id, kept in the preferences once made: the IMEI when useImei and one is readable,
     * else the Android id, else a random UUID.
     */
    public static String getDeviceId(boolean useImei) {
        String id = getSharePrefParamValue(DEVICE_ID_KEY, "");
        // Once stored, the id is returned as it is, so useImei matters only on the first call that
        // creates it.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = useImei ? getIMEI() : "";
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId();
        }
        if (TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        // Stored whichever source won, so even a random UUID stays the same on later calls.
        setSharePrefParamValue(DEVICE_ID_KEY, id);
        return id;
    }

    /**
     * The wlan0 hardware address ("" when there is none).
     */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // %02X prints each byte as two uppercase hex digits and negative bytes as
                // unsigned; for example, bytes 0x02 and 0xAB give "02:AB".
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
