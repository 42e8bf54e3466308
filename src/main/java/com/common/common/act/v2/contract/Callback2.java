/*
 * Supplies a value of type T on demand, and the lifecycle handlers return its result.
 */
package com.common.common.act.v2.contract;

/**
 * 无参回调, 返回结果
 */
public interface Callback2<T> {
    T invoke();
}
