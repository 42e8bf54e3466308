package com.common.third.manager;

import android.util.Log;

import com.common.common.managers.HWIAMManager;

/**
 * Stand-in for the Huawei in-app messaging plug-in (the Huawei SDK is not part of this build): it
 * logs the start and shows no messages.
 */
public class HWIAMManagerImp implements HWIAMManager {
    @Override
    public void initSDK() {
        Log.d("COM-HWIAM", "stand-in initSDK");
    }
}
