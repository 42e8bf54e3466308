/*
 * Fetches the registered HWIAMManager from ManagerClient and calls its initSDK when this init task
 * runs.
 */
package com.common.tasks;

import com.common.common.managers.HWIAMManager;
import com.common.common.managers.ManagerClient;
import com.common.tasker.SdkInitTask;

public class HIAMInitTask extends SdkInitTask {

    @Override
    public void run() {
        HWIAMManager iamManager = ManagerClient.getManager(HWIAMManager.class);
        iamManager.initSDK();
    }
}
