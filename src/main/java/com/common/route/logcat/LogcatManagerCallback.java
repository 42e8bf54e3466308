package com.common.route.logcat;

/**
 * Result of the game's test-mode check (LogcatHelper.gameCheckTestMode).
 */
public interface LogcatManagerCallback {
    void onCheckFail();
}
