package com.common.account.helper;

import android.content.Context;

import com.common.account.core.IView;
import com.common.account.core.LoginViewProvider;
import com.common.account.impl.ScheduleMainInvocationHandler;
import com.fendarel.Router;

/**
 * Holds one LoginViewProvider, wrapped so every call on it runs on the main thread.
 */
public class LoginViewHelper {
    static private LoginViewProvider singleProvider = null;

    public static boolean couldSupportUi() {
        // Only a found provider is cached; while none is routed, each call queries the router
        // again.
        if (singleProvider == null) {
            singleProvider = Router.getInstance().getSingleProvider(LoginViewProvider.class);
            if (null != singleProvider) {
                singleProvider = ScheduleMainInvocationHandler.scheduleMainThread(singleProvider, LoginViewProvider.class);
            }
        }
        return singleProvider != null;
    }

    public static IView createView(Context context, String type) {
        if (singleProvider == null) {
            singleProvider = Router.getInstance().getSingleProvider(LoginViewProvider.class);
            if (null != singleProvider) {
                singleProvider = ScheduleMainInvocationHandler.scheduleMainThread(singleProvider, LoginViewProvider.class);
            }
        }
        // Returns null when no provider is routed; LoginViewFactory then falls back to an
        // EmptyView.
        if (singleProvider != null) {
            return singleProvider.createView(context, type);
        }
        return null;
    }
}
