package com.common.account.core;

import android.content.Context;

import com.fendarel.service.IProvider;

/**
 * Router-discoverable source of views, each created against a given Context.
 */
public interface LoginViewProvider extends IProvider {

    IView createView(Context context, String type);

}
