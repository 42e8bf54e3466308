package com.common.route.pay.callback;

/**
 * Result of PayManagerHelper.reportTestDevice; with no pay provider it gets onFailed("", "").
 */
public interface ReportTestDeviceCallback {
    void onFailed(String code, String msg);
}
