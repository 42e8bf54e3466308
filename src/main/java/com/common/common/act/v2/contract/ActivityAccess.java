package com.common.common.act.v2.contract;

import android.app.Activity;

/**
 * ActivityAccess 定义获得归属 Activity 的能力
 */
public interface ActivityAccess {

    /**
     * 获得归属的 Activity 实例
     */
    Activity getAct();

    /**
     * 关闭归属的 Activity
     */
    void finishAct();
}
