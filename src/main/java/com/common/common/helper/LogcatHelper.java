/*
 * Static bridge to a LogcatProvider from the ServiceRouter for the ping state, showing or hiding a
 * log view, and a test-mode check. Each call looks the provider up again. Without one,
 * getPingResult reports false and the view and ping calls do nothing.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;

public class LogcatHelper {
    public static boolean getPingResult() {
        LogcatProvider logcatProvider = ServiceRouter.getInstance().getSingleRoute(LogcatProvider.class);
        boolean pingResult = false;
        if (logcatProvider != null) {
            pingResult = logcatProvider.getPingResult();
        }
        return pingResult;
    }

    public static void hideLogcatView() {
        LogcatProvider logcatProvider = ServiceRouter.getInstance().getSingleRoute(LogcatProvider.class);
        if (logcatProvider != null) {
            logcatProvider.hideLogcatView();
        }
    }

    public static void showLogcatView() {
        LogcatProvider logcatProvider = ServiceRouter.getInstance().getSingleRoute(LogcatProvider.class);
        if (logcatProvider != null) {
            logcatProvider.showLogcatView();
        }
    }

    /**
     * A null callback stops the method before anything else, so the provider is not asked to run
     * the check when no one would receive the answer. With a callback but no provider, onCheckFail
     * is reported immediately.
     */
    public static void gameCheckTestMode(LogcatManagerCallback callback) {
        LogcatProvider logcatProvider = ServiceRouter.getInstance().getSingleRoute(LogcatProvider.class);
        if (callback != null) {
            if (logcatProvider != null) {
                logcatProvider.gameCheckTestMode(callback);
            } else {
                callback.onCheckFail();
            }
        }
    }

    public static void initPing() {
        LogcatProvider logcatProvider = ServiceRouter.getInstance().getSingleRoute(LogcatProvider.class);
        if (logcatProvider != null) {
            logcatProvider.initPing();
        }
    }
}
