package com.common.route.announcement;

import android.content.Context;

import app.router.api.AccountLoginBase;

/**
 * In-game announcements, routed through ServiceRouter (AnnouncementHelper).
 */
public interface AnnouncementProvider extends AccountLoginBase {
    void initInGameFirstSceneLoadEnd(Context context);
}
