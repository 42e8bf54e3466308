/*
 * Declares access to views, strings, the intent and the helper, plus init and finish hooks.
 * BaseActivityImpl implements it, creates the helper in initHelper and routes both setContentView
 * overloads through a ViewController.
 */
package com.common.common.act.v2.contract;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.common.common.BaseActivityHelper;

/**
 * ActivityComponent 提供视图设置与生命周期相关能力
 */
public interface ActivityComponent {
    Intent getIntent();

    void finishAct();

    View findViewById(int id);

    String getStringById(int id);
    
    ApplicationInfo getAppInfo();
    
    boolean isFinishing();

    BaseActivityHelper getHelper();

    void initHelper();

    void initLifecycle();

    void setContentView(int layoutResID);

    void setContentView(View view);
    
    void markFinishRequested();
}
