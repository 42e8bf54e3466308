/*
 * Forwards the first-scene-loaded signal to the AnnouncementProvider looked up from the
 * ServiceRouter; if the router returns no provider, the call is dropped.
 */
package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.announcement.AnnouncementProvider;

public class AnnouncementHelper {

    public static void initInGameFirstSceneLoadEnd(Context context) {
        AnnouncementProvider announcementProvider = ServiceRouter.getInstance().getSingleRoute(AnnouncementProvider.class);
        if (announcementProvider != null) {
            announcementProvider.initInGameFirstSceneLoadEnd(context);
        }
    }
}
