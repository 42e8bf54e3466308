package com.common.common.managers;

import android.content.Context;

/**
 * Crash reporting through Sentry (its implementation is a stand-in in stubs/).
 */
public interface SentryManager {
    void init(Context context, String dsn);
}
