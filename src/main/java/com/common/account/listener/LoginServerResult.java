/*
 * Four outcomes: success with a bean, failure with type and message, cancel, offline.
 */
package com.common.account.listener;

import com.common.account.bean.LoginResultBean;

/**
 * 授权服务器事件回调的
 */

public interface LoginServerResult {
    void onSuccess(LoginResultBean loginResultBean);

    void onFail(String type, String msg);

    void onCancel();

    void offLine();
}
