package com.common.common.managers;

import android.content.Context;

/**
 * Umeng push (its implementation, com.common.third.manager.UmengPushManagerImp, is a stand-in in stubs/).
 */
public interface UmengPushManager {
    void initPushSdk(Context context);
}
