/*
 * Forwards notification-permission queries and delayed-notification scheduling and cancelling to
 * NotificationProvider, resolved from ServiceRouter on each call. Without a provider the state
 * reads false and the other calls do nothing.
 */
package com.common.common.helper;

import androidx.annotation.Nullable;

import app.router.ServiceRouter;
import com.common.route.notification.NotificationProvider;

public class NotificationHelper {

    public static boolean getNotifyOpenState() {
        //获取实例
        NotificationProvider notificationProvider = ServiceRouter.getInstance().getSingleRoute(NotificationProvider.class);
        if(notificationProvider != null){
            return notificationProvider.getNotifyOpenState();
        }
        // With no provider, notifications are reported as not open.
        return false;
    }

    //延迟显示通知栏
    public static void showDelayNotify(String intentType) {
        //获取实例
        NotificationProvider notificationProvider = ServiceRouter.getInstance().getSingleRoute(NotificationProvider.class);
        if(notificationProvider != null){
            notificationProvider.showDelayNotify(intentType);
        }
    }

    //取消当前延迟消息
    public static void cancelCurNotify(@Nullable String intentType) {
        //获取实例
        NotificationProvider notificationProvider = ServiceRouter.getInstance().getSingleRoute(NotificationProvider.class);
        if(notificationProvider != null){
            // intentType may be null and is passed on unchanged, so the provider decides what null
            // means.
            notificationProvider.cancelCurNotify(intentType);
        }
    }
}
