/*
 * Looks up the single routed app.login.api.LoginViewFactory on first use and caches its
 * main-thread proxy; couldSupportUi and createView share that lookup. A null route is not cached,
 * so each call asks the router again until one is found. createView delegates to createLoginView,
 * or returns null when no factory is routed.
 */
package com.common.account.helper;

import android.content.Context;

import com.common.account.core.IView;
import com.common.account.impl.ScheduleMainInvocationHandler;
import app.login.api.LoginViewFactory;
import app.router.ServiceRouter;

/**
 * Holds the routed LoginViewFactory, wrapped so every call on it runs on the main thread.
 */
public class LoginViewHelper {
    /**
     * Static, so one cached proxy serves the whole process.
     */
    static private LoginViewFactory singleProvider = null;

    public static boolean couldSupportUi() {
        if (singleProvider == null) {
            singleProvider = ServiceRouter.getInstance().getSingleRoute(LoginViewFactory.class);
            if (null != singleProvider) {
                singleProvider = ScheduleMainInvocationHandler.scheduleMainThread(singleProvider, LoginViewFactory.class);
            }
        }
        return singleProvider != null;
    }

    public static IView createView(Context context, String type) {
        if (singleProvider == null) {
            singleProvider = ServiceRouter.getInstance().getSingleRoute(LoginViewFactory.class);
            if (null != singleProvider) {
                singleProvider = ScheduleMainInvocationHandler.scheduleMainThread(singleProvider, LoginViewFactory.class);
            }
        }
        if (singleProvider != null) {
            // Through the proxy, createLoginView runs on the main thread, and a caller on another
            // thread waits until it returns.
            return singleProvider.createLoginView(context, type);
        }
        return null;
    }
}
