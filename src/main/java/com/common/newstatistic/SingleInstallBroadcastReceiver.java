/*
 * Handles an incoming broadcast by reading its "referrer" string extra and, when one is present,
 * passing it to the StatisticsAgent singleton through setAccount. A null intent or a missing extra
 * does nothing.
 */
package com.common.newstatistic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.newstatistic.utils.Logger;

/**
 * 接收安装来源广播，并将 referrer 传给统计 SDK。
 */
@Deprecated
public class SingleInstallBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "NDStatistic.SingleInstallBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String referrer = null;
            // A failure while reading the extras is logged instead of propagating, leaving
            // referrer null so nothing is forwarded.
            try {
                referrer = intent.getStringExtra("referrer");
            } catch (Throwable t) {
                Logger.error(TAG, "SingleInstallBroadcastReceiver 获取链接失败");
            }
            if (referrer != null) {
                StatisticsAgent.getInstance().setAccount(referrer);
            }
        }
    }
}
