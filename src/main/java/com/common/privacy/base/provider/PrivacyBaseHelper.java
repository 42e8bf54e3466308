package com.common.privacy.base.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.WebviewAct;
import com.common.common.utils.ChannelFlagHelper;
import com.common.common.utils.LogUtil;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;

import app.router.ServiceRouter;

/**
 * PrivacyBaseProvider registered by PrivacyBaseRouteRegistrar, with the static calls of the consent
 * dialog (PrivacyDialogProvider). Pages open in WebviewAct: the online URL is the string resource
 * privacy_*_url (empty: none), the offline one the asset page privacy/&lt;page&gt;.html.
 */
public class PrivacyBaseHelper implements PrivacyBaseProvider {
    private static final String TAG = "PrivacyBaseHelper";

    public static final String PAGE_PRIVACY = "privacy_policy";
    public static final String PAGE_AGREEMENT = "privacy_agreement";
    public static final String PAGE_PRIVACY_FOREIGN = "privacy_policy_foreign";
    public static final String PAGE_AGREEMENT_FOREIGN = "privacy_agreement_foreign";
    private static final String OFFLINE_ROOT = "file:///android_asset/privacy/";

    /** Set once the consent check of this run is settled (agreed, or no dialog needed). */
    private static volatile boolean privacyChecked;
    private static volatile boolean tempAlreadyAgree;
    private static volatile boolean appInBackground;

    public static void onPrivacyChecked() {
        privacyChecked = true;
    }

    public static void openPrivacyPolicy(Activity activity) {
        openPage(activity, PAGE_PRIVACY);
    }

    public static void openUserAgreement(Activity activity) {
        openPage(activity, PAGE_AGREEMENT);
    }

    /** Opens a named page: online URL from the string resource "<page>_url", offline from the assets. */
    static void openPage(Context context, String page) {
        startWebview(context, urlResource(context, page + "_url"), OFFLINE_ROOT + page + ".html");
    }

    private static String urlResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    static void startWebview(Context context, String onlineUrl, String offlineUrl) {
        LogUtil.log(TAG, "open online=" + onlineUrl + " offline=" + offlineUrl);
        Intent intent = new Intent(context, WebviewAct.class);
        intent.putExtra("onlineUrl", onlineUrl);
        intent.putExtra("offlineUrl", offlineUrl);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A page given as a bare file name is taken from the privacy assets. */
    private static String offlinePath(String path) {
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return path;
        }
        return OFFLINE_ROOT + path;
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        openPage(activity, PAGE_PRIVACY);
    }

    @Override
    public void gotoTermsService(Activity activity) {
        openPage(activity, PAGE_AGREEMENT);
    }

    @Override
    public void gotoPrivacyForeign(Activity activity) {
        openPage(activity, PAGE_PRIVACY_FOREIGN);
    }

    @Override
    public void gotoTermsServiceForeign(Activity activity) {
        openPage(activity, PAGE_AGREEMENT_FOREIGN);
    }

    /** filePath: a local page (file name under the privacy assets, or a URL); flag: show back (WebviewAct always has it). */
    @Override
    public void openPrivacyActivity(Activity activity, String filePath, boolean flag) {
        startWebview(activity, "", offlinePath(filePath));
    }

    /** filePath: the local page; url: the online page, shown when the device is online. */
    @Override
    public void openPrivacyActivityWithOffline(Activity activity, String filePath, String title, String url) {
        startWebview(activity, url, offlinePath(filePath));
    }

    @Override
    public void gotoAppFilingGovWeb() {
        Context context = UserAppHelper.curApp();
        startWebview(context, urlResource(context, "privacy_filing_gov_url"), OFFLINE_ROOT + PAGE_PRIVACY + ".html");
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        return !isShowForeignPrivacy(context);
    }

    @Override
    public boolean isShowForeignPrivacy(Context context) {
        String region = ChannelFlagHelper.getInstance().getRegion();
        return !TextUtils.isEmpty(region) && !"cn".equalsIgnoreCase(region);
    }

    @Override
    public void enableTempAlreadyAgree() {
        tempAlreadyAgree = true;
    }

    @Override
    public boolean allowCollectUserInfo() {
        boolean allow = isAllowCollectUserInfoNorLogError();
        if (!allow) {
            LogUtil.log(TAG, "collecting user info not allowed: privacy not agreed or app in background");
        }
        return allow;
    }

    /** Same rule as allowCollectUserInfo, without the log line. */
    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        if (appInBackground) {
            return false;
        }
        if (privacyChecked || tempAlreadyAgree) {
            return true;
        }
        PrivacyProvider provider = ServiceRouter.getInstance().getSingleRoute(PrivacyProvider.class);
        return provider == null || provider.isAgreePrivacy();
    }

    /** Whether the consent dialog may show now: not while the app is in the background. */
    @Override
    public boolean getOccasionLimitation() {
        return !appInBackground;
    }

    @Override
    public void setAppEnterBackgroundState(boolean isBackground) {
        appInBackground = isBackground;
    }
}
