/*
 * Decides whether the app should offer an upgrade and tells the caller of showUpgradeDialog when
 * it may proceed. onWelcomeLoadConfig runs first. It stops early with a no-update state when an
 * online switch is "0" or the region is not inland. Otherwise it asks an UpdateChecker, whose
 * result callback stores the state and wakes any waiting observer. Both entry points share
 * updateConfigState, firstShowDialog, the callback and the pending observer, and they may arrive
 * in either order.
 */
package app.upgrade.impl;

import update.mediator.UpdateChecker;
import update.callback.CheckCallback;
import update.callback.DoneCallback;
import update.util.UpdateCommonUtils;
import update.util.UpdateStatistics;

import android.text.TextUtils;

import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.LogUtil;
import com.common.common.utils.RegionUtils;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

public class UpgradeProviderImpl implements UpgradeProvider {
    private final String TAG = "Update-UpgradeProviderImpl";
    //升级模块版本
    private final String VERSION = "1.1.2";
    /**
     * Created lazily by onWelcomeLoadConfig. The STATE_HAS_UPDATE branch can dereference it
     * without a check because only this checker's result callback sets that state.
     */
    private UpdateChecker upgradeChecker;
    private IUpgradeCallBack upgradeCallback;
    private ConfigObserver configObserver;
    private final int STATE_UNKNOWN = -1;//未知状态
    private final int STATE_NO_UPDATE = 0;//没有更新
    private final int STATE_HAS_UPDATE = 1;//有更新
    /**
     * Starts true and is cleared by the first handleUpdateState call in any branch; tryShowDialog
     * fires a pending observer only once it is false.
     */
    private boolean firstShowDialog = true;//是否第一次显示升级对话框
    private int updateConfigState = STATE_UNKNOWN;//内部升级状态，内部使用

    /**
     * 非国内地区时不检查更新
     */
    private boolean shouldSkipForRegion() {
        boolean isInland = RegionUtils.isInland();
        if (!isInland) {
            LogUtil.d(TAG, "开屏页不需要检查更新...是否国内地区>" + isInland);
            // Recording no update here lets showUpgradeDialog answer at once instead of parking an
            // observer that no check would ever fire.
            updateConfigState = STATE_NO_UPDATE;
            return true;
        }
        return false;
    }

    /**
     * 尝试着显示升级对话框
     */
    private void tryShowDialog() {
        LogUtil.i(TAG, "tryShowUpgradeDialog iConfigObserver : " + configObserver + ",isFirstShowUpgradeDialog : " + firstShowDialog);
        if (configObserver != null) {
            if (!firstShowDialog) {
                configObserver.onConfigReady();
            }
        }
    }

    private void handleUpdateState() {
        switch (updateConfigState) {
            case STATE_NO_UPDATE:
                firstShowDialog = false;
                if (upgradeCallback != null) {//callback有可能为空
                    upgradeCallback.showDialogCallback(STATE_NO_UPDATE);
                    // Clearing the callback means the caller hears the final answer once; a later
                    // showUpgradeDialog must supply a callback again.
                    upgradeCallback = null;
                }
                break;
            case STATE_HAS_UPDATE:
                firstShowDialog = false;
                // With an update available, the callback is notified only after the checker
                // reports its download info is done, and it is then told STATE_NO_UPDATE.
                upgradeChecker.onDownloadInfo(new DoneCallback() {
                    @Override
                    public void onDone() {
                        if (upgradeCallback != null) {
                            upgradeCallback.showDialogCallback(STATE_NO_UPDATE);
                            upgradeCallback = null;
                        }
                    }
                });
                break;
            default:
                LogUtil.d(TAG, "升级配置还未拉取到,是否为第一次=" + firstShowDialog);
                // Result not known yet: the first request is answered at once with
                // STATE_HAS_UPDATE, and the callback reference is kept.
                if (firstShowDialog) {
                    firstShowDialog = false;
                    if (upgradeCallback != null) {
                        upgradeCallback.showDialogCallback(STATE_HAS_UPDATE);
                    }
                } else {
                    // Later requests made before the result park an observer. The check callback's
                    // tryShowDialog runs it, which re-enters this method with the known state and
                    // then drops the observer.
                    configObserver = new ConfigObserver() {
                        @Override
                        public void onConfigReady() {
                            handleUpdateState();
                            configObserver = null;
                        }
                    };
                }
                break;
        }
    }

    /**
     * 是否禁用了升级
     */
    private boolean isUpgradeDisabled() {
        String doConfigSwitch = OnlineConfig.getParam("DoConfigSwitch");
        //0为关闭
        if (!TextUtils.isEmpty(doConfigSwitch) && TextUtils.equals("0", doConfigSwitch)) {
            LogUtil.d(TAG, "配置了关闭升级的在线参数 ");
            updateConfigState = STATE_NO_UPDATE;
            return true;
        }
        return false;
    }

    /**
     * 开屏页面检查升级
     */
    @Override
    public void onWelcomeLoadConfig() {
        LogUtil.d(TAG, "onWelcomeLoadConfig()");
        UpdateStatistics.reportCallConfig();

        //根据在线配置是否关闭升级
        if (isUpgradeDisabled()) {
            return;
        }

        if (shouldSkipForRegion()) {
            return;
        }

        UpdateCommonUtils.checkInstallSuccess();

        if (upgradeChecker == null) {
            upgradeChecker = new UpdateChecker();
        }

        upgradeChecker.onCheckResult(new CheckCallback() {
            @Override
            public void onCheckResult(boolean hasUpdate) {
                LogUtil.d(TAG, "检查更新回调..> " + hasUpdate);
                updateConfigState = hasUpdate ? STATE_HAS_UPDATE : STATE_NO_UPDATE;
                tryShowDialog();
            }
        });
    }

    /**
     * 显示升级对话框
     */
    @Override
    public void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack) {
        LogUtil.d(TAG, "showUpgradeDialog() updateConfigState = " + updateConfigState + ", upgradeCallBack = " + iUpgradeCallBack);
        UpdateStatistics.reportCallShowUpgrade();

        upgradeCallback = iUpgradeCallBack;
        handleUpdateState();
    }

    interface ConfigObserver {
        void onConfigReady();
    }
}
