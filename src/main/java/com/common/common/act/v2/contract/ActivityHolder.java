package com.common.common.act.v2.contract;

import android.app.Activity;

/**
 * ActivityHolder 定义获得宿主 Activity 的能力
 */
public interface ActivityHolder {

    /**
     * 获得持有的 Activity
     */
    Activity getAct();

    /**
     * 关闭持有的 Activity
     */
    void finishAct();
}
