/*
 * Sets up crash reporting once per instance and enriches each crash with device, install and game
 * context. initBugly caches the user data, configures the strategy and registers a crash callback.
 * When a crash is handled, that callback marks isHappenException, sends an app_exception statistic
 * through onNewEventCrash and returns the cached fields plus the current game state.
 * setExceptionExtrasFromGameStatic fills gameExceptionExtrasMap, which the callback merges into
 * its result and then empties.
 */
package com.common.third.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.managers.BuglyManager;
import com.common.common.net.HW;
import com.common.common.statistic.WuUz;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CzLH;
import com.common.common.utils.EQQ;
import com.common.common.utils.LPZ;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.UEnr;
import com.common.common.utils.ris;
import com.common.common.utils.wVU;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

@Keep
public class BuglyManagerImp implements BuglyManager {
    /**
     * Set only after a non-empty app id is seen, so an early call with an empty id does not block
     * a later valid one.
     */
    private boolean isBuglyInit;
    private String mDeviceId;                   //设备的唯一标识
    private String mSysLanguage;                //系统语言
    private String mCountryCode;                //国家码
    private String mInstallVer;                  //安装版本号
    private String mInstallTime;                 //安装时间
    private String mNetwork;                     //网络类型

    /**
     * Game-supplied crash extras keyed by the game's statistic key; merged into the next crash
     * report and then emptied.
     */
    private ConcurrentHashMap<String,String> gameExceptionExtrasMap = new ConcurrentHashMap<>();
    private boolean isHappenException;

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone whatever the
     * device's own time zone is.
     */
    private String formatTimeToAsia(long timeLong) {
        return CommonUtil.date2TimeStamp(timeLong, "yyyy-MM-dd HH:mm:ss",
                TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private void initUserData(Context context) {
        // With a null context every cached field keeps its previous value, which is null before
        // the first call.
        if (context == null) return;
        mDeviceId = LPZ.ECZXs();
        mSysLanguage = LPZ.CzLH(context);
        mCountryCode = LPZ.YhVi(context);
        mInstallVer = EQQ.ln().mfI(context);
        mInstallTime = formatTimeToAsia(EQQ.ln().eJDj(context));
        mNetwork = HW.eJDj(context);
    }


    @Override
    public void initBugly(Context context, String strAppId) {
        if (isBuglyInit) {
            CzLH.mfI("COM-BuglyManager", "重复初始化Bugly!");
            return;
        }

        // An empty id shows a notice through UEnr and returns before the init flag is set, so no
        // state changes.
        if (TextUtils.isEmpty(strAppId)) {
            UEnr.du()
                    .ris(context, "注意！！！！！未填写BuglyId！！！！");
            return;
        }

        isBuglyInit = true;
        initUserData(context);

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(ris.UqqTw().qqHf());
        strategy.setDeviceModel(Build.MODEL);
        strategy.setDeviceID(mDeviceId);

        // This one flag drives ANR trace capture, main-stack recording and the all-thread stack
        // setting applied after init.
        boolean isLoadAllInfo = WuUz.WuUz().eJDj();

        CzLH.qqHf("CrashReport", "bugly isLoadAllInfo..>" + isLoadAllInfo);

        strategy.setEnableCatchAnrTrace(isLoadAllInfo);
        strategy.setEnableRecordAnrMainStack(isLoadAllInfo);

        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                // Set first, so isHappenException reports true even if building the extras below
                // does not complete.
                isHappenException = true;
                onNewEventCrash(i, s, s1,s2);
                // ConcurrentHashMap rejects null values, so each value put below has to be
                // non-null.
                ConcurrentHashMap<String , String> exceptionExtrasMap = new ConcurrentHashMap<>();

                exceptionExtrasMap.put("sys_language", mSysLanguage);
                exceptionExtrasMap.put("country", mCountryCode);
                exceptionExtrasMap.put("install_ver", mInstallVer);
                exceptionExtrasMap.put("install_time", mInstallTime);
                exceptionExtrasMap.put("network", mNetwork);

                exceptionExtrasMap.put("game_name", WuUz.WuUz().HW());
                exceptionExtrasMap.put("mode_name", WuUz.WuUz().ECZXs());
                exceptionExtrasMap.put("mode_level", String.valueOf(WuUz.WuUz().sRoPg()));
                // Merged last, so a game key equal to a built-in key such as network replaces the
                // built-in value.
                exceptionExtrasMap.putAll(gameExceptionExtrasMap);

                CzLH.qqHf("CrashReport", exceptionExtrasMap.toString());
                // Clearing here limits each game extra to the first crash handled after it was
                // set.
                gameExceptionExtrasMap.clear();
                return exceptionExtrasMap;
            }
        });

        // The debug flag comes from isDebugVersion; setUserId runs after init and reuses the
        // device id already given to the strategy.
        CrashReport.initCrashReport(context, strAppId, UserAppHelper.isDebugVersion(), strategy);
        CrashReport.setUserId(mDeviceId);
        CrashReport.setAllThreadStackEnable(context, isLoadAllInfo, isLoadAllInfo);

        CzLH.qqHf("COM-BuglyManager", "初始化Bugly,BuglyID：" + strAppId + ", 用户ID：" + mDeviceId);
    }

    @Override
    public boolean isHappenException() {
        return isHappenException;
    }

    /**
     * 产生新的崩溃事件，发送统计
     */
    private void onNewEventCrash(int i, String s, String s1, String s2) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("exception_type", i);
        map.put("device_low_memory", wVU.GhGZF(UserAppHelper.curApp()));
        // Both memory sizes are divided by 1024 twice before the int cast, so 4294967296 becomes
        // 4096.
        map.put("device_memory_size", (int)(LPZ.EXIE(UserAppHelper.curApp()) / 1024/ 1024));
        map.put("device_avail_memory_size", (int)(LPZ.eJDj(UserAppHelper.curApp()) / 1024 / 1024));
        StatisticUtils.onNewEvent("app_exception",map);
    }

    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String gameStaticKey, String value) {
        long currentTimeMillis = System.currentTimeMillis();
        // The stored form is the formatted time, a colon, then the value; a later call with the
        // same key overwrites the earlier entry.
        gameExceptionExtrasMap.put(gameStaticKey, formatTimeToAsia(currentTimeMillis) + ":" + value);
    }

}
