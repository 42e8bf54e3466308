/*
 * Gives static access to Google game services: each method looks up the GoogleGameServiceProvider
 * through ServiceRouter at call time and forwards its arguments unchanged. When no provider is
 * registered, calls that return nothing do nothing, and queries return fixed fallbacks: false for
 * the achievements entrance, 0 for the account status and an empty string for the user info. No
 * state is kept here between calls.
 */
package com.common.common.google;

import android.app.Activity;
import android.content.Intent;

import app.router.ServiceRouter;
import com.common.route.google.GoogleGameServiceProvider;

public class GoogleGameHelper {
    /**
     * The lookup happens on every call rather than once, so a provider registered after this class
     * is first used is still reached.
     */
    public static void signOut() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null){
            serviceProvider.signOut();
        }
    }

    public static void showLeaderboards(String type,int id) {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null){
            serviceProvider.showLeaderboards(type,id);
        }
    }

    public static boolean hasAchievementsEntrance() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            return serviceProvider.getShowAchievementsEntrance();
        }
        return false;
    }

    public static void updateScore(String type, int score) {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.updateScore(type,score);
        }
    }

    public static void onResume() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.onResume();
        }
    }

    /**
     * The three values go straight to the provider; this class neither checks nor interprets them.
     */
    public static void unlockAchievements(int type,String variant,int plicketCount) {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.unlockAchievements(type,variant,plicketCount);
        }
    }

    /**
     * An empty string is also what a missing provider yields, so callers cannot tell it apart from
     * a provider that reports no user info.
     */
    public static String getUserInfo() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            return serviceProvider.getUserInfo();
        }
        return "";
    }

    /**
     * Request and result codes pass through without filtering, so the provider receives every
     * activity result routed here.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.onActivityResult(requestCode,resultCode,data);
        }
    }

    public static void showAchievements() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.showAchievements();
        }
    }

    /**
     * A return of 0 looks the same whether no provider is registered or the provider itself
     * reports 0.
     */
    public static int  getAccountStatus() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            return serviceProvider.getAccountStatus();
        }
        return 0;
    }

    public static void signIn() {
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.signIn();
        }
    }

    /**
     * The activity is handed to the provider and not held by this class.
     */
    public static void init(Activity activity){
        GoogleGameServiceProvider serviceProvider = ServiceRouter.getInstance().getSingleRoute(GoogleGameServiceProvider.class);
        if(serviceProvider != null) {
            serviceProvider.init(activity);
        }
    }
}
