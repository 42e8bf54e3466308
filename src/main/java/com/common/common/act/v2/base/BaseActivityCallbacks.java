/*
 * Gives subclasses of BaseActivityImpl empty defaults for the three StateCallbacks hooks, so a
 * concrete activity overrides only the ones it needs, while ActivityAccess is served by
 * BaseActivityImpl.
 */
package com.common.common.act.v2.base;

import android.os.Bundle;

import com.common.common.act.v2.contract.ActivityAccess;
import com.common.common.act.v2.contract.StateCallbacks;

/**
 * BaseActivityCallbacks Activity 基类, StateCallbacks 默认为空实现
 */
public abstract class BaseActivityCallbacks extends BaseActivityImpl implements StateCallbacks, ActivityAccess {

    @Override
    public void onSaveState(Bundle savedInstanceState) {
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onReleaseResources() {
    }
}
