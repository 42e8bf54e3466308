package com.common.third.manager;

import android.content.Context;
import android.util.Log;

import com.common.common.managers.UmengPushManager;

/**
 * Stand-in for the Umeng push plug-in (Umeng's SDK is not part of this build): it logs the start and
 * receives no pushes.
 */
public class UmengPushManagerImp implements UmengPushManager {
    @Override
    public void initPushSdk(Context context) {
        Log.d("COM-UmengPush", "stand-in initPushSdk, package=" + context.getPackageName());
    }
}
