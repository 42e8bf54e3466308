/*
 * Declares GDPR consent calls: init, and showing the consent flow in the app (with a style and UI
 * version) or in the launcher, both ending through NewGDPRDelegate. It also declares boolean and
 * int queries on consent state and on which data use is allowed in the EEA.
 */
package com.common.route.privacy;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * GDPR consent in the EEA, routed through ServiceRouter (GdprHelper).
 */
public interface GDPRProvider extends AccountLoginBase {
    void init(Context context);

    void showGDPRInApp(Context context, int style, String uiVer, NewGDPRDelegate delegate);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    boolean isShowingGDPRDialog();

    boolean isAlreadyAgreedGDPR();

    int getGDPRStateCode(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isSatisfiedGDPREngagement();

    boolean locationInEeaOrUnknown();
}
