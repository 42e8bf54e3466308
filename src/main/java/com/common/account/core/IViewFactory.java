/*
 * Factory contract that creates an IView per type and finishes views by type.
 */
package com.common.account.core;

public interface IViewFactory {

    IView createView(String type);

    void finishView(String ...typeList);

}
