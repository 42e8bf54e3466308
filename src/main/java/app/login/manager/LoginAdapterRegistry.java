/*
 * Resolves login adapters by login-type tag and caches them per tag. createAdapter first checks
 * the cache, then scans the LoginType routes registered with ServiceRouter for the first one whose
 * loginType() equals the tag. If none matches, it falls back to a default tourist adapter for the
 * tourist type. Tags that match nothing return null and are not cached, so each later call scans
 * again.
 */
package app.login.manager;

import app.login.api.BaseLoginAdapter;
import app.login.api.LoginModule;
import app.login.api.LoginRouterProvider;
import app.login.api.LoginType;
import app.login.api.LoginView;

import android.app.Activity;
import android.text.TextUtils;

import com.common.account.adapter.LoginTouristDefaultAdapter;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;

import app.router.ServiceRouter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginAdapterRegistry implements LoginRouterProvider {

    private Activity getTopActivity() {
        Activity topActivity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return null;
    }

    /**
     * Filled only by createAdapter, so every later request for the same tag gets the same adapter
     * instance.
     */
    private Map<String, BaseLoginAdapter> adapterCache = new HashMap<>();

    @Override
    public BaseLoginAdapter createAdapter(String tag) {
        if (adapterCache.get(tag) != null) {
            return adapterCache.get(tag);
        }
        List<LoginType> multiRoutes = ServiceRouter.getInstance().getMultiRoutes(LoginType.class);
        for (Iterator<LoginType> iterator = multiRoutes.iterator(); iterator.hasNext(); ) {
            LoginModule module = iterator.next();
            LoginType loginType = (LoginType) module;
            String type = loginType.loginType();
            // TextUtils.equals treats two nulls as equal, so a null tag matches a route whose type
            // is null.
            if (TextUtils.equals(type, tag)) {
                LoginUtils.logDebug("type " + tag + " className " + loginType);
                adapterCache.put(tag, (BaseLoginAdapter) loginType);
                return (BaseLoginAdapter) loginType;
            }
        }

        // Checked only after the routes, so a registered route for the tourist type wins over this
        // default.
        if (TextUtils.equals(LoginFormat.TU.getLoginType(), tag)) {
            LoginTouristDefaultAdapter adapter = new LoginTouristDefaultAdapter();
            adapterCache.put(tag, adapter);
            return adapter;
        }

        return null;
    }

    @Override
    public LoginView getLoginView(String s) {
        return new EmptyView(getTopActivity());
    }

    @Override
    public void closeViews(String... strings) {

    }
}
