/*
 * Reports a login outcome: success with a result bean, failure with code and message, offline, or
 * cancel.
 */
package app.login.callback;

import com.common.account.bean.LoginResultBean;

public interface LoginCallback {

    void onSuccess(LoginResultBean data);

    void onFail(String errCode, String errMsg);

    void offLine();

    void onCancel();
}
