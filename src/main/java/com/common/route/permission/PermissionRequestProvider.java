package com.common.route.permission;

import app.router.api.AccountLoginBase;

/**
 * Runtime permission requests, registered by PermissionRouteRegistrar. No caller in the tree
 * calls a member of it yet.
 */
public interface PermissionRequestProvider extends AccountLoginBase {
}
