/*
 * An IView that receives an AbstractLoginAdapter through setLoginAdapter.
 */
package com.common.account.core;

public interface ILoginView extends IView {

    void setLoginAdapter(AbstractLoginAdapter adapter);

}
