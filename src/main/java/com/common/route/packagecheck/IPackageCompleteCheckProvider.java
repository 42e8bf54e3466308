package com.common.route.packagecheck;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Check for missing split APKs, routed through ServiceRouter (PackageCompleteCheckHelper).
 */
public interface IPackageCompleteCheckProvider extends AccountLoginBase {
    boolean isMissingRequiredSplits(Context context);

    boolean disableAppIfMissingRequiredSplits(Context context);
}
