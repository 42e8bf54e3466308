package com.common.common.managers;

/**
 * Huawei in-app messaging (its implementation is a stand-in in stubs/).
 */
public interface HWIAMManager {
    void initSDK();
}
