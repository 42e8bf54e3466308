package com.renralin.api.utils;

/**
 * The ad server answered with an error (its msg is the message).
 */
public class SDKException extends Exception {
    public SDKException(String message) {
        super(message);
    }
}
