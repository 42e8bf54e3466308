/*
 * Declares init and a check of text data by data class and app id, with the answer given as a
 * string through ResultCallback.
 */
package com.common.route.sensitiveword;

import app.router.api.AccountLoginBase;
import com.common.common.utils.ResultCallback;

/**
 * Sensitive-word check, routed through ServiceRouter (SensitiveWordHelper).
 */
public interface SensitiveWordProvider extends AccountLoginBase {
    void init();

    void checkThirdSensitiveInfo(int dataClass, String appId, String data, ResultCallback<String> resultCallback);
}
