/*
 * Decides how to obtain notification permission, and acts only on Android 13+ devices where
 * posting notifications is not yet granted and no rationale is due. If the app targets API 33+,
 * requestNotificationPermission re-checks the state and shows the runtime request. Otherwise a
 * default-importance notification channel is registered, since on such devices the platform
 * prompts apps with a lower target when they create their first channel. Below Android 13 the
 * check only logs.
 */
package com.common.common.permission;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.common.utils.LogUtil;

public class NotificationPermissions {
    public static String TAG = "NotificationHelper";

    /**
     * Channel id and visible name are the same string, and the description is empty; calling this
     * again with the same id updates the existing channel instead of adding a second one.
     */
    private static void createNotificationChannel2(Activity activity) {
        // NotificationChannel is only available on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "NOTICIFICATION_ACTIVATE";
            String description = "";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("NOTICIFICATION_ACTIVATE", name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    // 通知权限
    public static final String POST_NOTIFICATIONS_PERMISSION = "android.permission.POST_NOTIFICATIONS";

    /**
     * Requests only while the permission is denied and no rationale is due, so calling it after
     * the user has been asked does nothing.
     */
    public static void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity, POST_NOTIFICATIONS_PERMISSION)
                    == PackageManager.PERMISSION_DENIED) {
                // Request only when no rationale should be shown
                if (!ActivityCompat
                        .shouldShowRequestPermissionRationale(
                                activity, POST_NOTIFICATIONS_PERMISSION)) {
                    // Request code 100 is fixed here, so the result reaches the activity's
                    // onRequestPermissionsResult with that code.
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{POST_NOTIFICATIONS_PERMISSION},
                            100);
                }
            }
        }
    }

    public static void checkNotificationPermission(Activity activity) {
        // The target level comes from the application info, so it reflects the app's manifest, not
        // the device's API level.
        int targetSdkVersion = activity.getApplication().getApplicationInfo().targetSdkVersion;
        boolean virsionFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;//判断设备是否大于等于 Android 13
        boolean targetFlag = targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;//判断应用端target是否大于等于33
        if (virsionFlag) {
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS_PERMISSION) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, POST_NOTIFICATIONS_PERMISSION)) {
                // Both branches need the earlier condition: permission not granted and no
                // rationale pending.
                if (targetFlag) {
                    requestNotificationPermission(activity);
                    LogUtil.log(TAG, "当前满足申请权限的条件，使用正常权限申请的方式处理");
                } else {
                    createNotificationChannel2(activity);
                    LogUtil.log(TAG, "当前满足申请权限的条件，部署版本较低，使用通知渠道方式开启");
                }
            }
        } else {
            LogUtil.log(TAG, "当前不满足申请权限的条件");
        }
    }
}
