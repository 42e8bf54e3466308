/*
 * View contract whose finish method finishView calls on views found by tag.
 */
package com.common.account.core;

public interface IView {

    void show(String type);

    void finish();

    boolean isFinish();

    IView createNext();

}
