package com.common.common;

/**
 * Kind of app the SDK runs in. AppConstants.appType holds the current one; callers compare with
 * SDK and read the short name through the public field.
 */
public enum AppType {
    SDK("sdk"),
    COCOS_GAME_APP("cocos");

    public final String name;

    AppType(String name) {
        this.name = name;
    }
}
