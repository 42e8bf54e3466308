/*
 * Declares the event logging calls: setup with a Context, named events with a value map, payment
 * records, online-time counts and the game user id. registerPay and keyBehaviors each take their
 * data as a single string.
 */
package com.common.route.applog;

import android.content.Context;

import java.util.Map;

import app.router.api.AccountLoginBase;

/**
 * Applog event SDK, routed through ServiceRouter (AppLogHelper).
 */
public interface ApplogProvider extends AccountLoginBase {
    void testEvents();

    void registerPay(String data);

    void onEventNextDayStart(Context context);

    void initApplog(Context context);

    void onEvent(String key, Map<String, Object> map);

    void onEventOnLineTimeNum(int eventOnLineTimeNum);

    void eventPayPurchase(String transactionID, String productType, String localizedTitle,
                          int quantity, String currency, boolean isSuccess, float price);

    void setUserId(String gameUserId);

    void keyBehaviors(String data);
}
