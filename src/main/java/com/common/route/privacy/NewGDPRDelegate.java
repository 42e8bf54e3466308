package com.common.route.privacy;

/**
 * End of the GDPR consent flow (GdprHelper); with no provider it gets onComplete(-1, 1, message).
 */
public interface NewGDPRDelegate {
    void onComplete(int stateCode, int result, String message);
}
