/*
 * Runs the permission check on the current game activity and continues the chain only when the
 * helper reports that it has finished. It uses the same host lookup and the same
 * complete-on-failure fallback as the other activity-bound tasks.
 */
package app.task.impl;

import app.task.api.Task;

import com.common.common.act.BaseAct;
import com.common.common.act.v2.ActManager;
import com.common.common.permission.OnFinishListener;
import com.common.common.permission.PermissionCheckHelper;
import com.common.common.utils.LogUtil;
import com.common.game.MainGameAct;

/**
 * {@link Task}
 * 权限检测任务
 */
public class PermissionCheckTask implements Task {

    private static final String tag = "GameTask-PermissionCheckInterceptor";

    @Override
    public void execute(Callback2 callback) {
        BaseAct act = (MainGameAct) ActManager.getInstance().getContextHost();
        // A finishing activity does not skip this task, so the permission check is still started
        // on an activity that is closing.
        if (act == null || act.getAct() == null) {
            LogUtil.log(tag, "\u6743\u9650\u68c0\u6d4b\u524d\u7f6e\u6761\u4ef6\u4e0d\u6ee1\u8db3\uff0c\u4efb\u52a1\u7ed3\u679c\u76f4\u63a5\u56de\u8c03");
            callback.onComplete();
            return;
        }
        // The listener captures the callback, so completion is deferred until the helper calls
        // onFinish rather than happening when execute returns.
        OnFinishListener onFinishListener = new OnFinishListener() {
            @Override
            public void onFinish() {
                LogUtil.log(tag, "\u6743\u9650\u68c0\u6d4b\u4efb\u52a1\u7ed3\u679c\u56de\u8c03");
                callback.onComplete();
            }
        };
        PermissionCheckHelper.checkPermissions(act.getAct(), onFinishListener);
    }
}
