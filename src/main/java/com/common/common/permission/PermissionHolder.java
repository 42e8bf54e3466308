/*
 * Contract for an object that holds a settable permission array and reports the permissions the
 * app has requested.
 */
package com.common.common.permission;

public interface PermissionHolder {
    /**
     * 获取权限设置
     */
    String[] getPermissions();

    /**
     * 设置权限
     */
    void setPermissions(String[] permissions);

    /**
     * 获取app已经申请的权限列表
     */
    String[] getRequestedPermissions();
}
