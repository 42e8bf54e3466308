/*
 * Process-wide singleton that initializes the NGA SDK once and passes the result to every waiting
 * caller. init(context, appId, listener) queues each listener; while an init is in flight
 * (isRequesting), later callers only join the queue. When the SDK callback or a validation failure
 * arrives, notifyInitCallback posts to the main thread, calls each queued listener with success or
 * failure and clears the queue. Once isInit is set, later calls report success directly without
 * touching the SDK.
 */
package ad.platform;

import android.app.Application;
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
    static long closeBannerTime;
    private static final String TAG = "AliSdkManager";
    /**
     * volatile together with the double-checked lock in getInstance ensures a single instance is
     * created and published.
     */
    private volatile static AliSdkManager mSdkManager = null;
    private volatile boolean isRequesting = false;
    /**
     * Not synchronized; it is appended to in init and iterated and cleared inside
     * notifyInitCallback's main-thread runnable.
     */
    private List<InitListener> listenerList = new ArrayList<>();
    private volatile boolean isInit = false;
    private Handler handler;

    public AliSdkManager() {
        handler = new Handler(Looper.getMainLooper());
    }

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

    private void log(String content) {
        AdsDebugHelper.LogDByDebug(TAG + content);
    }

    private void notifyInitCallback(final boolean isInit) {
        // The in-flight flag is cleared at once but listeners run later on the main looper, so a
        // listener added in between is called in this same batch.
        isRequesting = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (InitListener l : listenerList) {
                    if (l != null) {
                        if (isInit) {
                            l.onInitSucceed();
                        } else {
                            l.onInitFail();
                        }
                    }
                }
                listenerList.clear();
            }
        });

    }

    public void init(final Context context, final String appId) {
        // On levels 23 and below the SDK is never initialized by this overload.
        if (Build.VERSION.SDK_INT > 23) {
            // Runs the three-argument init on the main thread, posting it when called from another
            // thread; no listener is passed.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                init(context, appId, null);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        init(context, appId, null);
                    }
                });
            }
        } else {
            log("android版本低于23,bugly 阿里广告报错过高,不进行sdk初始化");
        }
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public void init(final Context context, final String appId, InitListener initListener) {
        // While an init is running, the new listener only joins the queue and receives that init's
        // result.
        if (isRequesting) {
            if (initListener != null) {
                listenerList.add(initListener);
            }
            return;
        }
        isRequesting = true;
        if (initListener != null) {
            listenerList.add(initListener);
        }
        // A null context or empty appId fails at once, notifying every queued listener with
        // failure.
        if (context == null) {
            notifyInitCallback(false);
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            notifyInitCallback(false);
            return;
        }
        // The SDK is initialized with the current Application from UserAppHelper, not the passed
        // context, which is only checked for null.
        Application application = UserAppHelper.curApp();
        if (application != null) {
            if (!isInit) {
                NGASDK ngasdk = NGASDKFactory.getNGASDK();
                Map<String, Object> parameters = new HashMap<String, Object>();
                /**
                 * 传入媒体id参数
                 */
                parameters.put("appId", appId);

                /**
                 * 关闭sdk的debug开关
                 */
                parameters.put("debugMode", false);
                log(" appid : " + appId);
                ngasdk.init(application, parameters, new NGASDK.InitCallback() {

                    @Override
                    public void success() {
                        log("初始化成功");
                        isInit = true;
                        notifyInitCallback(isInit);
                    }

                    @Override
                    public void fail(Throwable t) {
                        log("初始化失败");
                        isInit = false;
                        notifyInitCallback(isInit);
                    }
                });
            } else {
                // Already initialized: queued listeners are called synchronously on the current
                // thread instead of being posted like in notifyInitCallback.
                isRequesting = false;
                for (InitListener l : listenerList) {
                    if (l != null) {
                        l.onInitSucceed();
                    }
                }
                listenerList.clear();
            }
        } else {
            notifyInitCallback(false);
        }

    }


    interface InitListener {
        void onInitSucceed();

        void onInitFail();
    }

}
