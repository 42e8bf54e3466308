/*
 * Contract PermissionHelper relies on: it supplies the permissions and request code, and receives
 * one outcome per request.
 */
package com.common.common.permission;

public interface PermissionCallback {

    /**
     * 需要请求的权限
     */
     String[] getPermissions();

    /**
     * 获取请求码
     */
     int getRequestCode();

    /**
     * 权限都被授予
     */
     void onPermissionsGranted();

    /**
     * 有权限未被授予
     */
     void onPermissionsDenied();
}
