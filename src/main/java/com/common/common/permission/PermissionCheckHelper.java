package com.common.common.permission;

import android.app.Activity;

import com.common.common.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The game's permission round (app.task.impl.PermissionCheckTask): asks, one dialog at a time
 * (PermissionHelper2), for the permissions that the description config marks call_type 1, then
 * calls onFinish. The activity that asked passes its onRequestPermissionsResult here.
 */
public class PermissionCheckHelper {
    private static final String TAG = "PermissionCheckHelper";
    private static PermissionHelper2 current;

    public static void checkPermissions(final Activity activity, final OnFinishListener listener) {
        final List<String> permissions = PermissionConfigTool.getInstance().getCallTypePermissions();
        current = new PermissionHelper2(activity, new PermissionHolder() {
            @Override
            public String[] getPermissions() {
                return permissions.toArray(new String[0]);
            }

            @Override
            public void setPermissions(String[] granted) {
                LogUtil.log(TAG, "granted: " + Arrays.toString(granted));
                current = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public String[] getRequestedPermissions() {
                return permissions.toArray(new String[0]);
            }
        });
        current.start();
    }

    /**
     * For the activity's onRequestPermissionsResult: true when the result belonged to the round
     * and the round has ended.
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper2 helper = current;
        return helper != null && helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
