package com.common.route.pay.callback;

/**
 * Subscription state (PayManagerHelper.getSubscriptionResultStatic); with no pay provider ("", "", 0, "").
 */
public interface SubscriptionResultCallback {
    void getSubscriptionResultCallBack(String orderId, String customMsg, int status, String msg);
}
