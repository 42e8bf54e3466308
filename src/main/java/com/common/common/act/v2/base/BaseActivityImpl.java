/*
 * Maps a callback-driven lifecycle contract onto whichever Activity ActManager reports at the
 * moment. Each setter stores the caller's Callback2 in a field and then calls the matching
 * handler. That handler invokes the stored callback and returns its result, sometimes with a
 * UserAppHelper or BaseActivityHelper step before or after it. The handlers do not read their own
 * event arguments. Host-style methods such as getAssets, findViewById or finish look up the
 * Activity through getAct on every call. Callback fields start null, so a handler run before its
 * setter has stored a callback dereferences null. onCreate must run before getHelper returns a
 * helper, and setContentViewHelper must run before setContentView.
 */
package com.common.common.act.v2.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.contract.ActivityComponent;
import com.common.common.act.v2.contract.ActivityHost;
import com.common.common.act.v2.contract.Callback2;
import com.common.common.act.v2.contract.LifecycleCallbacks;
import com.common.common.act.v2.contract.ViewController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * BaseActivityImpl 保存生命周期回调并将调用转发到当前 Activity
 */
public abstract class BaseActivityImpl implements
        LifecycleCallbacks,
        ActivityHost,
        ActivityComponent {

    /**
     * Each callback field holds the last callback passed to its setter and stays null until then,
     * and the handlers read these fields without a null check.
     */
    private Callback2<Boolean> keyDownCallback;
    private Callback2<Object> createCallback,
    trimMemoryCallback,
    backPressedCallback;
    private Callback2<Object> resumeCallback,
    startCallback,
    lowMemoryCallback;
    private Callback2<Boolean> motionCallback, keyUpCallback;
    private Callback2<Object> configChangedCallback, stopCallback;
    /**
     * dispatchCallback serves key and touch dispatch alike, so whichever of
     * dispatchKeyEventWithCallback or dispatchTouchEventWithCallback ran last decides what both
     * dispatchKeyEvent and dispatchTouchEvent return.
     */
    private Callback2<Boolean> genericBooleanCallback, dispatchCallback;
    private Callback2<Object> permissionCallback, restoreStateCallback, newIntentCallback;
    private Callback2<Object> windowFocusCallback, restoreAppCallback, pauseCallback;
    private Callback2<Object> postRestoreCallback, saveAppInfoCallback, activityResultCallback;
    private Callback2<Boolean> touchCallback;
    /**
     * Assigned only through setContentViewHelper, and both setContentView overloads and
     * setupViewHelper delegate to it.
     */
    private ViewController viewController;
    /**
     * Created by initHelper during onCreate, so getHelper returns null for any call made before
     * the first onCreate has finished initializing.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * Set to true by the first resumeActivity or markFinishRequested, and nothing in this class
     * resets it.
     */
    protected boolean finishRequested = false;

    /**
     * Callback for handleActivityResult, stored by setActivityResultCallback.
     */
    private Callback2<Object> activityResultCallback2;

    /**
     * Every setter here stores its callback before calling the handler because the handler reads
     * the field. With the two steps reversed, the handler would invoke a null or stale callback.
     */
    @Override
    public void setPauseCallback(Callback2<Object> callback) {
        pauseCallback = callback;
        pauseActivity();
    }

    @Override
    public File getFilesDirectory() {
        return getAct().getFilesDir();
    }

    /**
     * Saves app info first and then invokes the callback, which is the reverse of the order in
     * restoreAppState.
     */
    protected void persistAppInfo() {
        UserAppHelper.getInstance().saveAppInfo();
        saveAppInfoCallback.invoke();
    }

    @Override
    public void setBackPressedCallback(Callback2<Object> callback) {
        backPressedCallback = callback;
        onBackPressed();
    }

    /**
     * Request code, result code and data are not handed to the callback, which takes no arguments.
     */
    @Override
    public void setActivityResultCallback(int requestCode, int resultCode, Intent data, Callback2<Object> callback) {
        activityResultCallback2 = callback;
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean setKeyUpCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback) {
        keyUpCallback = callback;
        return onKeyUp(keyCode, event);
    }

    @Override
    public void initLifecycle() { // Implements method from ActivityComponent
    }

    /**
     * initLifecycle runs before initHelper. initHelper builds a new BaseActivityHelper each time,
     * so a second initialize replaces the existing helper.
     */
    protected void initialize() {
        initLifecycle();
        initHelper();
    }

    @Override
    public void initHelper() { // Implements method from ActivityComponent
        activityHelper = new BaseActivityHelper();
        activityHelper.init(getAct());
    }

    @Override
    public void setRestoreStateCallback(Bundle savedInstanceState, Callback2<Object> callback) {
        restoreStateCallback = callback;
        restoreInstanceState(savedInstanceState);
    }

    /**
     * outState is not used, because persistAppInfo takes no bundle and saves through UserAppHelper
     * alone.
     */
    @Override
    public void setSaveAppInfoCallback(Bundle outState, Callback2<Object> callback) {
        saveAppInfoCallback = callback;
        persistAppInfo();
    }

    @Override
    public void markFinishRequested() { // Implements method from ActivityComponent
        this.finishRequested = true;
    }

    @Override
    public void setStartCallback(Callback2<Object> callback) {
        startCallback = callback;
        onStart();
    }

    /**
     * Returns the touch callback's Boolean after unboxing, so a callback that returns null causes
     * a NullPointerException here.
     */
    @Override
    public boolean setTouchEventCallback(MotionEvent event, Callback2<Boolean> callback) {
        touchCallback = callback;
        return onTouchEvent(event);
    }

    @Override
    public void setTrimMemoryCallback(int level, Callback2<Object> callback) {
        trimMemoryCallback = callback;
        onTrimMemory(level);
    }

    public void setVolumeControl(int streamType) {
        getAct().setVolumeControlStream(streamType);
    }

    public Resources getAppResources() {
        return getAct().getResources();
    }

    @Override
    public ApplicationInfo getAppInfo() { // Implements method from ActivityComponent
        return getAct().getApplicationInfo();
    }

    @Override
    public BaseActivityHelper getHelper() { // Implements method from ActivityComponent
        return activityHelper;
    }

    @Override
    public void setNewIntentCallback(Intent intent, Callback2<Object> callback) {
        newIntentCallback = callback;
        handleNewIntent(intent);
    }

    @Override
    public void setCreateCallback(Bundle savedInstanceState, Callback2<Object> callback) {
        createCallback = callback;
        onCreate(savedInstanceState);
    }

    @Override
    public boolean setGenericMotionCallback(MotionEvent event, Callback2<Boolean> callback) {
        motionCallback = callback;
        return handleGenericMotion(event);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getAct().addContentView(view, params);
    }

    @Override
    public String getStringById(int id) { // Implements method from ActivityComponent
        return getAct().getString(id);
    }

    @Override
    public FileOutputStream openPrivateFile(String name, int mode) throws FileNotFoundException {
        return getAct().openFileOutput(name, mode);
    }

    @Override
    public boolean dispatchKeyEventWithCallback(KeyEvent event, Callback2<Boolean> callback) {
        dispatchCallback = callback;
        return dispatchKeyEvent(event);
    }

    /**
     * Ignores the event and returns the unboxed value from dispatchCallback. A null result from
     * the callback throws NullPointerException on unboxing.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchCallback.invoke();
    }

    /**
     * Reads the same dispatchCallback as dispatchKeyEvent, so a direct call right after
     * dispatchKeyEventWithCallback returns the key callback's answer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return dispatchCallback.invoke();
    }

    @Override
    public void setConfigChangedCallback(@NonNull Configuration newConfig, Callback2<Object> callback) {
        configChangedCallback = callback;
        onConfigurationChanged(newConfig);
    }

    @Override
    public View findViewById(int id) { // Implements method from ActivityComponent
        return getAct().findViewById(id);
    }

    @Override
    public void finish() {
        getAct().finish();
    }

    /**
     * Goes through the overridable finish instead of calling getAct().finish() directly, so the
     * guard in FinishGuardActivity also applies to finishAct.
     */
    @Override
    public void finishAct() { // Implements method from ActivityComponent
        this.finish();
    }

    public void broadcastIntent(Intent intent) {
        getAct().sendBroadcast(intent);
    }

    /**
     * Keeps no Activity reference of its own and asks ActManager on each call, so every forwarding
     * method acts on the Activity that ActManager returns at that moment.
     */
    public Activity getAct() {
        return ActManager.getInstance().getActivity();
    }

    @Override
    public AssetManager getAssets() {
        return getAct().getAssets();
    }

    @Override
    public Intent getIntent() { // Implements method from ActivityComponent
        return getAct().getIntent();
    }

    @Override
    public Object getSystemService(String name) {
        return getAct().getSystemService(name);
    }

    @Override
    public Window getWindow() {
        return getAct().getWindow();
    }

    @Override
    public void setActivityResult(int resultCode, Intent data) {
        getAct().setResult(resultCode, data);
    }

    protected void handleNewIntent(Intent intent) {
        newIntentCallback.invoke();
    }

    @Override
    public boolean isFinishing() { // Implements method from ActivityComponent
        return getAct().isFinishing();
    }

    /**
     * The callback runs before UserAppHelper.restoreAppInfo, and the bundle parameter is never
     * read.
     */
    protected void restoreAppState(Bundle savedInstanceState) {
        restoreAppCallback.invoke();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    /**
     * Request code, permissions and grant results are not passed on, because the stored callback
     * takes no arguments.
     */
    @Override
    public void setPermissionCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,
                                      Callback2<Object> callback) {
        permissionCallback = callback;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean setKeyDownCallback(int keyCode, KeyEvent event, Callback2<Boolean> callback) {
        keyDownCallback = callback;
        return onKeyDown(keyCode, event);
    }

    protected void setupViewHelper() {
        viewController.setupView();
    }

    @Override
    public boolean dispatchTouchEventWithCallback(MotionEvent event, Callback2<Boolean> callback) {
        dispatchCallback = callback;
        return dispatchTouchEvent(event);
    }

    @Override
    public void setRestoreAppCallback(Bundle savedInstanceState, Callback2<Object> callback) {
        restoreAppCallback = callback;
        restoreAppState(savedInstanceState);
    }

    /**
     * Runs the callback first, then UserAppHelper.onResume, then the static
     * BaseActivityHelper.onResume. For example, the first resume changes finishRequested from
     * false to true, and later resumes leave it true.
     */
    protected void resumeActivity() {
        resumeCallback.invoke();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!finishRequested) {
            markFinishRequested();
        }
    }

    /**
     * The callback runs before BaseActivityHelper.onPause is told about the Activity.
     */
    protected void pauseActivity() {
        pauseCallback.invoke();
        BaseActivityHelper.onPause(getAct());
    }

    @Override
    public boolean isTaskRoot2() { // Implements method from ActivityHost
        return getAct().isTaskRoot();
    }

    @Override
    public void onBackPressed() {
        backPressedCallback.invoke();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        configChangedCallback.invoke();
    }

    /**
     * With a non-null bundle, app info is restored before the create callback runs. initialize
     * runs last, so on the first create the callback still sees getHelper return null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        createCallback.invoke();
        initialize();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyDownCallback.invoke();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.invoke();
    }

    @Override
    public void onLowMemory() {
        lowMemoryCallback.invoke();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionCallback.invoke();
    }

    @Override
    public void onStart() {
        startCallback.invoke();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchCallback.invoke();
    }

    /**
     * level is not read, so the callback decides on its own what happens on trim.
     */
    @Override
    public void onTrimMemory(int level) {
        trimMemoryCallback.invoke();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocusCallback.invoke();
    }

    @Override
    public void setResumeCallback(Callback2<Object> callback) {
        resumeCallback = callback;
        resumeActivity();
    }

    @Override
    public void setWindowFocusCallback(boolean hasFocus, Callback2<Object> callback) {
        windowFocusCallback = callback;
        onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setPostRestoreCallback(Callback2<Object> callback) {
        postRestoreCallback = callback;
        postRestoreState();
    }

    @Override
    public void setContentView(View view) { // Implements method from ActivityComponent
        viewController.applyContentView(view);
    }

    protected void stopActivity() {
        stopCallback.invoke();
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback2.invoke();
    }

    protected void postRestoreState() {
        postRestoreCallback.invoke();
    }

    /**
     * Must be called before setContentView or setupViewHelper, since both dereference
     * viewController.
     */
    public void setContentViewHelper(ViewController viewHelper) {
        viewController = viewHelper;
    }

    @Override
    public boolean handleGenericMotion(MotionEvent event) {
        return motionCallback.invoke();
    }

    @Override
    public void setStopCallback(Callback2<Object> callback) {
        stopCallback = callback;
        stopActivity();
    }

    /**
     * Release and restart callbacks run at once and are not stored, so no later handler can reach
     * them.
     */
    @Override
    public void setReleaseCallback(Callback2<Object> callback) {
        callback.invoke();
    }

    @Override
    public void setRestartCallback(Callback2<Object> callback) {
        callback.invoke();
    }

    @Override
    public void setLowMemoryCallback(Callback2<Object> callback) {
        lowMemoryCallback = callback;
        onLowMemory();
    }

    protected void restoreInstanceState(Bundle savedInstanceState) {
        restoreStateCallback.invoke();
    }

    @Override
    public void setContentView(int layoutResID) { // Implements method from ActivityComponent
        viewController.applyContentViewId(layoutResID);
    }

    /**
     * Never invokes the callback and always returns null.
     */
    @Override
    public Resources setResourcesCallback(Callback2<Resources> callback) {
        return null; // Implements method from LifecycleCallbacks
    }
}
