/*
 * Single-method callback interface that signals completion, with no arguments or result.
 */
package com.common.common.permission;

public interface OnFinishListener {
    void onFinish();
}
