/*
 * Hooks for saving state, restoring state and releasing resources, which BaseActivityCallbacks
 * leaves empty.
 */
package com.common.common.act.v2.contract;

import android.os.Bundle;

public interface StateCallbacks {
    void onRestoreState(Bundle savedInstanceState);

    void onReleaseResources();

    void onSaveState(Bundle outState);
}
