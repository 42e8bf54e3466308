/*
 * Pairs each lifecycle or input event with a Callback2 supplied by the caller. In BaseActivityImpl
 * each setter stores the callback and immediately runs the matching handler, so one call both
 * registers the callback and fires the event, and the event arguments go unread. Boolean-returning
 * setters pass back the callback's answer. For example, a key-down callback that returns true
 * makes setKeyDownCallback return true.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * LifecycleCallbacks 定义一组由 Activity 生命周期驱动的回调
 */
public interface LifecycleCallbacks {

    /**
     * In BaseActivityImpl this shares one stored callback with dispatchTouchEventWithCallback.
     */
    boolean dispatchKeyEventWithCallback(KeyEvent event, Callback2<Boolean> callback);

    void setActivityResultCallback(int requestCode, int resultCode, Intent data, Callback2<Object> callback);

    /**
     * BaseActivityImpl returns null here and does not invoke the callback.
     */
    Resources setResourcesCallback(Callback2<Resources> callback);
    
    void setBackPressedCallback(Callback2<Object> callback);

    void setConfigChangedCallback(@NonNull Configuration newConfig, Callback2<Object> callback);

    void setCreateCallback(Bundle savedInstanceState, Callback2<Object> callback);

    boolean setGenericMotionCallback(MotionEvent event, Callback2<Boolean> callback);

    boolean setKeyDownCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback);

    boolean setKeyUpCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback);

    void setLowMemoryCallback(Callback2<Object> callback);

    void setNewIntentCallback(Intent intent, Callback2<Object> callback);

    void setPauseCallback(Callback2<Object> callback);

    void setPermissionCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                               Callback2<Object> callback);

    /**
     * 分发触摸事件
     */
    boolean dispatchTouchEventWithCallback(MotionEvent event, Callback2<Boolean> callback);

    void setPostRestoreCallback(Callback2<Object> callback);

    /**
     * BaseActivityImpl ignores the bundle and runs the callback before restoring app info.
     */
    void setRestoreAppCallback(Bundle savedInstanceState, Callback2<Object> callback);

    void setRestoreStateCallback(Bundle savedInstanceState, Callback2<Object> callback);

    void setResumeCallback(Callback2<Object> callback);

    void setSaveAppInfoCallback(Bundle outState, Callback2<Object> callback);

    void setStartCallback(Callback2<Object> callback);

    /**
     * BaseActivityImpl invokes release and restart callbacks immediately without keeping them.
     */
    void setReleaseCallback(Callback2<Object> callback);

    void setRestartCallback(Callback2<Object> callback);

    void setStopCallback(Callback2<Object> callback);

    boolean setTouchEventCallback(MotionEvent event, Callback2<Boolean> callback);

    void setTrimMemoryCallback(int level, Callback2<Object> callback);

    void setWindowFocusCallback(boolean hasFocus, Callback2<Object> callback);
}
