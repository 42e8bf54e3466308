/*
 * Holds the tag strings used for dialog views. The view constructors shown here take such a tag
 * and store it with setTag. All 21 values differ from one another. Some begin with a capital
 * "Cancellation_" and others with a lower-case "cancellation_", so using the constant avoids a
 * mismatch in case.
 */
package com.common.account.view;

public class ViewTags {
    public  static  final  String OFFSITE_TAG="login_offsite_tag";

    public  static  final  String USER_SECURITY_TAG ="user_security_tag";
    public static final String CANCELLATION_15_TAG = "cancellation_15_tag";
    public static final String LOGIN_STATUS_TAG = "login_status_tag";
    public static final String LOGIN_CHANGE_EMAIL_TAG = "login_change_email_tag";
    public static final String PHONE_LOGIN_TAG = "phone_login_tag";
    public static final String LOGIN_CHANGE_PHONE_TAG = "login_change_phone_tag";
    public static final String CANCELLATION_THIRD_SURE_TAG = "Cancellation_third_sure_tag";
    public static final String CANCELLATION_OUT_TAG = "Cancellation_out_tag";
    public static final String LOADING_LOGIN_TAG = "loading_login_tag";
    public static final String EMAIL_LOGIN_TAG = "email_login_tag";
    public static final String LOGIN_UN_BIND = "login_un_bind";
    public static final String CANCELLATION_SUCCESS_TAG = "cancellation_success_tag";
    public static final String CANCELLATION_THIRD_OUT_TAG = "Cancellation_third_out_tag";
    public static final String CANCELLATION_CHECK_TAG = "Cancellation_Check_tag";
    public static final String CANCELLATION_SURE_TAG = "Cancellation_sure_tag";

    /**
     * Unlike most of the other values, this one and LOGIN_UN_BIND do not end in "_tag". Only the
     * exact string value counts.
     */
    public static final String BIND_FAIL_EXIST_ACCOUNT = "bind_fail_exist_account";
    public static final String LOADING_MAIN_TAG = "loading_main_tag";
    public static final String LOGIN_OUT_TAG = "login_out_tag";
    public static final String EMPTY_LOGIN_TAG = "empty_login_tag";
    public static final String CANCELLATION_NOTICE_TAG = "Cancellation_Notice_tag";
}
