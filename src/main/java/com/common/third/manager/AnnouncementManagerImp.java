/*
 * Forwards the first-scene-load-end signal from the AnnouncementManager interface to the
 * AnnouncementUtil singleton, passing the caller's context through unchanged.
 */
package com.common.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.announcement.AnnouncementUtil;
import com.common.common.managers.AnnouncementManager;
import com.common.common.utils.CzLH;

@Keep
public class AnnouncementManagerImp implements AnnouncementManager {

	private void log(String msg) {
		// Every message from this class goes under the COM-AnnouncementManager tag with an "Imp-"
		// prefix.
		CzLH.qqHf("COM-AnnouncementManager", "Imp-" + msg);
	}

	@Override
	public void initInGameFirstSceneLoadEnd(Context context) {
		log("initInGameFirstSceneLoadEnd");
		AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(context);
	}
}
