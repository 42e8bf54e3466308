package com.common.route.pay.callback;

/**
 * Result of PayManagerHelper.startCertification; with no pay provider it gets onFailed(0, "").
 */
public interface CertificationDelegate {
    void onFailed(int code, String msg);
}
