/*
 * Declares a query of whether notifications are on, plus showing or cancelling a delayed
 * notification keyed by intentType.
 */
package com.common.route.notification;

import app.router.api.AccountLoginBase;

/**
 * Local notifications, routed through ServiceRouter (NotificationHelper).
 */
public interface NotificationProvider extends AccountLoginBase {
    boolean getNotifyOpenState();

    void showDelayNotify(String intentType);

    void cancelCurNotify(String intentType);
}
