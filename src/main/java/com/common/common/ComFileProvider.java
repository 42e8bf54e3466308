/*
 * Android FileProvider that only logs its creation, then returns the base class's setup result.
 */
package com.common.common;

import android.util.Log;

import androidx.core.content.FileProvider;

public class ComFileProvider extends FileProvider {
    private static final String TAG = "FileProvider";

    @Override
    public boolean onCreate() {
        Log.d(TAG,"onCreate");
        return super.onCreate();
    }
}
