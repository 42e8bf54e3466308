/*
 * Declares game service calls: init with an activity, sign-in and sign-out, account status as an
 * int and user info as a String, leaderboards and scores keyed by a type string, achievements, and
 * onResume and onActivityResult hooks.
 */
package com.common.route.google;

import android.app.Activity;
import android.content.Intent;

import app.router.api.AccountLoginBase;

/**
 * Game services (sign-in, leaderboards, achievements), routed through ServiceRouter (GoogleGameHelper).
 */
public interface GoogleGameServiceProvider extends AccountLoginBase {
    void init(Activity activity);

    void signIn();

    void signOut();

    int getAccountStatus();

    String getUserInfo();

    void showLeaderboards(String type, int id);

    void updateScore(String type, int score);

    boolean getShowAchievementsEntrance();

    void showAchievements();

    void unlockAchievements(int type, String variant, int plicketCount);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
