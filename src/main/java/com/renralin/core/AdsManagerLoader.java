package com.renralin.core;

import app.router.api.AccountLoginBase;

import com.jh.manager.AdsManagerAdapter;

/**
 * Multi route: one ad manager and the name DAUAdzManager knows it by (e.g. "DAUAdsManagerADV").
 */
public interface AdsManagerLoader extends AccountLoginBase {
    String getName();

    AdsManagerAdapter getAdsManager();
}
