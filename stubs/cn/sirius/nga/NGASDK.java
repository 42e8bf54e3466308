// Stand-in for the NGA ad SDK (cn.sirius.nga, not served by any registry): init and ad loading. No ad
// server is asked: a load with valid ids after a successful init always fills a plain placeholder ad.
package cn.sirius.nga;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.sirius.nga.properties.NGAProperties;

import java.util.Map;

public class NGASDK {

    public interface InitCallback {
        void success();

        void fail(Throwable t);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String initAppId;

    NGASDK() {
    }

    /** Answers on the main thread: an app id must be digits, and an Application must be given. */
    public void init(final Application application, Map<String, Object> parameters, final InitCallback callback) {
        final Object appId = parameters == null ? null : parameters.get("appId");
        main.post(new Runnable() {
            @Override
            public void run() {
                if (application == null || !NGAProperties.isId(appId)) {
                    initAppId = null;
                    if (callback != null) {
                        callback.fail(new IllegalArgumentException("invalid appId: " + appId));
                    }
                    return;
                }
                initAppId = String.valueOf(appId);
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public boolean isInit() {
        return initAppId != null;
    }

    /** Loads on the main thread; the result goes to the listener set on the properties. */
    public void loadAd(final NGAProperties properties) {
        if (properties == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                properties.request(NGASDK.this);
            }
        });
    }
}
