/*
 * Extends BaseLoginViewManager to open login pages. Each request finishes any page already shown
 * under the tag, builds a new one through LoginPageFactoryHolder (or an EmptyView when the factory
 * yields none), and returns it behind a main-thread proxy. An enabled flag gates opening: it
 * starts from LoginPageFactoryHolder.isAvailable() and can be changed later. When the flag is off,
 * callers get null and a supplied DismissCallback is told through onNoUiMiss. showViewByTag makes
 * an existing hidden page visible again on the UI thread.
 */
package app.login.manager;

import app.login.callback.DismissCallback;

import app.login.api.LoginAdapterSetter;
import app.login.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.holder.LoginPageFactoryHolder;
import app.login.proxy.MainThreadInvoker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;

/**
 * 弹窗管理
 */
public class LoginViewManager extends BaseLoginViewManager {

    /**
     * Read on every open. resetEnabled re-reads it from the factory holder, while setEnabled and
     * the boolean constructor override it directly.
     */
    private boolean enabled;

    public LoginViewManager() {
        enabled = LoginPageFactoryHolder.isAvailable();
    }

    private Activity getTopActivity() {
        Activity topActivity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    };

    public LoginView openPage(String tag, String status) {
        return openPageWithCallback(tag, status, null);
    }
    /**
     * An omitted status becomes the empty string.
     */
    public LoginView openPage(String tag) {
        return openPage(tag, "");
    }

    /**
     * With no live activity, getLoginView returns null, so this method returns null too and the
     * callback is not notified. The instanceof check succeeds on the proxy only because findPage
     * proxied the page as LoginViewListenable. The listener is set before the status, and both
     * calls pass through the proxy, so they run on the main thread.
     */
    public LoginView openPageWithCallback(String tag, String status, DismissCallback dismissCallback) {
        if (!enabled) {
            if (dismissCallback != null) {
                dismissCallback.onNoUiMiss();
            }
            return null;
        }
        LoginView page = findPage(tag);
        if ((dismissCallback != null) && (page instanceof LoginViewListenable)) {
            LoginViewListenable proxy = (LoginViewListenable) page;
            proxy.setListener(dismissCallback);
        }
        if (page != null) {
            page.setStatus(status);
        }
        return page;
    }

    @Override
    public LoginView getLoginView(String tag) {
        Activity topActivity = getTopActivity();
        if (topActivity == null) return null;

        // An empty or null tag is looked up as empty_login_tag; any LoginView found is finished so
        // the new page replaces it.
        View viewTag = topActivity.getWindow().getDecorView().findViewWithTag(TextUtils.isEmpty(tag) ? "empty_login_tag" : tag);
        if (viewTag instanceof LoginView) {
            LoginView login = (LoginView) viewTag;
            login.finish();
        }
        LoginView loginPage = LoginPageFactoryHolder.createPage(topActivity, tag);

        // The fallback means a caller with a live activity never receives null from this method.
        if (loginPage == null) {
            loginPage = new EmptyView(topActivity);
        }
        return loginPage;
    }

    @Override
    public LoginView findPage(String tag) {
        LoginView loginPage = getLoginView(tag);
        if (loginPage instanceof LoginViewListenable) {
            LoginViewListenable dismissCallback = (LoginViewListenable) loginPage;
            Object proxy = MainThreadInvoker.createProxy(dismissCallback, LoginViewListenable.class);
            LoginViewListenable callback = (LoginViewListenable) proxy;
            return callback;
        }
        // Checked after LoginViewListenable, so a page implementing both is exposed as listenable;
        // each proxy implements only the one interface chosen.
        if (loginPage instanceof LoginAdapterSetter) {
            LoginAdapterSetter dismissCallback = (LoginAdapterSetter) loginPage;
            LoginAdapterSetter callback = MainThreadInvoker.createProxy(dismissCallback, LoginAdapterSetter.class);
            return callback;
        }
        Object proxy = MainThreadInvoker.createProxy(loginPage, LoginView.class);
        LoginView callback = (LoginView) proxy;
        return callback;
    }

    public void showViewByTag(String tag) {
        final Activity topActivity = getTopActivity();
        if (topActivity == null) return;

        topActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View viewTag = topActivity.getWindow().getDecorView().findViewWithTag(tag);
                // The lookup runs inside the Runnable, so it reads the view tree on the UI thread;
                // a page that already reports showing is left as is.
                if ((viewTag instanceof LoginView) && !((LoginView) viewTag).isShowing()) {
                    viewTag.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void resetEnabled() {
        enabled = LoginPageFactoryHolder.isAvailable();
    }

    public LoginViewManager(boolean enabled) {
        this.enabled = enabled;
    }
}
