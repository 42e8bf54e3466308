package com.common.route;

import android.app.Activity;

import app.router.ServiceRouter;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.contract.ActivityHolder;
import com.common.route.ads.AdsManagerProvider;

/**
 * The splash at start (WelcomeHelperTask): hands the start activity to the ads registered under
 * AdsManagerProvider and reports the end of the splash to the callback that was set.
 */
public class WelcomeActRoute {

    public interface WelcomeActCompleteInterface {
        void onSuccess();

        void onFail();
    }

    private static final WelcomeActRoute instance = new WelcomeActRoute();

    private WelcomeActCompleteInterface splashCallback;

    private WelcomeActRoute() {
    }

    public static WelcomeActRoute getInstance() {
        return instance;
    }

    public void setSplashCallback(WelcomeActCompleteInterface callback) {
        splashCallback = callback;
    }

    /**
     * Without a start activity or registered ads the callback gets onFail at once.
     */
    public void startSplashTask() {
        WelcomeActCompleteInterface callback = splashCallback;
        if (callback == null) {
            return;
        }
        ActivityHolder host = ActManager.getInstance().getHost();
        Activity activity = host == null ? null : host.getAct();
        AdsManagerProvider provider = ServiceRouter.getInstance().getSingleRoute(AdsManagerProvider.class);
        if (activity == null || provider == null) {
            callback.onFail();
            return;
        }
        provider.showSplash(activity, callback);
    }
}
