/*
 * Adds an onLogin action to the inherited dismiss callbacks.
 */
package com.common.account.listener;

public interface LoginOffLineListener extends LoginViewListener {
    void onDisMiss();

    /**
     * 去登录按钮
     */
    public void onLogin();
}
