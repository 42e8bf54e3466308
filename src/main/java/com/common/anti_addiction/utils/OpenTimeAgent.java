/*
 * Accumulates how many seconds the app has been open into a persistent total and reports each
 * increase. The constructor loads the stored total and starts a self-repeating task on the main
 * looper. Every 5 seconds that task measures the time since the previous tick, adds it, saves the
 * new total as a string in shared preferences and calls onTimeUpdated. clearAllData stops the
 * loop.
 */
package com.common.anti_addiction.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;

@Keep
public class OpenTimeAgent {
    public static final String TAG = "OpenTimeAgent";
    private final OpenTimeCallback mCallBack;
    private long openTimS;
    private Handler mHandler;
    private Runnable mRunnable;
    private long startTime;
    private static final int DTIME = 5;
    /**
     * Shared preferences key for the running total, which is stored as a decimal string.
     */
    public static String SP_KEY_TOTAL_TIME = "dbtOpenTotalTime";

    public OpenTimeAgent(OpenTimeCallback callback) {
        mCallBack = callback;
        startTimer();
    }


    private void log(String logTxt) {
        LogUtil.log(TAG, logTxt);
    }

    private void startTimer() {
        log("startTimer");
        // 计时器
        final String oSp = getOpenTimeSp();
        startTime = SystemClock.elapsedRealtime();
        openTimS = NumberParser.parseLong(oSp, 0L);
        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Rescheduling comes first so the loop keeps going even after the early return
                // below.
                mHandler.postDelayed(this, DTIME * 1000);
                int du = getDu();
                // The first run is posted immediately and usually measures 0 seconds, so nothing
                // is saved or reported for it.
                if (du <= 0) return;
                openTimS += du;
                // 缓存时长
                SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME, String.valueOf(openTimS));
                log("累计打开时长：" + openTimS);
                // 时间更新回调
                mCallBack.onTimeUpdated(openTimS, du);
            }
        };
        mHandler.post(mRunnable);
    }

    public void clearAllData() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);

            mHandler = null;
            mRunnable = null;
        }
    }

    private int getDu() {
        long endTime = SystemClock.elapsedRealtime();
        long idTime = (endTime - startTime);
        // Rounds to whole seconds and restarts the interval from now, so the remainder is dropped:
        // 5400 ms adds 5, and 4600 ms also adds 5.
        int seconds = Math.round(idTime / 1000.0f);
        // 更新startTime
        log("获取时间区间getDu:" + seconds);
        startTime = SystemClock.elapsedRealtime();
        return seconds;
    }

    /**
     * 回调接口
     */
    public interface OpenTimeCallback {
        /**
         * 时间更新
         *
         * @param timS     总计时长
         * @param sTimS 刚计时长
         */
        void onTimeUpdated(Long timS, int sTimS);
    }

    /**
     * 获取本地缓存的打开游戏时长
     */
    public String getOpenTimeSp() {
        String ret = SharedPreferencesUtil.getInstance().getString(SP_KEY_TOTAL_TIME, "0");
        log("getOpenTimeSp:" + ret);
        return ret;
    }

}
