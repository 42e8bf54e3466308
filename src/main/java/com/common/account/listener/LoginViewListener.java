/*
 * Base callbacks; LoginViewFactory.showView calls onNoUiMiss when UI is off.
 */
package com.common.account.listener;

public interface LoginViewListener {
    void onDisMiss();
    void onNoUiMiss();
}
