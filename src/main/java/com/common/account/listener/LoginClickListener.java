/*
 * Adds login by clicked type, YhXy and YsXy clicks; onDisMiss restates the inherited method.
 */
package com.common.account.listener;

import android.content.Context;

/**
 * 登录framgement回调
 */
public interface LoginClickListener extends LoginViewListener {
    /**
     * @param loginType 当前点击类型
     */
    public void onLogin(Context context,String loginType);

    public void onDisMiss();

    public void onYhXyClick();

    public void onYsXyClick();
}
