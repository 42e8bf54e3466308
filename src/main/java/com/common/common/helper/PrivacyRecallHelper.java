/*
 * Routes the privacy recall check and the opening of its screen to PrivacyRecallProvider, looked
 * up on each call.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.privacy.PrivacyRecallProvider;

public class PrivacyRecallHelper {
    public static boolean showPrivacyRecall() {
        //获取实例
        PrivacyRecallProvider privacyRecallProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyRecallProvider.class);
        if (privacyRecallProvider != null) {
            return privacyRecallProvider.showPrivacyRecall();
        }
        // Returns false when no provider is routed.
        return false;
    }

    /**
     * 展示隐私弹窗界面
     */
    public static void openPrivacyRecall() {
        //获取实例
        PrivacyRecallProvider privacyRecallProvider = ServiceRouter.getInstance().getSingleRoute(PrivacyRecallProvider.class);
        if (privacyRecallProvider != null) {
            // Maps to the provider's openPrivacyRecallAct; nothing opens without a provider.
            privacyRecallProvider.openPrivacyRecallAct();
        }
    }

}
