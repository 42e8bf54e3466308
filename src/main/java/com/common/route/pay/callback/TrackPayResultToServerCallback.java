/*
 * Receives an order's id, status, message and a long timeMs.
 */
package com.common.route.pay.callback;

/**
 * Result of PayManagerHelper.buySuccessCallBackFormUserStatic.
 */
public interface TrackPayResultToServerCallback {
    void trackPayResultToServer(String orderId, String status, String msg, long timeMs);
}
