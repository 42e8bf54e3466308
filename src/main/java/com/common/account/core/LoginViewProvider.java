/*
 * AccountLoginBase extension that builds an IView for a Context and a type string.
 */
package com.common.account.core;

import android.content.Context;

import app.router.api.AccountLoginBase;

public interface LoginViewProvider extends AccountLoginBase {

    IView createView(Context context, String type);

}
