/*
 * Static helpers that forward the end of server login to the user center, reset the privacy
 * dialog's consent state and blank the stored login data.
 */
package com.common.account.manager;

import com.common.common.policy.PrivacyHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.UserGameHelper;

public class AccountLoginManager {

    /**
     * 服务器登录逻辑结束用户中心初始化回调
     */
    public static void serverLoginUserOverCallBack(){
        UserGameHelper.serverLoginUserOverCallBack();
    }

    /**
     * 重置用户同意隐私弹框状态
     */
    public static void resetPrivacy(){
        PrivacyHelper.enablePermissionAlert();
        PrivacyHelper.emptyPermissionFrequencyControl();
    }

    /**
     * Overwrites the three stored login keys with empty strings rather than removing them.
     */
    public static void clearUserAccountInfo(){
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", "");
        SharedPreferencesUtil.getInstance().setString("dbt_login_token", "");
        SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", "");
    }
}
