/*
 * Tag strings for the login module's views; a panel passes one to setTag, as
 * CustomMaxWidthFrameLayout does with its tag argument, so it can be found again with
 * findViewWithTag.
 */
package com.common.account.view;

public class LoginViewTag {
    /**
     * Matching is by equals and findViewWithTag returns the first hit, so each value must stay
     * unique.
     */
    public static final String MAIN_TAG = "loading_main_tag";
    public static final String LOGIN_EMPTY_TAG = "empty_login_tag";
    public static final String LOADING_TAG = "loading_login_tag";
    public static final String EMAIL_TAG = "email_login_tag";
    public static final String PHONE_TAG = "phone_login_tag";
    public static final String LOGIN_OUT = "login_out_tag";
    public static final String USER_SECURITY = "user_security_tag";
    /**
     * Matching is case-sensitive, so these mixed-case values must be used exactly as written.
     */
    public static final String CANCELLATION_OUT = "Cancellation_out_tag";
    public static final String CANCELLATION_THIRD_OUT = "Cancellation_third_out_tag"; // 三方注销
    public static final String CANCELLATION_SURE = "Cancellation_sure_tag";
    public static final String CANCELLATION_THIRD_SURE = "Cancellation_third_sure_tag";
    public static final String CANCELLATION_CHECK = "Cancellation_Check_tag"; // 注销二次检测
    public static final String CANCELLATION_NOTICE = "Cancellation_Notice_tag"; // 注销提示
    public static final String CANCELLATION_15 = "cancellation_15_tag"; // 15天提示弹框
    public static final String BIND_FAIL_EXIST_ACCOUNT = "bind_fail_exist_account";  // 换绑邮箱 or 绑定手机号 账号已存在
    public static final String CANCELLATION_SUCCESS = "cancellation_success_tag"; // 注销成功提示
    public static final String LOGIN_UN_BIND = "login_un_bind"; // 未绑定强制绑定提示
    public static final String LOGIN_STATUS_TAG = "login_status_tag";//loading框
    public static final String LOGIN_CHANGE_EMAIL = "login_change_email_tag";//修改邮箱tag
    public static final String LOGIN_CHANGE_PHONE = "login_change_phone_tag";//修改手机号tag
    public static final String LOGIN_OFFSITE = "login_offsite_tag";//异地登录tag

}
