package com.common.route.miit;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Device OAID, routed through ServiceRouter (MiitHelper).
 */
public interface MiitProvider extends AccountLoginBase {
    void initIds(Context context);

    String getOAID();
}
