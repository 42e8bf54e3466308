/*
 * Task that hands the current application to MiitHelper.initIds when run.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.MiitHelper;
import com.common.tasker.SdkInitTask;

public class MiitInitTask extends SdkInitTask {

    @Override
    public void run() {
        MiitHelper.initIds(UserApp.curApp());
    }
}
