/*
 * Runs the force-update check on the current game activity and holds the chain until the update
 * callback fires.
 */
package app.task.impl;

import app.task.api.Task;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.ForceUpdateHelper;
import com.common.common.utils.LogUtil;
import com.common.game.MainGameAct;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * {@link Task}
 * 强制升级任务
 */
public class ForceUpdateCheckTask implements Task {

    private static final String tag = "GameTask-ForceUpdateCheckInterceptor";

    @Override
    public void execute(Callback2 callback) {
        BaseAct act = (MainGameAct) ActManager.getInstance().getContextHost();
        // Unlike the certification and payment tasks, this one still runs on a finishing activity.
        // Only a missing host or a missing activity skips it.
        if (act == null || act.getAct() == null) {
            LogUtil.log(tag, "\u5f3a\u5236\u5347\u7ea7\u68c0\u6d4b\u524d\u7f6e\u6761\u4ef6\u4e0d\u6ee1\u8db3\uff0c\u4efb\u52a1\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
            callback.onComplete();
            return;
        }
        ForceUpdateHelper.checkForceUpdate(act.getAct(), new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int state) {
                // Every reported state continues the chain, because the value is not inspected. If
                // the callback never fires, the chain keeps waiting here.
                callback.onComplete();
            }
        });
    }
}
