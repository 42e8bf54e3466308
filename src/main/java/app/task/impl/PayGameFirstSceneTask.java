/*
 * Notifies the payment helper that the game's first scene has loaded, passing the current
 * activity, then completes at once.
 */
package app.task.impl;

import app.task.api.Task;

import com.common.common.helper.PayManagerHelper;
import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.utils.LogUtil;
import com.common.game.MainGameAct;

/**
 * {@link Task}
 * 支付第一帧任务
 */
public class PayGameFirstSceneTask implements Task {

    private static final String tag = "GameTask-PayGameFirstSceneInterceptor";

    @Override
    public void execute(Callback2 callback) {
        BaseAct act = (MainGameAct) ActManager.getInstance().getContextHost();
        // A missing host, a missing activity or a finishing activity skips the notification. The
        // task still completes so that later tasks run.
        if (act == null || act.getAct() == null || act.getAct().isFinishing()) {
            LogUtil.log(tag, "\u652f\u4ed8\u7b2c\u4e00\u5e27\u524d\u7f6e\u6761\u4ef6\u4e0d\u6ee1\u8db3,\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
            callback.onComplete();
            return;
        }
        PayManagerHelper.getInstance().initInGameFirstSceneLoadEnd(act.getAct());
        LogUtil.log(tag, "\u6e38\u620f\u7b2c\u4e00\u5e27\u8c03\u7528\uff0c\u901a\u77e5\u652f\u4ed8");
        // Completion does not wait on the payment helper. The chain moves on as soon as the
        // notification call returns.
        callback.onComplete();
    }
}
