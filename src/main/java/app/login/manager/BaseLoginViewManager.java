/*
 * Implements AccountRouter by finding login views in the top activity's window by tag and
 * finishing them, and by wrapping pages from getLoginView in a main-thread proxy. The top activity
 * is UserAppHelper's main activity, and it counts as absent once it is finishing; in that case
 * prepareActivity returns null and closeViews returns without acting. getLoginView returns null
 * here, so findPage yields null unless a subclass overrides getLoginView.
 */
package app.login.manager;

import app.login.api.AccountRouter;
import app.login.api.LoginView;
import app.login.api.LoginViewListenable;
import app.login.proxy.MainThreadInvoker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;

public class BaseLoginViewManager implements AccountRouter {

    private void hideViewByTag(Activity topActivity, String tag) {
        // An empty or null tag falls back to EmptyView.EMPTYTAG.
        View viewTag = topActivity.getWindow().getDecorView().findViewWithTag(TextUtils.isEmpty(tag) ? EmptyView.EMPTYTAG : tag);
        // A matching view that does not implement LoginView is left untouched.
        if (viewTag instanceof LoginView) {
            LoginView loginView = (LoginView) viewTag;
            loginView.finish();
        }
    }

    /**
     * Returns null when no main activity is registered or it is finishing, so every caller must
     * null-check.
     */
    private Activity getTopActivity() {
        Activity topActivity = UserAppHelper.getInstance().getMainAct();
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return null;
    }

    @Override
    public LoginView getLoginView(String tag) {
        return null;
    }

    /**
     * LoginViewListenable is checked first, so a listenable page keeps setListener reachable
     * through the proxy; otherwise the proxy exposes only LoginView methods. A null page gives
     * null, because createProxy returns null for a null target.
     */
    public LoginView findPage(String tag) {
        LoginView loginPage = getLoginView(tag);
        if (loginPage instanceof LoginViewListenable) {
            LoginViewListenable dismissCallback = (LoginViewListenable) loginPage;
            Object proxy = MainThreadInvoker.createProxy(dismissCallback, LoginViewListenable.class);
            LoginViewListenable callback = (LoginViewListenable) proxy;
            return callback;
        }
        Object proxy = MainThreadInvoker.createProxy(loginPage, LoginView.class);
        LoginView callback = (LoginView) proxy;
        return callback;
    }

    /**
     * Finishes any LoginView already under this tag before returning the activity, so the caller
     * starts from a clean slate; returns null when there is no live activity.
     */
    public Activity prepareActivity(String tag) {
        final Activity topActivity = getTopActivity();
        if (topActivity == null) return null;

        hideViewByTag(topActivity, tag);
        return topActivity;
    }


    /**
     * Unlike prepareActivity, each tag is looked up exactly as given, with no fallback for an
     * empty tag.
     */
    @Override
    public void closeViews(String... tags) {
        final Activity topActivity = getTopActivity();
        if (topActivity == null) return;

        View decorView = topActivity.getWindow().getDecorView();
        for (String tag : tags) {
            View viewTag = decorView.findViewWithTag(tag);
            if (viewTag instanceof LoginView) {
                LoginView loginView = (LoginView) viewTag;
                loginView.finish();
            }
        }
    }
}
