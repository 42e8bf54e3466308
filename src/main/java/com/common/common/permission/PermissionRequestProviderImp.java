package com.common.common.permission;

import com.common.route.permission.PermissionRequestProvider;

/**
 * The PermissionRequestProvider that PermissionRouteRegistrar registers. The route has no members
 * that anything calls; permission rounds run through PermissionCheckHelper.
 */
public class PermissionRequestProviderImp implements PermissionRequestProvider {
}
