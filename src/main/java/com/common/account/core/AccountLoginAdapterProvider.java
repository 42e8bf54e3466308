package com.common.account.core;

import com.fendarel.service.IProvider;

/**
 * Router-discoverable adapter with the same type and subType pair as AbstractLoginAdapter.
 */
public interface AccountLoginAdapterProvider extends IProvider, AccountLoginLaunchListener {

    int getType();

    int getSubType();
}
