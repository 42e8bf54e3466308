/*
 * Implements the announcement route by logging each call under a fixed tag and forwarding it to
 * the AnnouncementManager singleton.
 */
package com.common.third.manager;

import android.content.Context;

import com.common.common.announcement.AnnouncementManager;
import com.common.common.utils.LogUtil;
import com.common.route.announcement.AnnouncementProvider;

public class AnnouncementProviderImp implements AnnouncementProvider {

    private void logEvent(String event) {
        final String TAG = "COM-AnnouncementProvider";
        LogUtil.d(TAG, "Imp" + "-" + event);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        logEvent("initInGameFirstSceneLoadEnd");
        AnnouncementManager.getInstance().initInGameFirstSceneLoadEnd(context);
    }

}
