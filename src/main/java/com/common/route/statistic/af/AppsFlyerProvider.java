/*
 * Declares attribution calls: SDK init from the Application with a delay flag, and named events
 * with or without a value map. It also declares next-day start and online-time events, and a
 * revenue event with a value, event name, event value and order number.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import app.router.api.AccountLoginBase;

/**
 * Attribution events, routed through ServiceRouter (AppsFlyerHelper).
 */
public interface AppsFlyerProvider extends AccountLoginBase {
    void initSDK(Application application, boolean delay);

    void onEvent(Application application, String eventId);

    void onEvent(Application application, String eventId, Map<String, Object> map);

    void onEventNextDayStart(Context context);

    void onEventOnLineTimeNum(int level);

    void onEventOnLineTime(Long liveTims, int dTime);

    void onEventRevenue(Application application, Float value, String eventName, String eventValue, String orderNumber);
}
