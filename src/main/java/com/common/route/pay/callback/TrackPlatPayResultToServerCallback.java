package com.common.route.pay.callback;

/**
 * Result of PayManagerHelper.buyProductStatic; with no pay provider it gets the order id and status "0".
 */
public interface TrackPlatPayResultToServerCallback {
    void trackPlatPayResultToServer(String orderId, String status, String productId, String msg, long timeMs, String extra);
}
