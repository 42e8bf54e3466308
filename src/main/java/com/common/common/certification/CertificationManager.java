/*
 * Decides whether a player may keep playing under real-name certification rules. It caches the
 * certification result and a one-time trial state in the "DBTCertification" preferences. It builds
 * the limit configuration by merging a bundled asset JSON with an optional online JSON, then
 * judges trial and underage sessions against it. startUnderageControl must run before
 * checkPlayState, startUnderAgeTime, getCurrentLimitMinutes (outside debug) and
 * setOnlineModeExtraTime, because it creates timeLimitUtils. In online mode, startUnderAgeTime
 * reports elapsed seconds through PerformRequestListener, and the caller passes the server's daily
 * total back through setOnlineModeExtraTime.
 */
package com.common.common.certification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton for real-name certification and underage play limits. Certification and trial
 * ("ShiWan") state live in SharedPreferences, and the limits come from TimeLimitController.
 * registerContext must run before any method that reads or writes preferences.
 */
public class CertificationManager {

    public static int CERTIFICATIONSATTE;
    //认证类型：未成年人
    public final static int CERTIFICATION_CHECK_TYPE_UNDERAGE = -1;
    //认证成功，未成年人
    public final static int CERTIFICATIONSTATE_SUCCESS_UNDERAGE = 2;
    //认证类型：游客试玩
    public final static int CERTIFICATION_CHECK_TYPE_SHIWAN = -2;

    //认证失败
    public final static int CERTIFICATIONSTATE_FAIL = 1;
    //认证成功
    public final static int CERTIFICATIONSTATE_SUCCESS = 0;

    public static final int CERTIFICATIONSTATE_UNKNOW = -1;

    public static int CERTIFICATION_CHECK_TYPE;

    static final String CERTIFICATION_CACHE_KEY = "CERTIFICATION_CACHE_KEY";
    /**
     * Trial state under this key is 0 when never started (also the default when absent), 1 while
     * running and -1 once used up.
     */
    static final String SHIWAN_CACHE_KEY = "SHIWAN_CACHE_KEY";
    /**
     * Trial start time, in the same units as the syncSeverTime given to checkPlayState, which
     * subtracts it from later times and compares the result with getTotalPlayTime()*60.
     */
    static final String SHIWAN_STARTTIME_CACHE_KEY = "SHIWAN_STARTTIME_CACHE_KEY";

    public final static String TAG = "CertificationManager";
    /**
     * -1 means not loaded, and getCerttificationState also falls back to -1, so an unset
     * preference is re-read on every call until setCertification stores a value.
     */
    private int certtificationState = -1;
    private boolean isUnderAgeState = false;

    /**
     * 本地调试模式
     */
    private boolean isDebugMode = false;

    /**
     * Null until startUnderageControl runs; every limit check dereferences it.
     */
    TimeLimitController timeLimitUtils;
    HolidayChecker holidaysUtils;

    /**
     * 按照时间结算的在线时间结算模式
     */
    private boolean isUnderageOnLineMode = false;
    /**
     * Cached daily online total in seconds, paired with the yyyyMMdd day in onLineModeExtraDate; a
     * different day forces getUnderageOnlineTime to reload from preferences.
     */
    private Integer onLineModeExtraTime;
    private String onLineModeExtraDate;

    /**
     * 默认5分钟的时间间隔进行请求
     */
    private Integer onLineModeRequestInterval = 5 * 60;

    private PerformRequestListener requestListener;

    private Context mContext;
    SharedPreferences sharedPreferences;
    /**
     * Seconds since day start at the last online report; it is kept only in memory and starts as
     * null, so the first check after a restart only sets a baseline.
     */
    private Integer lastDiffTime;

    static CertificationManager instance;

    /**
     * Lazily creates the single shared instance; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static CertificationManager getInstance() {
        if (instance == null) {
            synchronized (CertificationManager.class) {
                if (instance == null) {
                    instance = new CertificationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载本地配置，并合并在线参数
     */
    public void startUnderageControl(String params, long serverUtcTime) {
        // The asset JSON is the base, and the online params replace only the parts they supply:
        // holiday, weekend and otherDate data and period controls, defaultPeriodControl and
        // strictMode.
        String str;

        if (isDebugMode) {
            str = getJson("CertificationLimitation_debug.json", mContext);
        } else {
            str = getJson("CertificationLimitation.json", mContext);
        }

        Gson gson = new Gson();
        UnderageLimitControlBean configInfo = gson.fromJson(str, UnderageLimitControlBean.class);

        boolean parseOnlineParam = false;

        if (!TextUtils.isEmpty(params)) {
            CertificationLogger.logInfo(TAG, "Parsing Online Param...");
            try {
                UnderageLimitControlBean onlineInfo = gson.fromJson(params, UnderageLimitControlBean.class);

                /**
                 * 覆盖合并时间控制配置
                 */
                if (onlineInfo.getTimeControl() != null) {

                    // Each section is overwritten only when the online value is non-null; if the
                    // local config lacks a section the online one sets, the resulting exception
                    // lands in the catch below and the local config is used alone.
                    if(onlineInfo.getTimeControl().getHoliday() !=null) {
                        if (onlineInfo.getTimeControl().getHoliday().data() != null) {
                            configInfo.getTimeControl().getHoliday().setData(onlineInfo.getTimeControl().getHoliday().data());
                        }

                        if(onlineInfo.getTimeControl().getHoliday().getPeriodControl()!=null){
                            configInfo.getTimeControl().getHoliday().setPeriodControl(onlineInfo.getTimeControl().getHoliday().getPeriodControl());
                        }

                    }

                    if(onlineInfo.getTimeControl().getWeekend() !=null) {
                        if (onlineInfo.getTimeControl().getWeekend().getData() != null) {
                            configInfo.getTimeControl().getWeekend().setData(onlineInfo.getTimeControl().getWeekend().getData());
                        }

                        if(onlineInfo.getTimeControl().getWeekend().getPeriodControl()!=null){
                            configInfo.getTimeControl().getWeekend().setPeriodControl(onlineInfo.getTimeControl().getWeekend().getPeriodControl());
                        }
                    }

                    if(onlineInfo.getTimeControl().getOtherDate() !=null) {
                        if (onlineInfo.getTimeControl().getOtherDate().getData() != null) {
                            configInfo.getTimeControl().getOtherDate().setData(onlineInfo.getTimeControl().getOtherDate().getData());
                        }

                        if(onlineInfo.getTimeControl().getOtherDate().getPeriodControl()!=null){
                            configInfo.getTimeControl().getOtherDate().setPeriodControl(onlineInfo.getTimeControl().getOtherDate().getPeriodControl());
                        }
                    }

                }

                /**
                 * 覆盖合并默认的时间排期
                 */
                if (onlineInfo.getDefaultPeriodControl() != null) {
                    configInfo.setDefaultPeriodControl(onlineInfo.getDefaultPeriodControl());
                }

                if(onlineInfo.getStrictMode()!=null){
                    configInfo.setStrictMode(onlineInfo.getStrictMode());
                }

                // Strict mode depends on server time, and a serverUtcTime of 0 or less means none
                // was fetched. For example, strictMode 1 with serverUtcTime 0 is switched to
                // strictMode 0.
                if(configInfo.getStrictMode()==1 && serverUtcTime<=0){
                    CertificationLogger.logInfo(TAG,"Strict mode is enabled, but no server time fetched，force close strict mode！");
                    configInfo.setStrictMode(0);
                }

                parseOnlineParam = true;

                // The controllers are built inside the try, so a failure here also sends control
                // to the fallback path with the local config.
                holidaysUtils = new HolidayChecker(configInfo.getTimeControl().getHoliday().data().replace("'","\""));
                timeLimitUtils = new TimeLimitController(configInfo,holidaysUtils,serverUtcTime);

            } catch (Exception e) {
                CertificationLogger.logInfo(TAG,"Bad Online Param");
                parseOnlineParam = false;
                // The asset is parsed again because the merge may already have changed configInfo
                // before failing.
                configInfo = gson.fromJson(str, UnderageLimitControlBean.class);
            }
        }else{
            CertificationLogger.logInfo(TAG,"No Config Online Param！");
        }


        // Runs when there are no params or when they failed; it repeats the strict-mode check and
        // builds the controllers from the local config alone.
        if(!parseOnlineParam){
            if(configInfo.getStrictMode()==1 && serverUtcTime<=0){
                CertificationLogger.logInfo(TAG,"Strict mode is enabled, but no server time fetched，force close strict mode！");
                configInfo.setStrictMode(0);
            }

            holidaysUtils = new HolidayChecker(configInfo.getTimeControl().getHoliday().data().replace("'","\""));
            timeLimitUtils = new TimeLimitController(configInfo,holidaysUtils,serverUtcTime);
        }

        if(isDebugMode){
            if(configInfo.getStrictMode()==1){
                // Debug-only log that reads serverUtcTime as epoch milliseconds and shows it in
                // UTC+8.
                TimeZone udtTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                sdf.setTimeZone(udtTimeZone);

                CertificationLogger.logInfo(TAG,"Strict mode is enabled,Current server time is == " + sdf.format(new Date(serverUtcTime))+"【UTC/GMT+08:00】");
            }


            try {
                CertificationLogger.logInfo(TAG,"Merged underage control params is:\n" + new JSONObject(gson.toJson(configInfo)).toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
                CertificationLogger.logInfo(TAG,"Merged underage control params Error");
            }
        }
    }

    /**
     * 初始化注册环境
     */
    public CertificationManager registerContext(Context context) {
        // Only the first context is kept; later calls return this without changing the context or
        // the preferences.
        if (mContext == null) {
            this.mContext = context;
            sharedPreferences = context.getSharedPreferences("DBTCertification", Context.MODE_PRIVATE);
        }
        return this;
    }

    /**
     * 设置日志的显示
     */
    public CertificationManager showLogConsole(boolean isShow) {
        // A global flag, so it affects every log call made through CertificationLogger.
        CertificationLogger.enabled = isShow;

        return instance;
    }

    /**
     * 设置测试模式
     */
    public CertificationManager setDebug(boolean isDebug) {
        isDebugMode = isDebug;

        return instance;
    }

    /**
     * 获取当前的认证状态
     */
    public int getCerttificationState() {
        // Lazily loads the stored state once; after setCertification the in-memory value is
        // returned.
        if (certtificationState == -1) {
            certtificationState = getInt(CERTIFICATION_CACHE_KEY, -1);
        }

        return certtificationState;
    }

    /**
     * 设置当前认证状态
     */
    public void setCertification(int certification) {
        this.certtificationState = certification;

        // Any successful certification, adult or underage, resets the trial to 0, while a failed
        // certification leaves the trial state as it is.
        if(certification==CERTIFICATIONSTATE_SUCCESS || certification==CERTIFICATIONSTATE_SUCCESS_UNDERAGE){
            deActiveShiWan();
        }

        this.putValues(new ContentValue(CERTIFICATION_CACHE_KEY, certification));
    }

    public boolean isShiWanActive(){
        // True for both running (1) and used-up (-1), so it means a trial has ever started.
        return getShiWan()!=0?true:false;
    }

    public boolean isShiWanOutdated(){
        return getShiWan()==-1?true:false;
    }

    /**
     * 获取当前未成年的最大时间限制
     */
    public int getCurrentLimitMinutes(){
        if(isDebugMode){
            return 60;
        }else {

            // Integer division truncates, for example 5430 seconds gives 90 minutes.
            return timeLimitUtils.getPlayLimitSeconds()/60;
        }
    }

    private int getShiWan(){
        return getInt(SHIWAN_CACHE_KEY,0);
    }

    /**
     * 失效试玩
     */
    private void invalidShiwan(){
        putValues(new ContentValue(SHIWAN_CACHE_KEY,-1));
    }

    /**
     * 重置试玩状态
     */
    private void deActiveShiWan(){
        putValues(new ContentValue(SHIWAN_CACHE_KEY,0));
    }

    private  Long getShiWanTime(){
        return getLong(SHIWAN_STARTTIME_CACHE_KEY,0L);
    }

    /**
     * 开始试玩计时
     */
    public void startShiWanTime(Long startTime){
        // A trial starts only from state 0, so a running or used-up trial keeps its original start
        // time.
        if(getShiWan()!=0){
            return;
        }

        CertificationLogger.logInfo(TAG,"开启试玩，进入试玩中状态");
        // The start time is written before the flag is set to 1, so a running trial always has a
        // start time stored.
        putValues(new ContentValue(SHIWAN_STARTTIME_CACHE_KEY,startTime));
        putValues(new ContentValue(SHIWAN_CACHE_KEY,1));//试玩开关开启
    }

    /**
     * 开始游戏人员身份验证的判断
     */
    public boolean checkPlayState(int userType, Long syncSeverTime,boolean isString2Json) {
        // A trial at -1 is refused, one at 1 is checked for expiry and one at 0 is started and
        // allowed. For example, with start 1000, now 4700 and getTotalPlayTime 60, passedTime 3700
        // is at least 3600, so the trial is set to -1 and false is returned.
        if (userType == CERTIFICATION_CHECK_TYPE_SHIWAN) {
            int shiwan = getShiWan();

            if(shiwan==-1){
                CertificationLogger.logInfo(TAG,"已经试玩过了，不能再试玩。");
                return false;
            }

            if(shiwan==1){
                Long passedTime = syncSeverTime-getShiWanTime();
                if(passedTime>=timeLimitUtils.getTotalPlayTime()*60){
                    CertificationLogger.logInfo(TAG,"试玩结束 已经过期 当前时间="+passedTime+"s"+"   限制时间="+timeLimitUtils.getTotalPlayTime()*60+"s");

                    invalidShiwan();
                    return false;
                }

                CertificationLogger.logInfo(TAG,"试玩中 未过期 当前时间="+passedTime+"s"+"   限制时间="+timeLimitUtils.getTotalPlayTime()*60+"s");
            }else{
                startShiWanTime(syncSeverTime);
            }
            return true;
        } else if (userType == CERTIFICATION_CHECK_TYPE_UNDERAGE) {
            // In strict mode the controller gets the synced server time before the period and
            // limit checks use it.
            if(timeLimitUtils.isStrictWithServerTime()){
                timeLimitUtils.updateTotalTime(syncSeverTime);
            }

            // Being outside the play period blocks play only when isString2Json is true; otherwise
            // the daily-limit check alone decides.
            if(!timeLimitUtils.isInPlayPeriodNow() && isString2Json){
                return false;
            }

            return startUnderAgeTime(syncSeverTime);
        }


        // Any other user type, such as an adult, is always allowed.
        return true;
    }

    /**
     * 开始防沉迷公式计算
     */
    public boolean startUnderAgeTime(Long userSpends) {
        int currentDiffTime;

        // The elapsed time counts from the first time stored for today's key by getTodayStartTime,
        // so gaps between sessions are included. For example, first 1000 and now 4000 give 3000.
        currentDiffTime = ((int) (userSpends - getTodayStartTime(userSpends)));

        CertificationLogger.logInfo(TAG, "今天可玩时间" + timeLimitUtils.getPlayLimitSeconds()+"s");

        if(isUnderageOnLineMode){
            // A report is due on the first call or once the interval has passed. For example, with
            // interval 300, last 600 and current 950, it reports 350 and moves the baseline to
            // 950.
            if (lastDiffTime == null || currentDiffTime >= (lastDiffTime + onLineModeRequestInterval)) {
                int needToUploadDiffTime = 0;

                if (lastDiffTime == null) {
                    lastDiffTime = currentDiffTime;
                } else {
                    needToUploadDiffTime = currentDiffTime - lastDiffTime;
                    lastDiffTime = currentDiffTime;
                }

                // Online mode judges the limit against the server-fed cached total, not against
                // currentDiffTime.
                int totalPassedTime = getUnderageOnlineTime();

                CertificationLogger.logInfo(TAG, "今天在线线上累计已玩时间" + totalPassedTime +"s");

                if (timeLimitUtils.isBeforeLimit(totalPassedTime)) {
                    // The listener is called only while under the limit, and play is allowed here
                    // even without a listener.
                    if (requestListener != null) {

                        CertificationLogger.logInfo(TAG,"正在上报未成年已经玩时间网络请求，已玩时间=="+needToUploadDiffTime);

                        requestListener.performRequest(needToUploadDiffTime, onLineModeRequestInterval);
                    }

                    return true;
                } else {
                    CertificationLogger.logInfo(TAG, "今天累计已经达到上限");
                }
            } else {
                // Between reports, it only compares the cached total with the limit and sends no
                // request.
                int totalPassedTime = getUnderageOnlineTime();

                CertificationLogger.logInfo(TAG, "今天累计已经玩时间" + totalPassedTime +"s");

                if (timeLimitUtils.isBeforeLimit(totalPassedTime)) {

                    return true;
                } else {
                    CertificationLogger.logInfo(TAG, "今天累计已经达到上限");
                }
            }

            return false;
        }else{


            // Offline mode uses the locally derived time since the day's start as the played time.
            CertificationLogger.logInfo(TAG, "今天累计已经玩时间" + currentDiffTime +"s");

            if (timeLimitUtils.isBeforeLimit(currentDiffTime)) {

              return true;
            } else {
               CertificationLogger.logInfo(TAG, "今天累计已经达到上限");
            }

            return false;
        }

    }

    /*********************************************************************************************
     *                      提供在线同步时间的方式
     ********************************************************************************************/

    public static interface PerformRequestListener {
        void performRequest(int usedTime, int request);
    }

    /**
     * 设置在线结算时间的模式
     *
     * @param isEnabled true : 连接服务器上报时间 false : 按照配表本地结算时间
     */
    public void setUnderageOnLineMode(boolean isEnabled, Integer requestInterval, PerformRequestListener listener) {
        isUnderageOnLineMode = isEnabled;

        // Disabling only clears the flag; the previous interval and listener stay set.
        if (isEnabled) {

            if (requestInterval != null) {
                // A null interval keeps the current value, which is 300 seconds by default.
                onLineModeRequestInterval = requestInterval;
            }

            requestListener = listener;

            CertificationLogger.logInfo(TAG, "开启未成年在线累计时间模式，请求服务器间隔时间=="+requestInterval+"s");
        }


    }

    /**************************************************************************************
     *                    多种时间获取包装
     **************************************************************************************/

    /**
     * 清除所有的sharedPreferences
     */
    private void clear() {
        // commit writes synchronously, so the removal is on disk when this returns.
        sharedPreferences.edit().clear().commit();
    }

    public long getLong(String key) {
        // The -1 default lets getTodayStartTime tell an absent key from a stored time.
        return sharedPreferences.getLong(key, -1);
    }

    public long getLong(String key, Long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, null);
    }

    public int getInt(String key) {
        // Absent keys give -1, which getUnderageOnlineTime clamps to 0.
        return sharedPreferences.getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }


    /**
     * Read once from the key for today's yyyyMMdd. A missing or negative value becomes 0. After
     * that, the in-memory value is returned without reading the key again until the day changes.
     */
    private int getUnderageOnlineTime() {
        String todayDate = HolidayChecker.todayCompact();
        if (onLineModeExtraTime == null || !todayDate.equals(onLineModeExtraDate)) {
            String key = todayDate + "-UnderageOnline";

            Integer onLineModeExtraTimes = getInt(key);

            if (onLineModeExtraTimes <= 0) {
                onLineModeExtraTimes = 0;
            }

            onLineModeExtraTime = onLineModeExtraTimes;
            onLineModeExtraDate = todayDate;
        }

        return onLineModeExtraTime;
    }

    public boolean setOnlineModeExtraTime(String todayTime, int usedTime) {
        // A negative usedTime changes nothing and returns false.
        if(usedTime>=0){
            // Memory is always updated to today, but the value is persisted only when todayTime
            // matches today's yyyyMMdd and is below Integer.MAX_VALUE.
            onLineModeExtraTime = usedTime;

            String todayDate = HolidayChecker.todayCompact();
            onLineModeExtraDate = todayDate;

            if (onLineModeExtraTime < Integer.MAX_VALUE && todayDate.equals(todayTime)) {
                String key = todayDate + "-UnderageOnline";

                putValues(new ContentValue(key, onLineModeExtraTime));
            }

            // Returns true when the reported total is no longer within the limit, so the caller
            // can stop play.
            if (!timeLimitUtils.isBeforeLimit(usedTime)) {
                CertificationLogger.logInfo(TAG, "返回在线时间检测到时间超过限制");
                return true;
            }
        }



        return false;
    }

    /**
     * 获取当天游戏开始时间，首次调用时记录
     */
    private Long getTodayStartTime(Long currentTime) {

        // The key is today's device date, or the server's date in strict mode, so the start time
        // is tracked per calendar day.
        String key = HolidayChecker.today();

        if (timeLimitUtils.isStrictWithServerTime()) {
            key = HolidayChecker.formatDate(timeLimitUtils.serverTime);
        }



        Long startTime = getLong(key);

        // On the first call for a day key, the current time is stored as the start, so that day's
        // elapsed time begins at 0.
        if (startTime == -1) {
            putValues(new ContentValue(key, currentTime));

            startTime = currentTime;
        }

        return startTime;
    }

    /**
     * 批量设置key-value到sharedpreferences中
     */
    public boolean putValues(ContentValue... contentValues) {

        // All values go through one editor. Only String, Integer, Long and Boolean values are
        // written; other types are skipped without error.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        for (ContentValue value : contentValues) {
            if (value.value instanceof String) {
                editor.putString(value.key, String.valueOf(value.value)).commit();
            }

            if (value.value instanceof Integer) {
                editor.putInt(value.key, Integer.parseInt(String.valueOf(value.value))).commit();
            }

            if (value.value instanceof Long) {
                editor.putLong(value.key, Long.parseLong(String.valueOf(value.value))).commit();
            }

            if (value.value instanceof Boolean) {
                editor.putBoolean(value.key, Boolean.parseBoolean(String.valueOf(value.value))).commit();
            }
        }

        return editor.commit();
    }

    /**
     * 当前是否在可玩时间段内
     */
    public boolean isInPlayTimeArea(){
        // Delegates to the controller, so startUnderageControl must already have run.
        return timeLimitUtils.isInPlayPeriodNow();
    }

    public void addTotalTimeForHuawei(long duration){
        // The duration reaches the controller only in strict mode; otherwise the call does
        // nothing.
        if(timeLimitUtils.isStrictWithServerTime()){
            timeLimitUtils.updateTotalTime(duration);
        }
    }

    /**
     * Key and value pair for putValues, whose type checks choose the preference setter.
     */
    public static class ContentValue {

        public ContentValue(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        String key;
        Object value;
    }

    /**
     * Reads a UTF-less default-charset asset line by line and joins the lines without separators;
     * on IOException the text read so far, possibly empty, is returned.
     */
    private static String getJson(String fileName, Context context) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }
}
