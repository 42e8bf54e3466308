package com.common.common.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.common.common.UserAppHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's permission set that ReplaceManagerTemplate loads by name: the runtime (dangerous)
 * permissions that the app's manifest requests, as the package manager reports them.
 */
public class ReplaceManager extends ReplaceManagerTemplate {
    private static final ReplaceManager manager = new ReplaceManager();

    public static ReplaceManagerTemplate getInstance() {
        return manager;
    }

    @Override
    public Set<String> getPermissions() {
        Set<String> permissions = new HashSet<>();
        Context context = UserAppHelper.curApp();
        PackageManager packageManager = context.getPackageManager();
        try {
            String[] requested = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested != null ? requested : new String[0]) {
                try {
                    PermissionInfo info = packageManager.getPermissionInfo(permission, 0);
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                        permissions.add(permission);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // a permission that this device doesn't define is no runtime permission here
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }
}
