/*
 * Sends analytics for the update flow. Each method logs its own name and tracks the event
 * "dbt_app_update" through EventStatistic with a freshly built parameter map. User actions set
 * "type" to "click_type" and put the action value under a "click_type" key. Flow stages set "type"
 * to "update_do_show" and put the stage value under a "stage" key. The class keeps no state, so
 * the methods can be called in any order.
 */
package update.util;

import com.common.common.statistic.EventStatistic;
import com.common.common.utils.LogUtil;

import java.util.HashMap;

public class UpdateStatistics {
    private static final String EVENT_NAME = "dbt_app_update";
    private static final String TAG = "Update-UpdateStatisticUtil";

    //跳转商店更新
    public static void reportGotoMarketDown() {
        LogUtil.info(TAG, "reportGotoMarket");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "goto_market_down");
        // Tracked with the action value "goto_market_down"; nothing here records whether the
        // market actually opened.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //进入游戏
    public static void reportEnterGame() {
        LogUtil.info(TAG, "reportEnterGame");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "enter_game");
        // Records the "enter_game" action. The map is built anew on every call, so events never
        // share parameters.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //调用更新展示
    public static void reportCallShowUpgrade() {
        LogUtil.info(TAG, "reportCallShowUpgrade");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "call_show_upgrade");
        // The stage value "call_show_upgrade" is separate from the "update_dialog_show" stage that
        // reportDialogShow sends.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //安装提示弹框显示
    public static void reportInstallDialogShow() {
        LogUtil.info(TAG, "reportInstallDialogShow");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "install_dialog_show");
        // "install_dialog_show" differs from "update_dialog_show", so install and update dialogs
        // are counted apart.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //点击安装
    public static void reportClickInstall() {
        LogUtil.info(TAG, "reportClickInstall");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "click_install");
        // "click_install" records only the click; a finished install is the separate
        // "install_package_success" stage.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //检测到有更新
    public static void reportHaveNewVersion() {
        LogUtil.info(TAG, "reportHaveNewVersion");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "have_new_version");
        // "have_new_version" and "no_new_version" (from reportNotHaveNewVersion) are the two check
        // outcomes.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //请求配置接口切没拿到成功结果
    public static void reportRequestConfigFail() {
        LogUtil.info(TAG, "reportRequestConfigFail");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "request_config_fail");
        // Sends only the "request_config_fail" stage value, with no error detail.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //检测到安装包安装成功
    public static void reportInstallPackageSuccess() {
        LogUtil.info(TAG, "reportInstallPackageSuccess");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "install_package_success");
        // UpdateCommonUtils.checkInstallSuccess calls this when the stored version name differs
        // from the running one.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //点击更新下载按钮
    public static void reportClickDownload() {
        LogUtil.info(TAG, "reportClickDownload");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "click_download");
        // "click_download" records the button press; a completed download is the separate
        // "download_success" stage.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //点击放弃更新
    public static void reportClickGiveUpUpdate() {
        LogUtil.info(TAG, "reportClickGiveUpUpdate");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "click_give_up_update");
        // Like every click event, this carries a "click_type" value and no "stage" key.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //弹出更新弹框
    public static void reportDialogShow() {
        LogUtil.info(TAG, "reportDialogShow");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "update_dialog_show");
        // Shares the event name with every other report; only the stage value "update_dialog_show"
        // tells it apart.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //请求配置接口成功
    public static void reportRequestConfigSuccess() {
        LogUtil.info(TAG, "reportRequestConfigSuccess");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "request_config_success");
        // "request_config_success" is the counterpart of "request_config_fail" from
        // reportRequestConfigFail.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //普通下载成功通知
    public static void reportNormalDownloadSuccess() {
        LogUtil.info(TAG, "reportNormalDownloadSuccess");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "download_success");
        // The stage value is "download_success", not the method's name, so analytics queries must
        // match this value.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //检测结果:无新版本
    public static void reportNotHaveNewVersion() {
        LogUtil.info(TAG, "reportNotHaveNewVersion");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "no_new_version");
        // "no_new_version" is the negative outcome beside "have_new_version".
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //点击调用接口, 检测是否需要更新
    public static void reportCallConfig() {
        LogUtil.info(TAG, "reportCallConfig");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "call_config");
        // "call_config" marks the request itself; its result is reported by the config success or
        // fail stages.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //一启动校验GameActivty不存在
    public static void reportGameActNotExist() {
        LogUtil.info(TAG, "reportGameActNotExist");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "update_do_show");
        params.put("stage", "gameact_not_exist");
        // The stage value "gameact_not_exist" must be matched exactly as written in queries.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
    //点击退出游戏按钮
    public static void reportClickExitGame() {
        LogUtil.info(TAG, "reportClickExitGame");
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "click_type");
        params.put("click_type", "click_exit_game");
        // As with the other clicks, the key for the action value has the same name, "click_type",
        // as the type value.
        EventStatistic.trackEventMap(EVENT_NAME, params);
    }
}
