/*
 * Final class holding two static helper methods that take an IView.
 */
package com.common.account.core;

public final class ViewHelper {

    public static boolean isViewVisible(IView iView) {
        return false;
    }

    public static IView resolveView(IView iView) {
        return null;
    }

}
