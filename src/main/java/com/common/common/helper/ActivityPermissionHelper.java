/*
 * Static pass-throughs that look up the BanhaoProvider from the ServiceRouter on every call and
 * forward to it, so callers never hold the provider themselves. Each method does its own lookup.
 * When the router yields no provider, the getters fall back to an empty list or an empty string
 * and showBanhao does nothing, so callers get a default value instead of handling a missing
 * provider.
 */
package com.common.common.helper;

import android.app.Activity;
import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.banhao.BanhaoProvider;

import java.util.ArrayList;
import java.util.List;

public class ActivityPermissionHelper {

    /**
     * Starts with an empty ArrayList so the no-provider case returns an empty list that can be
     * modified. When a provider exists, its list replaces that default outright.
     */
    public static List<String> getBanhaoByPrivacy(Activity context) {
        List<String> result = new ArrayList<>();
        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        if (provider != null) {
            result = provider.getBanhaoByPrivacy(context);
        }
        return result;
    }

    public static void showBanhao(Context context) {
        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        if (provider != null) {
            provider.showBanhao(context);
        }
    }


    /**
     * The string getters in this class share one pattern: the result defaults to "" and is
     * overwritten only when the provider exists.
     */
    public static String getBanhaoCode() {
        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        String result = "";

        if (provider != null) {
            result = provider.getBanhaoCode();
        }

        return result;
    }

    public static String getBanhaoString() {
        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        String result = "";

        if (provider != null) {
            result = provider.getBanhaoString();
        }

        return result;
    }

    /**
     * 获取备案信息
     */
    public static String getAppFilingsString() {

        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        String result = "";

        if (provider != null) {
            result = provider.getAppFilingsString();
        }

        return result;
    }

    /**
     * 游戏获取版号信息
     */
    public static String getBanhaoInGame(Activity activity) {

        BanhaoProvider provider = ServiceRouter.getInstance().getSingleRoute(BanhaoProvider.class);

        String result = "";

        if (provider != null) {
            result = provider.getBanhaoInGame(activity);
        }

        return result;
    }
}
