package com.common.net.common;

/**
 * The HTTP engine a request goes through.
 */
public enum NetEngineType {
    VOLLEY, OKHTTP
}
