/*
 * Holds shared constants: the default timeout, the library log tag and the default network engine
 * type.
 */
package com.common.net.common;

public class NetConfig {
    public static final int DEFAULT_TIMEOUT = 10000;
    public static final String LOG_TAG = "Com-NetLib";
    public static final NetEngineType DEFAULT_ENGINE = NetEngineType.VOLLEY;
}
