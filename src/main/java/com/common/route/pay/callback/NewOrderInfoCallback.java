package com.common.route.pay.callback;

/**
 * Result of a new order (PayManagerHelper.newOrderInfoByGameStatic); with no pay provider it gets payFailedCallback("", "").
 */
public interface NewOrderInfoCallback {
    void payFailedCallback(String code, String msg);
}
