// Stand-in for the NGA ad SDK (cn.sirius.nga): what one ad request carries (activity, ids, listener).
// A request fails with onErrorAd when the SDK is not initialised, an id is not digits or the
// activity is finishing; otherwise the ad is ready at once.
package cn.sirius.nga.properties;

import android.app.Activity;

import cn.sirius.nga.NGASDK;

public abstract class NGAProperties {
    public static final int ERROR_NOT_INIT = 4001;
    public static final int ERROR_INVALID_ID = 4002;
    public static final int ERROR_NO_ACTIVITY = 4003;

    protected final Activity activity;
    protected final String appId;
    protected final String posId;
    protected NGAdListener listener;

    NGAProperties(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public static boolean isId(Object id) {
        return id != null && String.valueOf(id).matches("[0-9]+");
    }

    /** Called by NGASDK.loadAd on the main thread. */
    public void request(NGASDK sdk) {
        NGAdListener l = listener;
        if (l == null) {
            return;
        }
        l.onRequestAd();
        if (!sdk.isInit()) {
            l.onErrorAd(ERROR_NOT_INIT, "sdk not initialized");
        } else if (!isId(appId) || !isId(posId)) {
            l.onErrorAd(ERROR_INVALID_ID, "invalid position id: " + posId);
        } else if (activity == null || activity.isFinishing()) {
            l.onErrorAd(ERROR_NO_ACTIVITY, "no activity");
        } else {
            l.onReadyAd(newController());
        }
    }

    abstract NGAdController newController();
}
