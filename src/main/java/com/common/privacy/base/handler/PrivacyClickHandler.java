package com.common.privacy.base.handler;

import com.common.common.privacy.PrivacyHelper;

/**
 * Click on the filing (备案) line of the consent page: opens the filing lookup page.
 */
public class PrivacyClickHandler {
    public static void onPrivacyTextClick() {
        PrivacyHelper.gotoAppFilingGovWeb2();
    }
}
