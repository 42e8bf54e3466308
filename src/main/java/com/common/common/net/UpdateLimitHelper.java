package com.common.common.net;

import android.content.Context;

/**
 * Whether the update download can start now: it needs a network (the caller toasts "check network"
 * otherwise).
 */
public class UpdateLimitHelper {
    private static final UpdateLimitHelper instance = new UpdateLimitHelper();

    public static UpdateLimitHelper getInstance() {
        return instance;
    }

    public boolean canShow(Context context) {
        return NetworkHelper.isNetworkAvailable(context);
    }
}
