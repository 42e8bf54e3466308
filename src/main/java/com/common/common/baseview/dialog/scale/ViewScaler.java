package com.common.common.baseview.dialog.scale;

import android.view.View;

/**
 * for scale the views
 *
 */
public interface ViewScaler {
    /**
     * 提供指定的scale值
     *
     * @return 返回给定的大小
     */
    float getScale();

    /**
     * 应用scale
     *
     * @param scale    指定的scale
     * @param rootView rootView
     */
    void applyScale(float scale, View rootView);
}
