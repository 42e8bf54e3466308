/*
 * An IView that additionally accepts a LoginViewListener through bindListener.
 */
package com.common.account.core;

import com.common.account.listener.LoginViewListener;

public interface IBindView extends IView{
    void bindListener(LoginViewListener listener);
}
