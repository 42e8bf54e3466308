/*
 * Adds onConfirm and an implementer-supplied unbindImg string to the view callbacks.
 */
package com.common.account.listener;

public interface LoginUnBindListener extends LoginViewListener {
    /**
     * 确认按钮点击事件
     */
    void onConfirm();

    String unbindImg();
}
