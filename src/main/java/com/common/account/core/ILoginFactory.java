/*
 * A view factory that also builds an AbstractLoginAdapter for a type string.
 */
package com.common.account.core;

public interface ILoginFactory extends IViewFactory {

    AbstractLoginAdapter createAdapter(String type);

}
