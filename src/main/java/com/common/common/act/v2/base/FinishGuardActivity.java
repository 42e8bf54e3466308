/*
 * Lets a subclass call markFinished so that later finish or finishAct calls no longer reach the
 * Activity's finish.
 */
package com.common.common.act.v2.base;

import com.common.common.act.v2.contract.ActivityHolder;

public abstract class FinishGuardActivity extends BaseActivityImpl implements ActivityHolder {

    private boolean finished = false;

    public void markFinished() {
        finished = true;
    }

    @Override
    public void finish() {
        if (!finished) {
            super.finish();
        }
    }
}
