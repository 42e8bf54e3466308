/*
 * Static-only bridge that forwards share requests and share setup to ShareProvider, looked up per
 * call; nothing happens when none is routed.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.share.ShareProvider;

public class ShareHelper2 {

    /**
     * Private and empty so the class cannot be instantiated, since every entry point is static.
     */
    private ShareHelper2() {

    }

    public static void  shareApp(int type, String shareApp, String shareTitle, String shareContent, String[] fileArr) {
        //获取实例
        ShareProvider shareProvider = ServiceRouter.getInstance().getSingleRoute(ShareProvider.class);
        if(shareProvider != null){
            // fileArr is passed by reference without checks.
            shareProvider.shareApp(type, shareApp, shareTitle, shareContent, fileArr);
        }
    }
    public static void  shareAppWithSource(int source, String type, String activityTitle, String drawable, String[] shareText,int shareSource) {
        //获取实例
        ShareProvider shareProvider = ServiceRouter.getInstance().getSingleRoute(ShareProvider.class);
        if(shareProvider != null){
            // Calls the six-argument shareApp overload, passing source, type, title, drawable, the
            // text array and shareSource in that order.
            shareProvider.shareApp(source, type, activityTitle, drawable, shareText,shareSource);
        }
    }

    public static void init() {
        //获取实例
        ShareProvider shareProvider = ServiceRouter.getInstance().getSingleRoute(ShareProvider.class);
        if(shareProvider != null){
            // Setup is skipped silently without a provider.
            shareProvider.init();
        }
    }
}
