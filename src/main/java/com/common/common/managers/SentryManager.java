package com.common.common.managers;

import android.content.Context;

/**
 * Crash reporting through Sentry (its implementation is not part of this build).
 */
public interface SentryManager {
    void init(Context context, String dsn);
}
