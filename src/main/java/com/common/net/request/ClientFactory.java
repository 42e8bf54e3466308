/*
 * Hands out a new RequestManager on each createClient call; no instance is shared or cached.
 */
package com.common.net.request;

import android.content.Context;

import com.common.net.RequestManager;

public class ClientFactory {

    public static RequestManager createClient(Context context) {
        return new RequestManager();
    }

}
