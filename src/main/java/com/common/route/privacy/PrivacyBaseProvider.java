/*
 * Declares navigation to privacy pages: domestic and foreign policy and terms pages, a page chosen
 * by pageType with an optional offline path, and the filing website. It also declares boolean
 * queries on whether to show privacy pages and whether user info may be collected, plus
 * enableTempAlreadyAgree and setAppEnterBackgroundState.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Privacy pages and the collect-user-info switches, routed through ServiceRouter (PrivacyHelper).
 */
public interface PrivacyBaseProvider extends AccountLoginBase {
    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    void gotoPrivacyForeign(Activity activity);

    void gotoTermsServiceForeign(Activity activity);

    void openPrivacyActivity(Activity activity, String pageType, boolean flag);

    void openPrivacyActivityWithOffline(Activity activity, String pageType, String uiVer, String offlinePath);

    void gotoAppFilingGovWeb();

    boolean isShowPrivacy(Context context);

    boolean isShowForeignPrivacy(Context context);

    void enableTempAlreadyAgree();

    boolean allowCollectUserInfo();

    boolean isAllowCollectUserInfoNorLogError();

    boolean getOccasionLimitation();

    void setAppEnterBackgroundState(boolean isBackground);
}
