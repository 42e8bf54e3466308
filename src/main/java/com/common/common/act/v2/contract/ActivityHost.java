/*
 * Lists Activity-like operations: file, asset, window, result and finish calls, plus lifecycle and
 * input entry points named like Activity's. In BaseActivityImpl the access methods forward to the
 * current Activity, while the on* and dispatch methods run or return whichever Callback2 the
 * matching LifecycleCallbacks setter last stored.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 宿主 Activity 能力与生命周期方法
 */
public interface ActivityHost {
    void addContentView(View view, ViewGroup.LayoutParams params);

    /**
     * BaseActivityImpl forwards this to openFileOutput on the current Activity, so mode takes
     * Context file-mode flags and a file that cannot be opened raises FileNotFoundException.
     */
    FileOutputStream openPrivateFile(String fileName, int mode)
            throws FileNotFoundException;

    AssetManager getAssets();

    Object getSystemService(String name);

    Window getWindow();

    void setActivityResult(int resultCode, Intent data);

    /**
     * 分发触摸事件
     */
    boolean dispatchTouchEvent(MotionEvent event);

    boolean dispatchKeyEvent(KeyEvent event);

    File getFilesDirectory();

    /**
     * 是否为任务栈的根 Activity
     */
    boolean isTaskRoot2();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onBackPressed();

    boolean onTouchEvent(MotionEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);
    
    void onWindowFocusChanged(boolean hasFocus);
    
    void onTrimMemory(int level);
    
    void onLowMemory();
    
    void onConfigurationChanged(@NonNull Configuration newConfig);
    
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults);
    
    boolean onKeyDown(int keyCode, KeyEvent event);

    /**
     * 处理 MotionEvent 运动事件
     */
    boolean handleGenericMotion(MotionEvent event);

    /**
     * FinishGuardActivity turns this into a no-op after markFinished.
     */
    void finish();
}
