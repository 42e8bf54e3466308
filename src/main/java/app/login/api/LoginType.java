/*
 * Login method contract joining AccountLoginBase, LoginModule and numeric type codes.
 */
package app.login.api;

import app.router.api.AccountLoginBase;

/**
 * 登录类型
 */
public interface LoginType extends AccountLoginBase, LoginModule {
    int getSubType();
    int getType();
}
