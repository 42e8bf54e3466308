/*
 * Declares the consent dialog and the confirm page, both reporting through PrivacyDelegate. It
 * also covers closing and reopening the confirm page, the agreed-privacy query, controls for
 * permission alerts and their frequency limit, and onDestroy.
 */
package com.common.route.privacy;

import android.content.Context;

import app.router.api.AccountLoginBase;
import com.common.common.managers.PrivacyDelegate;

/**
 * Privacy consent dialog and permission prompts, routed through ServiceRouter (PrivacyHelper).
 */
public interface PrivacyProvider extends AccountLoginBase {
    void showPrivacy(Context context, PrivacyDelegate delegate);

    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void closeConfirmPage();

    void reopenConfirmPage();

    boolean isAgreePrivacy();

    void enablePermissionAlert();

    void resetPermissionFrequencyControlStartTime();

    void emptyPermissionFrequencyControl();

    void onDestroy();
}
