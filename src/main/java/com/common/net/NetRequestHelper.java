/*
 * Synchronized lazy singleton that creates one RequestManager and forwards enqueued requests to
 * it. getManager only builds a new manager while the field is null, so every caller shares the
 * same one.
 */
package com.common.net;

import android.content.Context;


public class NetRequestHelper {

    private static NetRequestHelper mInstance;

    private RequestManager mRequestManager;

    private NetRequestHelper(Context context) {
        mRequestManager = getManager();
    }

    /**
     * synchronized so two threads racing on the first call cannot create two helpers.
     */
    public static synchronized NetRequestHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetRequestHelper(context);
        }
        return mInstance;
    }

    public RequestManager getManager() {
        if (mRequestManager == null) {
            mRequestManager = new RequestManager();
        }
        return mRequestManager;
    }

    public <T> void enqueue(Request2<T> request2) {
        getManager().enqueue(request2);
    }
}
