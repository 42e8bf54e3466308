/*
 * Reads the SentryDsn constant, falling back to null when it is absent, and passes it with the
 * current application to the SentryManager's init when the task runs.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.managers.ManagerClient;
import com.common.common.managers.SentryManager;
import com.common.common.ConstantLookup;
import com.common.tasker.SdkInitTask;

public class SentryInitTask extends SdkInitTask {

    @Override
    public void run() {
        String sSentryDsn = ConstantLookup.getAdsString("SentryDsn",null);
        SentryManager manager = ManagerClient.getManager(SentryManager.class);
        manager.init(UserApp.curApp(),sSentryDsn);
    }
}
