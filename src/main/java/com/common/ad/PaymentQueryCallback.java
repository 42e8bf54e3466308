package com.common.ad;

/**
 * Result of PaymentQueryTask, on the main thread: paid, unpaid, or no answer.
 */
public interface PaymentQueryCallback {
    void onResultError(String msg);

    void onResultSuccess(String orderId, String msg);

    void onResultFail(String orderId, String msg);
}
