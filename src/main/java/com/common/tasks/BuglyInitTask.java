package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.route.statistic.bugly.BuglyProvider;
import com.common.tasker.SdkInitTask;

import app.router.ServiceRouter;

public class BuglyInitTask extends SdkInitTask {

    @Override
    public void run() {
        // The id comes from the manifest's meta-data; an empty one reaches initBugly, which warns.
        BuglyProvider provider = ServiceRouter.getInstance().getSingleRoute(BuglyProvider.class);
        if (provider != null) {
            provider.initBugly(UserApp.curApp(), CommonUtil.getAndroidValue("BUGLY_APPID"));
        }
    }
}
