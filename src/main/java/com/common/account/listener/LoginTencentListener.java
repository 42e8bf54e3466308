/*
 * Every hook defaults to doing nothing, so subclasses override only the activity-result,
 * jump-login, finish and new-intent steps they need.
 */
package com.common.account.listener;

import android.app.Activity;
import android.content.Intent;

/**
 * qq启动的过程中的回调
 */
public abstract class LoginTencentListener {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void jumpLogin(Activity activity, String url) {

    }

    public void jumpFinish(){

    }

    public void jumpOnNewIntent(Activity activity, Intent intent) {

    }
}
