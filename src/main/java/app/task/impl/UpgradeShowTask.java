/*
 * Shows the upgrade dialog and completes when the dialog callback reports a state. For state 1,
 * the task appends a new copy of itself to the running chain, so the dialog is tried again after
 * the remaining tasks.
 */
package app.task.impl;

import app.task.chain.TaskChain;
import app.task.api.Task;

import com.common.common.helper.UpgradeHelper;
import com.common.common.utils.LogUtil;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * {@link Task}
 * 升级弹窗任务
 */
public class UpgradeShowTask implements Task {

    private String tag = "GameTask-UpgradeShowInterceptor";

    @Override
    public void execute(Callback2 callback) {
        UpgradeHelper.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int state) {
                LogUtil.log(tag, "\u5347\u7ea7\u5f39\u7a97\u4efb\u52a1\u7ed3\u679c\u56de\u8c03");
                if (state == 1) {
                    LogUtil.log(tag, "\u5347\u7ea7\u914d\u7f6e\u7ed3\u679c\u672a\u83b7\u53d6\u5230");
                    //未获取到升级配置时，把自己重新加入任务链
                    if (callback instanceof TaskChain) {
                        ((TaskChain) callback).addTask(new UpgradeShowTask());
                    }
                }
                callback.onComplete();
            }
        });
    }
}
