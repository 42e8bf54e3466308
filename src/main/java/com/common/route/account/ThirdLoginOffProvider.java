package com.common.route.account;

import app.router.api.AccountLoginBase;

/**
 * Log-off of a third-party account, routed through ServiceRouter (DefaultAccountLogin).
 */
public interface ThirdLoginOffProvider extends AccountLoginBase {
    void doLogOff();

    void doLogOffSuccess();
}
