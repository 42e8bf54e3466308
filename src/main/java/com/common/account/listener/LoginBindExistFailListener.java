/*
 * Adds two choice callbacks: rebind another, or log in directly.
 */
package com.common.account.listener;

/**
 * 当前授权已经被绑定了
 */
public interface LoginBindExistFailListener extends LoginViewListener {
    public void reBindOther();
    public void directLogin();
}
