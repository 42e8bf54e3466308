/*
 * Combines LoginType and AccountLoginLaunchListener with the type and subType codes.
 */
package com.common.account.core;

import app.login.api.LoginType;

public interface AccountLoginAdapterProvider extends LoginType, AccountLoginLaunchListener {

    int getType();

    int getSubType();
}
