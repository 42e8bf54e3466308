package com.common.common.managers;

/**
 * Huawei in-app messaging (its implementation is not part of this build).
 */
public interface HWIAMManager {
    void initSDK();
}
