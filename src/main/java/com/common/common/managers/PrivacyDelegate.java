package com.common.common.managers;

/**
 * Result of the privacy consent flow: code 1 agreed, 0 quit, 11 not shown, -1 failed, 12 and 13
 * the confirm-page results; msg carries detail when there is any.
 */
public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
