package com.common.account.listener;

/**
 * 账号安全的回调
 */
public interface LoginActSecurityListener extends LoginViewListener {

    /**
     * 解绑按钮
     *
     * @param type
     * @param uid
     * @param unionId
     * @param nickName
     */
    void onItemUnbind(String type, String uid, String unionId, String nickName);

    /**
     * 绑定按钮
     *
     * @param tag
     */
    void onItemBind(String tag);

    /**
     * Logout and cancellation arrive as separate callbacks.
     */
    void onLogOut();

    /**
     * Redeclares LoginViewListener.onDisMiss; one implementation serves both interfaces.
     */
    void onDisMiss();

    void onCancellation();


    /**
     * 去登录按钮
     */
    public void onLogin();
}
