/*
 * Coordinates one shared NGASDK initialization for the ad adapters. Callers pass a listener to
 * init(context, appId, listener). While a request is in flight, later listeners are only queued in
 * listenerList. When the SDK callback arrives, notifyInitCallback reports the result to every
 * queued listener on the main thread and then empties the queue. Once isInit is true, later calls
 * skip the SDK and report success at once, and the two-argument init refuses API level 23 and
 * below and otherwise moves onto the main thread first.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;

import com.common.common.UserAppHelper;
import ads.debug.AdsDebugHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliSdkManager {
    private static final String TAG = "AliSdkManager";
    private  static volatile AliSdkManager mSdkManager;
    /**
     * Set by the first init call and cleared by notifyInitCallback or the already-initialized
     * branch; while it is set, further init calls only enqueue their listener and return.
     */
    private volatile boolean isRequesting = false;
    /**
     * Listeners waiting on the current request; emptied after each report.
     */
    private List<OnAliInitListener> listenerList = new ArrayList<>();
    static long closeBannerTime;
    private volatile boolean isInit = false;//是否初始化成功
    private Handler handler = new Handler(Looper.getMainLooper());//主线程handler

    /**
     * Double-checked locking on the volatile field creates the single instance lazily.
     */
    public static AliSdkManager getInstance() {
        if (mSdkManager == null) {
            synchronized (AliSdkManager.class) {
                if (mSdkManager == null) {
                    mSdkManager = new AliSdkManager();
                }
            }
        }
        return mSdkManager;
    }

    private void log(String log) {
        AdsDebugHelper.LogDByDebug(TAG + log);
    }

    /**
     * isRequesting is cleared right away on the calling thread, but listeners run later in a task
     * posted to the main looper; each non-null listener gets onInitSucceed or onInitFail according
     * to isSucceed, and the queue is then emptied.
     */
    private void notifyInitCallback(boolean isSucceed) {
        isRequesting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (OnAliInitListener listener : listenerList) {
                    if (null != listener) {
                        if (isSucceed) {
                            listener.onInitSucceed();
                        } else {
                            listener.onInitFail();
                        }
                    }
                }
                listenerList.clear();
            }
        });
    }

    /**
     * Takes no listener, so the only effect is starting or joining the shared init; a direct call
     * is used when already on the main looper, otherwise the call is posted.
     */
    public void init(final Context context, final String appid) {
        if (Build.VERSION.SDK_INT <= 23) {
            log("android版本低于23,bugly 阿里广告报错过高,不进行sdk初始化");
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            init(context, appid, null);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    init(context, appid, null);
                }
            });
        }
    }

    public boolean isInit() {
        return isInit;
    }

    interface OnAliInitListener{
         void onInitSucceed();

         void onInitFail();
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    /**
     * Example: adapter A calls first, so isRequesting becomes true, A is queued and the SDK init
     * starts; adapter B calls before the callback, is queued and returns; on success isInit
     * becomes true and both get onInitSucceed on the main thread.
     */
    public void init(Context context,final String appId, OnAliInitListener listener) {
        if (!isRequesting) {
            isRequesting = true;
            if(listener != null){
                listenerList.add(listener);
            }
        }else{
            if (null != listener) {
                listenerList.add(listener);
            }
            return;
        }
        // These failures go through notifyInitCallback, so anyone already queued also hears
        // onInitFail.
        if (context == null || TextUtils.isEmpty(appId) || UserAppHelper.curApp() == null) {
            notifyInitCallback(false);
            return;
        }
        if(!isInit){
            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            Map optionMap = new HashMap();
            optionMap.put("appId", appId);
            optionMap.put("debugMode", false);//当需要显示log日志时，则需要将这个改为true,当发版时，将这个值改回false
            log(" appid : " + appId);
            // The SDK is given UserAppHelper.curApp(), not the passed context; the context is only
            // checked for null.
            ngasdk.init(UserAppHelper.curApp(), optionMap, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    log("初始化成功");
                    isInit = true;
                    notifyInitCallback(isInit);
                }
                @Override
                public void fail(Throwable throwable) {
                    log("初始化失败");
                    isInit = false;
                    notifyInitCallback(isInit);
                }
            });
        }else{
            // Unlike notifyInitCallback, this branch calls listeners synchronously on the calling
            // thread.
            isRequesting = false;
            for(OnAliInitListener listener1 : listenerList){
                if(null != listener1){
                    listener1.onInitSucceed();
                }
            }
            listenerList.clear();
        }
    }
}
