package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.MiitHelper;
import com.common.tasker.qqHf_2;

public class MiitInitTask extends qqHf_2 {

    @Override
    public void run() {
        MiitHelper.initIds(UserApp.curApp());
    }
}
