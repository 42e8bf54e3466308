package com.common.route.certification;

/**
 * Result of CertificationHelper.startCheckForResult; with no provider both flags are true.
 */
public interface CertificationResultCallback {
    void onResult(boolean isCertified, boolean isAdult);
}
