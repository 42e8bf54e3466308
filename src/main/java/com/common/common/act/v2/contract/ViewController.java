/*
 * Sets up and applies content views, and BaseActivityImpl delegates both setContentView overloads
 * here.
 */
package com.common.common.act.v2.contract;

import android.view.View;

public interface ViewController {
    void setupView();

    void applyContentView(View view);

    void applyContentViewId(int layoutResID);
}
