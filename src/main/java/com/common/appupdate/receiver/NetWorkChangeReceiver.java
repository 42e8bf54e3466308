/*
 * Broadcast receiver that, for each intent it receives, checks whether Wi-Fi and mobile data are
 * connected and passes both flags to the registered ChoiceCallback.
 */
package com.common.appupdate.receiver;

import update.callback.ChoiceCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.common.utils.LogUtil;

public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetWorkChangeReceiver";
    /**
     * Set through setListener and may stay null.
     */
    private ChoiceCallback listener;

    public void setListener(ChoiceCallback listener) {
        this.listener = listener;
    }

    public ChoiceCallback getListener() {
        return listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Both flags start false, so a missing NetworkInfo for either transport counts as
        // disconnected; both can be true at once.
        boolean wifiConnect = false;
        boolean dataConnect = false;
        if (wifiInfo != null && wifiInfo.isConnected()) {
            LogUtil.info(TAG, "WIFI已连接");
            wifiConnect = true;
        }
        if (mobileInfo != null && mobileInfo.isConnected()) {
            LogUtil.info(TAG, "数据流量已连接");
            dataConnect = true;
        }
        // With no listener set, the broadcast is only logged and goes no further.
        if (listener != null) {
            listener.onChoice(wifiConnect, dataConnect);
        }
    }
}
