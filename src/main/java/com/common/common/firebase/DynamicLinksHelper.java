/*
 * Static entry points for dynamic-link actions: each method looks up the
 * FirebaseDynamicLinksProvider from ServiceRouter and forwards the call to it. When no provider is
 * registered, the share and check methods do nothing and getCurrentDynamicLink returns null.
 */
package com.common.common.firebase;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.router.ServiceRouter;

import com.common.route.statistic.firebase.FirebaseDynamicLinksProvider;

public class DynamicLinksHelper {
    /**
     * 获取最近一次通过dynamic link唤起app时的链接
     */
    @Nullable
    public static String getCurrentDynamicLink() {
    	// The provider is looked up again on every call rather than cached in a field.
    	FirebaseDynamicLinksProvider provider = ServiceRouter.getInstance().
                getSingleRoute(FirebaseDynamicLinksProvider.class);
    	String linkStr = null;
    	// A missing provider leaves linkStr null, which the @Nullable return declares.
    	if(provider != null){
    		linkStr = provider.getCurDynamicLinks();
    	}
        return linkStr;
    }

    /**
     * 分享指定的dynamic link
     */
    public static void shareDynamicLink(Activity mActivity, String dynamicLink) {
        FirebaseDynamicLinksProvider provider = ServiceRouter.getInstance().
                getSingleRoute(FirebaseDynamicLinksProvider.class);
        if (provider != null) {
            provider.shareDynamicLinks(mActivity, dynamicLink);
        }
    }

    /**
     * 检查当前是否是通过dynamic link链接启动的
     */
    public static void checkDynamicLinks(Activity mActivity) {
        FirebaseDynamicLinksProvider provider = ServiceRouter.getInstance().
                getSingleRoute(FirebaseDynamicLinksProvider.class);
        if (provider != null) {
            provider.checkLoadedByDynamicLinks(mActivity);
        }
    }
}
