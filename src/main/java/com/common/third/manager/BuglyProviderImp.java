/*
 * Sets up Bugly crash reporting once per instance and attaches device, install and game details to
 * each crash report. initBugly caches device info into fields, configures a UserStrategy and
 * registers a crash callback. That callback sets exceptionHappened and sends an app_exception
 * statistic. It then builds the extras map from the cached fields, GameInfoHolder and the extras
 * the game set through setExceptionExtrasFromGameStatic, which it clears afterwards. The cached
 * fields stay unset until initBugly runs initDeviceInfo.
 */
package com.common.third.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.statistic.GameInfoHolder;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DeviceUtils;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.LogUtil;
import com.common.common.utils.MemoryUtils;
import com.common.common.statistic.EventStatistic;
import com.common.common.utils.WarningLogger;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class BuglyProviderImp implements BuglyProvider {

    /**
     * ConcurrentHashMap lets the game keep putting extras while the crash callback copies and
     * clears them.
     */
    private ConcurrentHashMap<String, String> exceptionExtras = new ConcurrentHashMap<>();

    private boolean exceptionHappened;
    private boolean initialized;

    private String userId;
    private String sysLanguage;
    private String country;
    private String installVersion;
    private String installTime;
    private String networkType;

    /**
     * Passes one fixed pattern and the Asia/Shanghai zone to CommonUtil, so install time and extra
     * timestamps share a format and zone whatever the device zone.
     */
    private String formatTimestamp(long timestamp) {
        return CommonUtil.date2TimeStamp(
                timestamp,
                "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private void initDeviceInfo(Context context) {
        // A null context returns early and leaves all six device fields unset.
        if (context == null) {
            return;
        }

        userId = DeviceUtils.getDeviceId();
        sysLanguage = DeviceUtils.getSysLanguage(context);
        country = DeviceUtils.getCountry(context);
        installVersion = InstallInfo.getInstance().getVersion(context);
        installTime = formatTimestamp(InstallInfo.getInstance().getInstallTime(context));
        networkType = NetworkHelper.getNetworkType(context);
    }

    @Override
    public void initBugly(Context context, String bugglyId) {
        // Repeat calls are a logged no-op. The flag is set only after the id check, so a call with
        // an empty id can be retried later.
        if (initialized) {
            LogUtil.w("COM-BuglyProvider", "重复初始化Bugly!");
            return;
        }

        if (TextUtils.isEmpty(bugglyId)) {
            WarningLogger.getInstance().showWarning(context, "注意！！！！！未填写BuglyId！！！！");
            return;
        }

        // Set before the SDK calls, so even if initCrashReport throws, later calls still return at
        // the guard.
        initialized = true;
        initDeviceInfo(context);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ChannelFlagHelper.getInstance().getChannel());
        strategy.setDeviceModel(Build.MODEL);
        strategy.setDeviceID(userId);

        // isLoadAllInfo drives both ANR options here and the all-thread stack setting after init.
        boolean isDebugVersion = UserAppHelper.isDebugVersion();
        boolean isLoadAllInfo = GameInfoHolder.getInstance().isLoadAllInfo();
        LogUtil.d("CrashReport", "bugly isLoadAllInfo..>" + isLoadAllInfo);
        strategy.setEnableCatchAnrTrace(isLoadAllInfo);
        strategy.setEnableRecordAnrMainStack(isLoadAllInfo);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // Set first, so isHappenException returns true even if building the extras below
                // fails.
                exceptionHappened = true;

                reportCrashStats(i, s, s1, s2);

                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
                map.put("sys_language", sysLanguage);
                map.put("country", country);
                map.put("install_ver", installVersion);
                map.put("install_time", installTime);
                map.put("network", networkType);

                map.put("game_name", GameInfoHolder.getInstance().getGameName());
                map.put("mode_name", GameInfoHolder.getInstance().getModeName());
                map.put("mode_level", String.valueOf(GameInfoHolder.getInstance().getModeLevel()));

                // Game extras are added last, so a key that matches a built-in one such as
                // "country" overrides it.
                map.putAll(exceptionExtras);
                LogUtil.d("CrashReport", map.toString());
                // Cleared after copying, so each crash carries only the extras set since the
                // previous crash.
                exceptionExtras.clear();
                return map;
            }
        });

        CrashReport.initCrashReport(context, bugglyId, isDebugVersion, strategy);
        CrashReport.setUserId(userId);
        CrashReport.setAllThreadStackEnable(context, isLoadAllInfo, isLoadAllInfo);

        LogUtil.d("COM-BuglyProvider", "初始化Bugly,BuglyID：" + bugglyId + ", 用户ID：" + userId);
    }

    private void reportCrashStats(int i, String s, String s1, String s2) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("exception_type", i);
        params.put("device_low_memory", MemoryUtils.isLowMemory(UserAppHelper.curApp()));
        // 设备总内存
        int deviceMemorySize = (int) (DeviceUtils.getTotalMemory(UserAppHelper.curApp()) / (1024 * 1024));
        params.put("device_memory_size", deviceMemorySize);
        // 设备可用内存
        int deviceAvailMemorySize = (int) (DeviceUtils.getAvailMemory(UserAppHelper.curApp()) / (1024 * 1024));
        params.put("device_avail_memory_size", deviceAvailMemorySize);

        EventStatistic.trackEventMap("app_exception", params);
    }

    @Override
    public boolean isHappenException() {
        return exceptionHappened;
    }

    @Override
    public void postCatchedException(Throwable eThrowable) {
        CrashReport.postCatchedException(eThrowable);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        // Each value gets the formatted current time and a colon as a prefix. A repeated key
        // replaces its earlier value, so only the latest entry per key reaches the next crash.
        value = formatTimestamp(System.currentTimeMillis()) + ":" + value;
        exceptionExtras.put(key, value);
    }
}
