/*
 * Starts the certification check on the current game activity and completes immediately, without
 * waiting for any result from the check.
 */
package app.task.impl;

import app.task.api.Task;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.helper.CertificationHelper;
import com.common.common.utils.LogUtil;
import com.common.game.MainGameAct;

/**
 * {@link Task}
 * 实名认证检测任务
 */
public class CertificationCheckTask implements Task {

    private static final String tag = "GameTask-CertificationCheckInterceptor";

    @Override
    public void execute(Callback2 callback) {
        BaseAct act = (MainGameAct) ActManager.getInstance().getContextHost();
        // A missing host, a missing activity or a finishing activity skips the check. The task
        // still completes, so the chain moves on.
        if (act == null || act.getAct() == null || act.getAct().isFinishing()) {
            LogUtil.log(tag, "\u5b9e\u540d\u8ba4\u8bc1\u524d\u7f6e\u6761\u4ef6\u4e0d\u6ee1\u8db3\uff0c\u4efb\u52a1\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
            callback.onComplete();
            return;
        }
        CertificationHelper.startCheck(act.getAct());
        LogUtil.log(tag, "\u5f00\u59cb\u68c0\u6d4b\u5b9e\u540d\u8ba4\u8bc1\u7ed3\u679c\u56de\u8c03");
        // No callback from CertificationHelper is awaited, so the next task starts as soon as
        // startCheck returns.
        callback.onComplete();
    }
}
