package com.common.route.logcat;

import app.router.api.AccountLoginBase;

/**
 * Logcat overlay and ping, routed through ServiceRouter (LogcatHelper).
 */
public interface LogcatProvider extends AccountLoginBase {
    void initPing();

    boolean getPingResult();

    void showLogcatView();

    void hideLogcatView();

    void gameCheckTestMode(LogcatManagerCallback callback);
}
