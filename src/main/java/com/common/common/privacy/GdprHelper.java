/*
 * Static front for GDPR features: every method looks up the GDPRProvider route from ServiceRouter
 * on each call and forwards to it. When no provider is registered, each method returns a fixed
 * fallback instead. Privacy data use, data collection and personal ads are allowed; the agreement,
 * dialog, engagement and EEA checks report false; the state code is 0; init does nothing; and both
 * show methods complete the delegate at once.
 */
package com.common.common.privacy;

import app.router.ServiceRouter;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;

public class GdprHelper {

    public static void showGdprInApp(Context context, int style, String uiVer, NewGDPRDelegate delegate) {
        // With no provider, the delegate, if one is given, completes immediately with codes -1 and
        // 1 and a message, so callers waiting on it are not left pending.
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            if (delegate != null) {
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            provider.showGDPRInApp(context, style, uiVer, delegate);
        }
    }

    public static boolean isShowingGdprDialog() {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.isShowingGDPRDialog();
        }
    }

    /**
     * Returns true when no provider is registered.
     */
    public static boolean canUsePrivacyData(Context context) {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.canUsePrivacyDataInEEA(context);
        }
    }

    /**
     * Returns false when no provider is registered.
     */
    public static boolean isAlreadyAgreedGdpr() {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.isAlreadyAgreedGDPR();
        }
    }

    public static void showGdprInLauncher(Context context, NewGDPRDelegate delegate) {
        // Completes the delegate immediately, as showGdprInApp does, when no provider is
        // registered.
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            if (delegate != null) {
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        } else {
            provider.showGDPRInLauncher(context, delegate);
        }
    }

    /**
     * Returns 0 when no provider is registered.
     */
    public static int getGdprStateCode(Context context) {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return 0;
        } else {
            return provider.getGDPRStateCode(context);
        }
    }

    /**
     * Returns true when no provider is registered, like canUsePrivacyData and canCollectData.
     */
    public static boolean isAllowShowPersonalAds(Context context) {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.isAllowShowPersonalAds(context);
        }
    }

    public static boolean isSatisfiedGdprEngagement() {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.isSatisfiedGDPREngagement();
        }
    }

    public static boolean canCollectData(Context context) {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return true;
        } else {
            return provider.canCollectDataInEEA(context);
        }
    }

    /**
     * Returns false when no provider is registered, so the location then counts as neither inside
     * the EEA nor unknown.
     */
    public static boolean isLocationInEeaOrUnknown() {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider == null) {
            return false;
        } else {
            return provider.locationInEeaOrUnknown();
        }
    }

    /**
     * Does nothing when no provider is registered.
     */
    public static void initGdpr(Context context) {
        GDPRProvider provider = ServiceRouter.getInstance().getSingleRoute(GDPRProvider.class);
        if (provider != null) {
            provider.init(context);
        }
    }
}
