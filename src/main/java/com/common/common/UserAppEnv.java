package com.common.common;

import android.content.Context;

import com.common.common.jni.AppEnvNative;

/**
 * The app's native environment: jniCall runs the native library's operations (op "3" encrypts a
 * request payload, the ENCODE_DATA of the servers). The native side is a stand-in in stubs/
 * (com.common.common.jni.AppEnvNative).
 */
public class UserAppEnv {
    private static final UserAppEnv appEnv = new UserAppEnv();

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public static Context getAppMain() {
        return UserAppHelper.curApp();
    }

    public Object jniCall(String op, String data) {
        return AppEnvNative.call(op, data);
    }
}
