package com.common.common.managers;

import android.content.Context;

/**
 * Umeng push (its implementation, com.common.third.manager.UmengPushManagerImp, is not part of this build).
 */
public interface UmengPushManager {
    void initPushSdk(Context context);
}
