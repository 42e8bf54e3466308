/*
 * Android activity base that, on recreation from a saved bundle, restores app info before creating
 * and initializing its BaseActivityHelper, and forwards resume and pause to UserAppHelper and to
 * BaseActivityHelper's static hooks.
 */
package com.common.common.act;

import android.app.Activity;
import android.os.Bundle;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.contract.ActivityAccess;

/**
 * Base of the game activity: binds a BaseActivityHelper and passes the lifecycle to the app
 * helpers (resume/pause to the statistics, saved state to the app info).
 */
public class BaseAct extends Activity implements ActivityAccess {
    protected BaseActivityHelper activityHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so only then is the info saved
        // by onSaveInstanceState read back, before the helper is initialized.
        if (savedInstanceState != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        activityHelper = new BaseActivityHelper();
        activityHelper.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserAppHelper.getInstance().onResume(this);
        BaseActivityHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseActivityHelper.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // App info is saved before super writes the bundle.
        UserAppHelper.getInstance().saveAppInfo();
        super.onSaveInstanceState(outState);
    }

    /**
     * Null until onCreate has run.
     */
    public BaseActivityHelper getHelper() {
        return activityHelper;
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @Override
    public void finishAct() {
        finish();
    }
}
