package com.common.third.manager;

import android.content.Context;
import android.util.Log;

import com.common.common.managers.SentryManager;

/**
 * Stand-in for the Sentry crash-reporting plug-in (Sentry's SDK is not part of this build): it logs
 * what it is given and reports nothing.
 */
public class SentryManagerImp implements SentryManager {
    @Override
    public void init(Context context, String dsn) {
        Log.d("COM-Sentry", "stand-in init, dsn=" + dsn);
    }
}
