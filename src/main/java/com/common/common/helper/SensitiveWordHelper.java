/*
 * Forwards setup of the sensitive-word library and third-party content checks to
 * SensitiveWordProvider, resolved from ServiceRouter on each call.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

public class SensitiveWordHelper {

    //初始化敏感词库
    public static void init() {
        SensitiveWordProvider sensitiveWordProvider = ServiceRouter.getInstance().getSingleRoute(SensitiveWordProvider.class);
        if (sensitiveWordProvider != null) {
            sensitiveWordProvider.init();
        }
    }

    public static void checkThirdSensitiveInfo(int dataClass, String appId, String data, ResultCallback<String> resultCallback) {
        SensitiveWordProvider sensitiveWordProvider = ServiceRouter.getInstance().getSingleRoute(SensitiveWordProvider.class);
        // Without a provider, resultCallback is never invoked, so a caller waiting on it gets no
        // result at all.
        if (sensitiveWordProvider != null) {
            sensitiveWordProvider.checkThirdSensitiveInfo(dataClass,appId,data, resultCallback);
        }
    }
}
