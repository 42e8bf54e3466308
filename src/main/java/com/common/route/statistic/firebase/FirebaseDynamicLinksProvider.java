/*
 * Declares reading the current dynamic link as a String, sharing a link from an activity, and
 * checking whether an activity was opened by such a link.
 */
package com.common.route.statistic.firebase;

import android.app.Activity;

import app.router.api.AccountLoginBase;

/**
 * Dynamic links, routed through ServiceRouter (DynamicLinksHelper).
 */
public interface FirebaseDynamicLinksProvider extends AccountLoginBase {
    String getCurDynamicLinks();

    void shareDynamicLinks(Activity activity, String dynamicLink);

    void checkLoadedByDynamicLinks(Activity activity);
}
