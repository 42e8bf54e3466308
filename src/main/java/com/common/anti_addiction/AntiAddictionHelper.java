/*
 * Enforces underage play-time limits as a lazily created singleton. startUnderAgeCheck merges a
 * bundled asset config with optional online JSON and builds a TimeLimitHelper from the merged
 * settings. It returns early if an online switch disables the limits. Otherwise it checks the
 * allowed play window and today's accumulated seconds, and either starts an OpenTimeAgent or shows
 * a quit dialog. Today's play time is a running total from SharedPreferencesUtil minus a per-day
 * baseline stored in the "DBTCertification" preferences under a date key. On each timer update
 * checkPlayState repeats these checks, and once a check fails the timer is cleared and the dialog
 * that finishes the activity is shown. parseOnlineData must run before any method that uses
 * timeLimitUtils.
 */
package com.common.anti_addiction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.common.certification.UnderageLimitControlBean;
import com.common.anti_addiction.dialog.ContextDialog;
import com.common.anti_addiction.dialog.QuitDialog;
import com.common.anti_addiction.utils.HolidayRules;
import com.common.anti_addiction.utils.OpenTimeAgent;
import com.common.anti_addiction.utils.ResourceUtils;
import com.common.anti_addiction.utils.TimeLimitHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.BaseAct;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.statistic.EventStatistic;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未成年人时间限制帮助类
 */
@Keep
public class AntiAddictionHelper {

    public static final String TAG = "AntiAddictionHelper";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AntiAddictionHelper instance;

    //计时器代理
    private OpenTimeAgent mOpenTimeAgent;

    //控制接入工具
    private TimeLimitHelper timeLimitUtils;

    /**
     * Must be set before startUnderAgeCheck to choose the debug asset and the 60-minute figure.
     */
    private boolean isDebugMode = false;

    /**
     * Taken from the main activity when the singleton is built and may be null then;
     * showLimitDialog fetches it again in that case.
     */
    private Context mContext = UserAppHelper.getInstance().getMainAct();

    /**
     * Maps a date string to the total-online-seconds value recorded at the first check on that
     * date.
     */
    private final SharedPreferences sharedPreferences = UserAppHelper.curApp()
            .getSharedPreferences("DBTCertification", Context.MODE_PRIVATE);

    private void afterUnderAgeTimeExceed() {
        // Clears and drops the timer before showing the dialog, so this agent delivers no further
        // checks through this helper.
        if (mOpenTimeAgent != null) {
            mOpenTimeAgent.clearAllData();
            mOpenTimeAgent = null;
        }

        if (isInPlayTimeArea()) {
            log("可玩时间区域以内，时间达到上限");
            getCurrentLimitMinutes();
            showLimitDialog();
        } else {
            log("在可玩时间段之外,禁止玩游戏");
            showLimitDialog();
        }
    }

    private boolean checkPlayState(Long playTime) {
        // In strict mode the value reported by the timer replaces the helper's server time before
        // the window check, so the checks follow that clock rather than the device clock.
        if (timeLimitUtils.isStrictModeActive()) {
            timeLimitUtils.updateServerTime(playTime);// 更新服务器时间
        }

        // 当前是否在可玩时间段内
        if (!timeLimitUtils.isInPlayTime()) {
            return false;
        }

        return startUnderAgeTime();
    }

    private int getCurrentLimitMinutes() {

        if (isDebugMode) {
            return 1 * 60;
        }
        // The limit is in seconds, so 5400 gives 90 minutes.
        return timeLimitUtils.getPlayLimit() / 60;
    }

    public static AntiAddictionHelper getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionHelper.class) {
                if (instance == null) {
                    instance = new AntiAddictionHelper();
                }
            }
        }
        return instance;
    }

    private Long getTodayStartTime(Long _totalSecond) {
        // In strict mode the key is built from the server time, so changing the device date does
        // not start a new day's baseline.
        String key = HolidayRules.getToday();

        if (timeLimitUtils.isStrictModeActive()) {
            key = HolidayRules.formatDate(timeLimitUtils.serverTime);
        }

        long todayStartTime = loadSavedStartTime(key);
        LogUtil.d(TAG, "getTodayStartTime..>" + todayStartTime);
        // -1 means no baseline for this date yet. The current total becomes the baseline, so on
        // the first check of a day the play time is 0. For example, with a total of 7200, today's
        // baseline is 7200, and a later total of 9000 gives 1800 s played today.
        if (todayStartTime == -1) {
            saveTodayStartTime(key, _totalSecond);
            return _totalSecond;
        }
        return todayStartTime;
    }

    private boolean getUnderageTimeLimitFromOnlineParam() {
        // A non-zero value of invalidUnderageTimeLimit turns the limits off; with 0 as the
        // fallback value, the limits stay on when the parameter does not parse as a number.
        return NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("invalidUnderageTimeLimit"), 0) != 0;
    }

    private boolean isInPlayTimeArea() {

        return timeLimitUtils.isInPlayTime();

    }

    private long loadSavedStartTime(String todayStr) {
        return sharedPreferences.getLong(todayStr, -1);
    }

    private void log(String log) {
        LogUtil.d(TAG, log);
    }

    private void logE(String errorLog) {
        LogUtil.e(TAG, errorLog);
    }

    private void parseOnlineData(String onlineParamStr, long serverTime) {
        // 加载默认数据
        String defaultJsonStr;
        if (isDebugMode) {
            defaultJsonStr = ResourceUtils.readAssetFile(UserAppHelper.curApp(), "CertificationLimitation_debug.json");
        } else {
            defaultJsonStr = ResourceUtils.readAssetFile(UserAppHelper.curApp(), "CertificationLimitation.json");
        }

        // 使用本地默认数据初始化
        Gson mGson = new Gson();
        // The defaults are parsed first so the online JSON may be partial; below, only its
        // non-null fields replace the matching defaults.
        UnderageLimitControlBean onlineParam = mGson.fromJson(defaultJsonStr, UnderageLimitControlBean.class);
        if (!TextUtils.isEmpty(onlineParamStr)) {
            // 解析线上配置，覆盖本地默认配置中对应的项
            log("Parsing Online Param...");
            try {
                UnderageLimitControlBean onlineParam2 = mGson.fromJson(onlineParamStr,
                        UnderageLimitControlBean.class);

                if (onlineParam2.getTimeControl() != null) {
                    if (onlineParam2.getTimeControl().getHoliday() != null) {
                        if (onlineParam2.getTimeControl().getHoliday().data() != null) {
                            // Sets the data on the default object's holiday section, so the
                            // bundled asset must contain that section or this throws into the
                            // catch.
                            onlineParam.getTimeControl().getHoliday().setData(onlineParam2.getTimeControl().getHoliday().data());
                        }
                        if (onlineParam2.getTimeControl().getHoliday().getPeriodControl() != null) {
                            onlineParam.getTimeControl().getHoliday().setPeriodControl(onlineParam2.getTimeControl().getHoliday().getPeriodControl());
                        }
                    }

                    if (onlineParam2.getTimeControl().getWeekend() != null) {
                        if (onlineParam2.getTimeControl().getWeekend().getData() != null) {
                            onlineParam.getTimeControl().getWeekend().setData(onlineParam2.getTimeControl().getWeekend().getData());
                        }
                        if (onlineParam2.getTimeControl().getWeekend().getPeriodControl() != null) {
                            onlineParam.getTimeControl().getWeekend().setPeriodControl(onlineParam2.getTimeControl().getWeekend().getPeriodControl());
                        }
                    }

                    if (onlineParam2.getTimeControl().getOtherDate() != null) {
                        if (onlineParam2.getTimeControl().getOtherDate().getData() != null) {
                            onlineParam.getTimeControl().getOtherDate().setData(onlineParam2.getTimeControl().getOtherDate().getData());
                        }
                        if (onlineParam2.getTimeControl().getOtherDate().getPeriodControl() != null) {
                            onlineParam.getTimeControl().getOtherDate().setPeriodControl(onlineParam2.getTimeControl().getOtherDate().getPeriodControl());
                        }
                    }

                }

                if (onlineParam2.getDefaultPeriodControl() != null) {
                    onlineParam.setDefaultPeriodControl(onlineParam2.getDefaultPeriodControl());
                }

                if (onlineParam2.getStrictMode() != null) {
                    onlineParam.setStrictMode(onlineParam2.getStrictMode());
                }

                // 如果启用了严格模式才强制校验服务器时间
                if (onlineParam.getStrictMode() == 1 && serverTime <= 0) {
                    log("Strict mode is enabled, but no server time fetched，force close strict mode！");
                    onlineParam.setStrictMode(0);
                }

                // Single quotes in the holiday data are replaced with double quotes before
                // HolidayRules parses it.
                HolidayRules holidayRules = new HolidayRules(onlineParam.getTimeControl().getHoliday()
                        .data().replace("'", "\""));
                timeLimitUtils = new TimeLimitHelper(onlineParam, holidayRules, serverTime);

            } catch (Exception e) {
                logE("Bad Online Param");
                // 使用本地默认数据初始化
                onlineParam = mGson.fromJson(defaultJsonStr, UnderageLimitControlBean.class);

                // 如果启用了严格模式才强制校验服务器时间
                if (onlineParam.getStrictMode() == 1 && serverTime <= 0) {
                    log("Strict mode is enabled, but no server time fetched，force close strict mode！");
                    onlineParam.setStrictMode(0);
                }

                HolidayRules holidayRules = new HolidayRules(onlineParam.getTimeControl().getHoliday()
                        .data().replace("'", "\""));
                timeLimitUtils = new TimeLimitHelper(onlineParam, holidayRules, serverTime);
            }
        } else {// 无配置
            log("No Config Online Param！");

            // 如果启用了严格模式才强制校验服务器时间
            if (onlineParam.getStrictMode() == 1 && serverTime <= 0) {
                log("Strict mode is enabled, but no server time fetched，force close strict mode！");
                onlineParam.setStrictMode(0);
            }

            HolidayRules holidayRules = new HolidayRules(onlineParam.getTimeControl().getHoliday().data().replace("'", "\""));
            timeLimitUtils = new TimeLimitHelper(onlineParam, holidayRules, serverTime);
        }

        if (isDebugMode) {
            if (onlineParam.getStrictMode() == 1) {
                // Debug-only logging prints the server time in the UTC+8 zone and the merged
                // config as indented JSON.
                TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                format.setTimeZone(tz);
                log("Strict mode is enabled," +
                        "Current server time is == " + format.format(new Date(serverTime)) + "【UTC/GMT+08:00】");
            }

            try {
                log("Merged underage control params is:\n" +
                        new JSONObject(mGson.toJson(onlineParam)).toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                log("Merged underage control params Error");
            }
        }
    }

    private void saveTodayStartTime(String todayStr, Long _totalSecond) {
        // commit writes synchronously, so the baseline is stored before the method returns.
        sharedPreferences.edit().putLong(todayStr, Long.parseLong(_totalSecond.toString())).commit();
    }

    private void showLimitDialog() {

        // Without an activity no dialog can be shown, and the method returns before tracking the
        // event.
        if (mContext == null) {
            mContext = UserAppHelper.getInstance().getMainAct();
            if (mContext == null) {
                logE("mContext 为空");
                return;
            }
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", "anti_addiction_dlg_show");
        EventStatistic.trackEventMap("shimin_tankuang", hashMap);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuitDialog quitDialog = new QuitDialog(mContext, new ContextDialog.ActionCallback() {
                    @Override
                    public boolean confirmQuit(int code, int arg) {
                        ((BaseAct) mContext).finishAct();
                        return false;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
                quitDialog.show();
            }
        });
    }

    private void startLocalTimer() {
        // Each time update reruns the window and daily-total checks, and the first failing check
        // triggers afterUnderAgeTimeExceed.
        mOpenTimeAgent = new OpenTimeAgent(new OpenTimeAgent.OpenTimeCallback() {

            @Override
            public void onTimeUpdated(Long time, int limitSec) {
                LogUtil.d(TAG, "aLong....>" + time);
                if (!checkPlayState(time)) {
                    log("游戏时间到，弹窗提醒");
                    afterUnderAgeTimeExceed();
                }
            }
        });

    }

    private boolean startUnderAgeTime() {
        // The running total is stored as a string; a missing or unparseable value counts as 0
        // seconds.
        long totalOnlineTime = NumberParser.parseLong(SharedPreferencesUtil.getInstance().getString(OpenTimeAgent.SP_KEY_TOTAL_TIME, "0"), 0);
        // 获取当天开始时间计算当天游戏时间
        long todayStartTime = getTodayStartTime(totalOnlineTime);
        // Seconds played today, as the running total minus today's baseline.
        int todayGameTime = (int) (totalOnlineTime - todayStartTime);
        // 累计游戏时间
        log("..totalSecond..>" + totalOnlineTime + "<todayStartTime>" + todayStartTime);
        log("今天可玩时间" + timeLimitUtils.getPlayLimit() + "s");
        log("今天累计已经玩时间" + todayGameTime + "s");
        // true means play may continue; false means today's allowance is used up.
        if (timeLimitUtils.isBelowLimit(todayGameTime)) {
            return true;
        }
        logE("今天累计已经达到上限");
        return false;
    }

    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public void startUnderAgeCheck(String onlineParamStr, long serverTime) {

        // The statistics event is sent before parsing, so it is tracked even when the online
        // switch disables the limits.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", "weichengnian");
        EventStatistic.trackEventMap("shimin_tankuang_jieguo", hashMap);
        parseOnlineData(onlineParamStr, serverTime);

        // When limits are disabled no timer starts and no dialog is shown.
        if (getUnderageTimeLimitFromOnlineParam()) {
            logE("在线参数控制不启用未成年人时长时段限制");
            return;
        }

        log("开启未成年人限制");
        if (!isInPlayTimeArea()) {
            log("当前在可玩时间段之外,禁止玩游戏");
            showLimitDialog();
        } else {
            // 未达到限制时长则开始计时，否则显示弹框
            if (startUnderAgeTime()) {
                // The timer starts only when the player is inside the play window and still below
                // today's limit; in every other case the dialog is shown.
                startLocalTimer();
            } else {
                log("开启弹框提醒，时间过期");
                showLimitDialog();
            }
        }
    }
}
