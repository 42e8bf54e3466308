/*
 * Accumulates how long the app has been open, in whole seconds, across launches. Construction
 * reads the stored total and starts a Handler loop on the main thread. Every five seconds the loop
 * measures the time since the previous tick, adds it to the total, writes the total back to
 * SharedPreferences and reports both numbers to the callback. clearAllData stops the loop but
 * leaves the stored total in place.
 */
package com.common.certification;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Keep;

import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;

/**
 * @Description 累计打开时长
 */
@Keep
public class OpenTimeAgent {
  /**
   * Preference key that holds the total as a decimal string; it is public and non-final, so
   * reassigning it redirects both the read at start and every write.
   */
  public static String SP_KEY_TOTAL_TIME = "dbtOpenTotalTime";//累计打开时长
  public static final String TAG = "OpenTimeAgent";
  private final TimeCallback mCallBack;
  
  public interface TimeCallback{
    void onTimeAccumulated(Long currentTime,int accumTime);
  }

  private long startTime;//进入过的时间
  private static final int DTIME = 5;//计时时间间隔
  /**
   * Running total in seconds, loaded once at start and written back on every tick that adds time.
   */
  private long openTimS;
  private Handler mHandler;
  private Runnable mRunnable ;
  
  public OpenTimeAgent(TimeCallback callback) {
    mCallBack = callback;
    startTimer();
  }

  /**
   * 获取时间区间
   */
  private int getDu() {
    // Rounds elapsed milliseconds to whole seconds, e.g. 5400 ms gives 5 and 5600 ms gives 6;
    // resetting startTime right after means each call measures only the span since the previous
    // call, and the rounded-off fraction is dropped rather than carried.
    int dTime = Math.round((SystemClock.elapsedRealtime() - startTime) / 1000.0f);
    log("获取时间区间getDu:" + dTime);
    startTime = SystemClock.elapsedRealtime();
    return dTime;
  }

  private void log(String string) {
    LogUtil.d(TAG,string);
  }

  /**
   * 开启定时器
   */
  private void startTimer(){
    log("startTimer");
    String openTimeS = getOpenTimeSp();
    startTime = SystemClock.elapsedRealtime();
    openTimS = NumberParser.parseLong(openTimeS, 0L);
    mHandler = new Handler(Looper.getMainLooper());
    mRunnable = new Runnable() {
      @Override
      public void run() {
        // Rescheduling comes before the early return, so the loop keeps running on ticks that add
        // nothing, such as the first one, posted immediately at start, where the gap rounds to 0.
        mHandler.postDelayed(this,5000);
        int dTime = getDu();
        if (dTime <= 0){
          return;
        }
        openTimS += dTime;
        SharedPreferencesUtil.getInstance().setString(SP_KEY_TOTAL_TIME,String.valueOf(openTimS));
        log("累计打开时长："+ openTimS);
        // Called on the main thread; accumTime is the number of seconds added on this tick, and
        // currentTime is the new total.
        mCallBack.onTimeAccumulated(openTimS,dTime);
      }
    };
    mHandler.post(mRunnable);
  }
  
  public void clearAllData() {
    // After the first call both fields are null, so later calls do nothing and this instance
    // cannot restart its timer.
    if (mHandler != null && mRunnable != null) {
      mHandler.removeCallbacks(mRunnable);
      mHandler = null;
      mRunnable = null;
    }
  }

  /**
   * 获取累计时间从本地
   */
  public String getOpenTimeSp() {
    String timeSp = SharedPreferencesUtil.getInstance().getString(SP_KEY_TOTAL_TIME, "0");
    log("getOpenTimeSp:" + timeSp);
    return timeSp;
  }
}
