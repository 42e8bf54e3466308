/*
 * Static front for privacy features, backed by two routes fetched from ServiceRouter on every
 * call. Methods that use PrivacyProvider check for a missing provider and then do nothing or
 * report a fixed result. Methods that use PrivacyBaseProvider (most names ending in 2, the goto
 * methods, and canCollectUserInfoWithoutLog) use the lookup result with no null check, so that
 * route must be registered. Most methods write a log line under TAG before forwarding.
 */
package com.common.common.privacy;

import app.router.ServiceRouter;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtil;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;

public class PrivacyHelper {

    /**
     * Log tag shared by every log line in this class.
     */
    private static final String TAG = "COM-PrivacyHelper";

    /**
     * 允许收集设备信息以及错误日志收集
     *
     * @return 允许收集为true，否则为false
     */
    public static boolean canCollectUserInfoWithoutLog() {
        // Needs a registered PrivacyBaseProvider, because the lookup result is used with no null
        // check.
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isAllowCollectUserInfoNorLogError();
    }

    /**
     * Go to the app filing gov web page
     */
    public static void gotoAppFilingGovWeb2() {
        LogUtil.log(TAG, "method gotoPrivacyPolicyStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoAppFilingGovWeb();
    }

    public static void closeConfirmPage() {
        LogUtil.log(TAG, "method closeConfirmPage");
        // Does nothing when no PrivacyProvider is registered; onDestroy, the permission frequency
        // methods, reopenConfirmPage and enablePermissionAlert follow the same pattern.
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.closeConfirmPage();
        }
    }

    public static boolean isShowPrivacy2(Context context) {
        LogUtil.log(TAG, "method isShowPrivacy");
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isShowPrivacy(context);
    }

    public static void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        LogUtil.log(TAG, "method enterConfirmPage");
        // With no provider, the delegate, if one is given, completes at once with code 0 and a
        // message, so callers waiting on it are not left pending.
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider == null) {
            if (delegate != null) {
                delegate.onComplete(0, "返回成功");
            }
        } else {
            privacyProvider.enterConfirmPage(context, delegate);
        }
    }

    public static boolean isShowForeignPrivacy2(Context context) {
        LogUtil.log(TAG, "method isShowForeignPrivacy");
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).isShowForeignPrivacy(context);
    }

    /**
     * Forwards the background flag as given, with no log line; needs the base provider route.
     */
    public static void setAppEnterBackgroundState2(boolean isBackground) {
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).setAppEnterBackgroundState(isBackground);
    }

    public static void onDestroy() {
        LogUtil.log(TAG, "method onDestroy");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.onDestroy();
        }
    }

    public static void emptyPermissionFrequencyControl() {
        LogUtil.log(TAG, "method emptyPermissionFrequencyControl");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.emptyPermissionFrequencyControl();
        }
    }

    /**
     * 启用临时修改已同意隐私政策的状态
     */
    public static void enableTempAlreadyAgree2() {
        // Forwards to the base provider with no log line and no null check.
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).enableTempAlreadyAgree();
    }

    public static boolean getOccasionLimitation2() {
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).getOccasionLimitation();
    }

    /**
     * 展示隐私政策
     */
    public static void showPrivacy(Context context, PrivacyDelegate delegate) {
        LogUtil.log(TAG, "method showPrivacy");
        // With no provider, the delegate completes immediately with code 1, a different code from
        // the one enterConfirmPage uses in the same case.
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider == null) {
            if (delegate != null) {
                delegate.onComplete(1, "PrivacyManagerTest");
            }
        } else {
            privacyProvider.showPrivacy(context, delegate);
        }
    }

    public static void reopenConfirmPage() {
        LogUtil.log(TAG, "method reopenConfirmPage");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.reopenConfirmPage();
        }
    }

    /**
     * Forwards the page type and flag unchanged; needs the base provider route.
     */
    public static void openPrivacyActivity2(Activity activity, String pageType, boolean flag) {
        LogUtil.log(TAG, "method openPrivacyActivity");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).openPrivacyActivity(activity, pageType, flag);
    }

    public static void resetPermissionFrequencyControlStartTime() {
        LogUtil.log(TAG, "method resetPermissionFrequencyControlStartTime");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.resetPermissionFrequencyControlStartTime();
        }
    }

    /**
     * The annotation marks the method for WebView JavaScript bridges. Like the other goto methods,
     * it passes the activity to the base provider without a null check.
     */
    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity activity) {
        LogUtil.log(TAG, "method gotoPrivacyForeignStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoPrivacyForeign(activity);
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        LogUtil.log(TAG, "method gotoPrivacyPolicyStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoPrivacyPolicy(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity activity) {
        LogUtil.log(TAG, "method gotoTermsServiceForeignStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoTermsServiceForeign(activity);
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        LogUtil.log(TAG, "method gotoTermsServiceStatic");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).gotoTermsService(activity);
    }

    /**
     * 允许收集用户信息
     *
     * @return 允许收集为TRUE，否则为false
     */
    public static boolean allowCollectUserInfo2() {
        // The same direct forward as canCollectUserInfoWithoutLog, but to allowCollectUserInfo.
        return ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).allowCollectUserInfo();
    }

    /**
     * Returns true when no PrivacyProvider is registered, so apps without that route are reported
     * as agreed.
     */
    public static boolean isAgreePrivacy() {
        LogUtil.log(TAG, "method isAgreePrivacy");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            return privacyProvider.isAgreePrivacy();
        }
        return true;
    }

    public static void enablePermissionAlert() {
        LogUtil.log(TAG, "method enablePermissionAlert");
        PrivacyProvider privacyProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        if (privacyProvider != null) {
            privacyProvider.enablePermissionAlert();
        }
    }

    /**
     * Passes the page type, UI version and offline path unchanged to the base provider.
     */
    public static void openPrivacyActivityWithOffline2(Activity activity, String pageType, String uiVer, String offlinePath) {
        LogUtil.log(TAG, "method openPrivacyActivityWithOffline");
        ServiceRouter.getInstance().getSingleRoute(PrivacyBaseProvider.class).openPrivacyActivityWithOffline(activity, pageType, uiVer, offlinePath);
    }
}
