/*
 * Static facade over two router services: each call looks up a PrivacyBaseProvider or a
 * PrivacyProvider through ServiceRouter and forwards to it, and most methods log their name first.
 * Calls on PrivacyBaseProvider use the lookup result directly, so they need that provider
 * registered. Calls on PrivacyProvider check for null and then either do nothing or supply a
 * default result. No state is kept here, and every call repeats the lookup.
 */
package com.common.common.policy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.Logger;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import app.router.ServiceRouter;

/**
 * 隐私工具类
 */

public class PrivacyHelper {

    private static final String TAG = "COM-PrivacyHelper";

    // Webview方法：进入WebviewActivity的隐私政策
    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity context) {
        Logger.LogD(TAG, "method gotoPrivacyPolicyStatic");
        // The Activity reaches the provider unchanged; this wrapper adds only the debug log.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoPrivacyPolicy(context);
    }

    // Webview方法：进入WebviewActivity的服务协议条款
    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity context) {
        Logger.LogD(TAG, "method gotoTermsServiceStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoTermsService(context);
    }

    // Webview方法：进入WebviewActivity的国际版隐私权条款
    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity context) {
        Logger.LogD(TAG, "method gotoPrivacyForeignStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoPrivacyForeign(context);
    }

    // Webview方法：进入WebviewActivity的国际版服务协议条款
    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity context) {
        Logger.LogD(TAG, "method gotoTermsServiceForeignStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoTermsServiceForeign(context);
    }

    /**
     * 打开本地H5方法和链接跳转，设置是否展示历史返回按钮和返回箭头
     * @param context
     * @param filePath 文件路径
     * @param showBack  是否展示历史返回按钮
     */
    public static void showWebView(Activity context, String filePath, boolean showBack) {
        Logger.LogD(TAG, "method openPrivacyActivity");
        // The log text names the provider method openPrivacyActivity rather than this method, so
        // search for that name when tracing the call.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).openPrivacyActivity(context, filePath, showBack);
    }

    /**
     * 打开本地H5方法和链接跳转，设置标题名
     * @param context
     * @param filePath 文件路径
     * @param title 标题名称
     * @param url  链接地址
     */
    public static void showWebView(Activity context, String filePath, String title, String url) {
        Logger.LogD(TAG, "method openPrivacyActivityWithOffline");
        // This overload routes to openPrivacyActivityWithOffline instead. Java picks it when a
        // title and a url String are passed in place of the boolean showBack.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).openPrivacyActivityWithOffline(context, filePath, title, url);
    }

    // Webview方法：进入应用备案信息页面
    public static void gotoAppFilingGovWebStatic() {
        // The log line reuses the gotoPrivacyPolicyStatic label, so log output alone does not tell
        // this call apart from the privacy policy one.
        Logger.LogD(TAG, "method gotoPrivacyPolicyStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoAppFilingGovWeb();
    }

    //--------------------------------------------PrivacyManager.PrivacyProvider START----------------------------------------------

    public static boolean isShowPrivacy(Context context) {
        Logger.LogD(TAG, "method isShowPrivacy");
        // There is no null check here: unlike the PrivacyProvider calls below, this requires a
        // PrivacyBaseProvider to be registered.
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isShowPrivacy(context);
    }

    public static boolean isShowForeignPrivacy(Context context) {
        Logger.LogD(TAG, "method isShowForeignPrivacy");
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isShowForeignPrivacy(context);
    }

    public static void enablePermissionAlert() {
        Logger.LogD(TAG, "method enablePermissionAlert");
        // The PrivacyProvider may be absent, so this method and the following void methods do
        // nothing when the lookup returns null.
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.enablePermissionAlert();
        }
    }

    public static void resetPermissionFrequencyControlStartTime() {
        Logger.LogD(TAG, "method resetPermissionFrequencyControlStartTime");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.resetPermissionFrequencyControlStartTime();
        }
    }

    public static void emptyPermissionFrequencyControl() {
        Logger.LogD(TAG, "method emptyPermissionFrequencyControl");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.emptyPermissionFrequencyControl();
        }
    }

    public static void onDestroy() {
        Logger.LogD(TAG, "method onDestroy");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            // onDestroy is only forwarded; this class holds nothing of its own to release.
            provider.onDestroy();
        }
    }

    public static void closeConfirmPage() {
        Logger.LogD(TAG, "method closeConfirmPage");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.closeConfirmPage();
        }
    }

    public static void reopenConfirmPage() {
        Logger.LogD(TAG, "method reopenConfirmPage");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.reopenConfirmPage();
        }
    }

    public static boolean isAgreePrivacy() {
        Logger.LogD(TAG, "method isAgreePrivacy");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        // With no PrivacyProvider registered, privacy counts as already agreed, so callers gating
        // on this proceed.
        return provider != null ? provider.isAgreePrivacy() : true;
    }

    /**
     * 显示协议弹窗
     *
     * @param context
     * @param delegate
     */
    public static void showPrivacy(Context context, PrivacyDelegate delegate) {
        Logger.LogD(TAG, "method showPrivacy");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.showPrivacy(context, delegate);
        } else {
            // Without a provider the delegate is still answered synchronously, with code 1 and the
            // message PrivacyManagerTest, so callers waiting on onComplete are not left waiting.
            if (delegate != null) {
                delegate.onComplete(1, "PrivacyManagerTest");
            }
        }
    }

    /**
     * 进入协议确认界面
     *
     * @param context
     * @param delegate
     */
    public static void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        Logger.LogD(TAG, "method enterConfirmPage");
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (provider != null) {
            provider.enterConfirmPage(context, delegate);
        } else {
            // Here the fallback reports code 0 with a success message, unlike showPrivacy, which
            // reports 1.
            if (delegate != null) {
                delegate.onComplete(0, "返回成功");
            }
        }
    }

    /**
     * 临时启用同意协议状态
     */
    public static void enableTempAlreadyAgree() {
        // This method and the remaining ones skip logging and, like the other PrivacyBaseProvider
        // calls, use the lookup result without a null check.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).enableTempAlreadyAgree();
    }

    /**
     * 是否允许获取敏感信息
     *
     * @return true:允许获取 false:不允许
     */
    public static boolean allowCollectUserInfo() {
        // Returns whatever the provider decides; nothing here caches the answer, so each call asks
        // again.
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).allowCollectUserInfo();
    }

    /**
     * 是否允许获取敏感信息或是记录日志,true:允许获取 false:不允许
     */
    public static boolean isAllowCollectUserInfoNorLogError() {
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isAllowCollectUserInfoNorLogError();
    }

    // 是否允许弹出同意协议弹框
    public static boolean getOccasionLimitation() {
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).getOccasionLimitation();
    }

    // 设置App是否处于后台状态
    public static void setAppEnterBackgroundState(boolean isBackgourd) {
        // The flag is handed to the provider as is; this class keeps no copy of the background
        // state.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).setAppEnterBackgroundState(isBackgourd);
    }

    //--------------------------------------------PrivacyManager.PrivacyProvider END----------------------------------------------
}
