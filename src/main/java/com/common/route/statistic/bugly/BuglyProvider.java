/*
 * Declares crash reporting: init with an id, a flag for whether an exception has happened, posting
 * caught throwables, and extra key-value data from the game.
 */
package com.common.route.statistic.bugly;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * Crash reporting, routed through ServiceRouter.
 */
public interface BuglyProvider extends AccountLoginBase {
    void initBugly(Context context, String bugglyId);

    boolean isHappenException();

    void postCatchedException(Throwable eThrowable);

    void setExceptionExtrasFromGameStatic(String key, String value);
}
