package com.common.route.privacy;

import app.router.api.AccountLoginBase;

/**
 * Recall of the privacy consent, routed through ServiceRouter (PrivacyRecallHelper).
 */
public interface PrivacyRecallProvider extends AccountLoginBase {
    boolean showPrivacyRecall();

    void openPrivacyRecallAct();
}
