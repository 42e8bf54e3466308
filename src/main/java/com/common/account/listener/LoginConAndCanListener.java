/*
 * Adds onConfirm; onDisMiss restates the method already inherited.
 */
package com.common.account.listener;

public interface LoginConAndCanListener extends LoginViewListener {
    /**
     * 确认按钮点击事件
     */
    void onConfirm();

    /**
     * 提示框消失回调
     */
    void onDisMiss();
}
