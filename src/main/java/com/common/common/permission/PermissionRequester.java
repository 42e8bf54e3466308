package com.common.common.permission;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission checks and requests for PermissionHelper, PermissionHelper2 and
 * PermissionDescriptionHelper.
 */
public class PermissionRequester {

    /**
     * The permissions of the list that the manifest declares and that are not granted yet, in list
     * order; null for a null list.
     */
    public static String[] filter(Activity activity, String[] permissions) {
        if (permissions == null) {
            return null;
        }
        List<String> declared = getDeclaredPermissions(activity);
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (declared.contains(permission) && !result.contains(permission)
                    && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Shows the system dialog; the result arrives in the activity's onRequestPermissionsResult
     * with requestCode.
     */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static List<String> getDeclaredPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}
