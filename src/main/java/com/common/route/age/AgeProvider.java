/*
 * Declares showAge, which reports on the given activity through ShowAgeCallBack, and getAgeVaule,
 * a plain boolean query.
 */
package com.common.route.age;

import android.app.Activity;

import app.router.api.AccountLoginBase;

/**
 * Age prompt, routed through ServiceRouter (AgeHelper).
 */
public interface AgeProvider extends AccountLoginBase {
    void showAge(Activity context, String modual, ShowAgeCallBack showAgeCallBack);

    boolean getAgeVaule();
}
