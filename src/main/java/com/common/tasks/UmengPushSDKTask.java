/*
 * Starts push initialization for the current application context when the task runs, and does
 * nothing at all when no context is available yet.
 */
package com.common.tasks;

import android.content.Context;

import com.common.common.managers.ManagerClient;
import com.common.common.managers.UmengPushManager;
import com.common.common.UserAppHelper;
import com.common.tasker.PushSdkInitTask;

public class UmengPushSDKTask extends PushSdkInitTask {

	@Override
	public void run() {
		Context appContext = UserAppHelper.curApp();
		if (appContext != null) {
			// Registration has to come before getManager so the lookup can resolve the
			// implementation by this class name.
			ManagerClient.registerManager(UmengPushManager.class, "com.common.third.manager.UmengPushManagerImp");
			UmengPushManager umengPushHelp = ManagerClient.getManager(UmengPushManager.class);
			umengPushHelp.initPushSdk(appContext);
		}
	}
}
