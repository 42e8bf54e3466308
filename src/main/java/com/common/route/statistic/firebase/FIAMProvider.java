/*
 * Declares in-app message setup, listener registration, an open switch, and triggering by event
 * name.
 */
package com.common.route.statistic.firebase;

import app.router.api.AccountLoginBase;

/**
 * In-app messaging, routed through ServiceRouter (InAppMessageHelper).
 */
public interface FIAMProvider extends AccountLoginBase {
    void initInAppMsg();

    void registerFIAMListener();

    void setInAppMsgOpenState(boolean isOpen);

    void triggerEvent(String eventName);
}
