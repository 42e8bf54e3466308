/*
 * Static wrappers that fetch the FIAMProvider from ServiceRouter on each call and forward in-app
 * messaging actions to it: initialization, listener registration, switching display on or off, and
 * triggering named events. If no provider is registered, each call silently does nothing.
 */
package com.common.common.firebase;

import app.router.ServiceRouter;

import com.common.route.statistic.firebase.FIAMProvider;

public class InAppMessageHelper {

	public static void registerListener(){
		FIAMProvider provider = ServiceRouter.getInstance().
				getSingleRoute(FIAMProvider.class);
		if (provider != null) {
			provider.registerFIAMListener();
		}
	}
	public static void setOpenState(boolean isOpen){
		FIAMProvider provider = ServiceRouter.getInstance().
				getSingleRoute(FIAMProvider.class);
		if (provider != null) {
			provider.setInAppMsgOpenState(isOpen);
		}
	}
    public static void init(){
        FIAMProvider provider = ServiceRouter.getInstance().
                getSingleRoute(FIAMProvider.class);
        if (provider != null) {
            provider.initInAppMsg();
        }
    }

    /**
     * eventName is passed to the provider as is, with no null or empty check here.
     */
    public static void triggerEvent(String eventName){
		FIAMProvider provider = ServiceRouter.getInstance().
				getSingleRoute(FIAMProvider.class);
		if (provider != null) {
			provider.triggerEvent(eventName);
		}
	}
}
