/*
 * Reports a login type string and receives the Application for initialization.
 */
package com.common.account.core;

import android.app.Application;

public interface AccountLoginLaunchListener {

    String loginType();

    void init(Application application);

}
