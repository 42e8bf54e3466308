/*
 * Resolves a login-type string to an adapter and caches the result per type. On a cache miss it
 * scans the router's LoginType providers and caches the first one whose loginType() matches. If
 * none matches and the type is the tourist format's type, it creates and caches a default tourist
 * adapter. Otherwise it returns null without caching, so a later call scans again. createView
 * always hands back a placeholder EmptyView.
 */
package com.common.account.factory;

import android.app.Activity;
import android.text.TextUtils;

import com.common.account.adapter.LoginTouristDefaultAdapter;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.ILoginFactory;
import com.common.account.core.IView;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.account.view.EmptyView;
import com.common.common.UserAppHelper;
import app.login.api.LoginType;
import app.router.ServiceRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFactory implements ILoginFactory {
    /**
     * Filled only by createAdapter; once a type is stored, every later call for that type returns
     * the same adapter instance.
     */
    private Map<String, AbstractLoginAdapter> mAbsAdapterCache = new HashMap<>();

    @Override
    public void finishView(String... tags) {

    }

    /**
     * Yields null when there is no main activity or it is finishing, so no caller receives an
     * activity that is closing.
     */
    private Activity getActivity() {
        Activity activity = UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public AbstractLoginAdapter createAdapter(String loginType) {
        if (mAbsAdapterCache.get(loginType) != null) {
            return mAbsAdapterCache.get(loginType);
        }

        // The first provider whose loginType() equals the request wins, and TextUtils.equals
        // treats two nulls as equal. The cast throws ClassCastException if a matching provider is
        // not an AbstractLoginAdapter.
        List<LoginType> accountLoginAdapterProviderList = ServiceRouter.getInstance().getMultiRoutes(LoginType.class);
        for (LoginType loginProvider : accountLoginAdapterProviderList) {
            if (TextUtils.equals(loginProvider.loginType(), loginType)) {
                LoginUtils.LogLoginDebug("type " + loginType + " className " + loginProvider);
                mAbsAdapterCache.put(loginType, (AbstractLoginAdapter) loginProvider);
                return (AbstractLoginAdapter) loginProvider;
            }
        }

        // Fallback only for the tourist type, so that type still resolves when no routed provider
        // declares it.
        if (TextUtils.equals(LoginFormat.TU.getLoginType(), loginType)) {
            LoginUtils.LogLoginDebug("默认游客实现");
            LoginTouristDefaultAdapter loginTouristDefaultAdapter = new LoginTouristDefaultAdapter();
            mAbsAdapterCache.put(loginType, loginTouristDefaultAdapter);
            return loginTouristDefaultAdapter;
        }
        return null;
    }

    /**
     * The EmptyView receives getActivity(), which is null when no live activity exists.
     */
    @Override
    public IView createView(String type) {
        //默认的空ui
        return new EmptyView(getActivity());
    }
}
