/*
 * Looks up the single routed LoginViewFactory on first use, wraps it in a main-thread proxy and
 * keeps that proxy in a static field, so later page requests go straight through the cached proxy.
 */
package app.login.holder;

import android.content.Context;

import com.common.account.core.IView;
import app.login.api.LoginViewFactory;
import app.login.proxy.MainThreadInvoker;
import app.router.ServiceRouter;

public class LoginPageFactoryHolder {

    private static LoginViewFactory factory;

    /**
     * Returns null when no factory is routed. A failed lookup leaves the field null, so the next
     * call to either method retries both the lookup and the wrapping.
     */
    public static IView createPage(Context context, String tag) {
        if (factory == null) {
            factory = ServiceRouter.getInstance().getSingleRoute(LoginViewFactory.class);
            if (factory != null) {
                factory = MainThreadInvoker.createProxy(factory, LoginViewFactory.class);
            }
        }

        return factory != null ? factory.createLoginView(context, tag) : null;
    }

    public static boolean isAvailable() {
        if (factory == null) {
            factory = ServiceRouter.getInstance().getSingleRoute(LoginViewFactory.class);
            if (factory != null) {
                factory = MainThreadInvoker.createProxy(factory, LoginViewFactory.class);
            }
        }
        return factory != null;
    }

}
