/*
 * One-method callback that delivers a result of type T.
 */
package com.common.common.utils;

public interface ResultCallback<T> {
    public void onResult(T result);
}
