/*
 * Resolves bind and unbind requests, given as numeric string codes, to a login adapter obtained
 * from AccountLoginManager and forwards the account id and name to it. A category code picks
 * e-mail, phone or a third-party route, and for third-party accounts a second code picks the
 * provider. Unknown codes log a message and yield no adapter, so the request is skipped. Phone and
 * e-mail are unbound only through unbindPhoneOrEmail, while unbindAccount refuses them.
 */
package com.common.account.utils;

import app.login.api.BaseLoginAdapter;

import com.common.account.manager.AccountLoginManager;

public class AccountBindHelper {
    private static volatile AccountBindHelper instance;

    private void logMessage(String msg) {
        LoginUtils.logDebug(msg);
    }

    /**
     * Double-checked locking: the volatile field plus the second null check under the class lock
     * mean only one instance is created when threads race.
     */
    public static AccountBindHelper getInstance() {
        if (instance == null) {
            synchronized (AccountBindHelper.class) {
                if (instance == null) {
                    instance = new AccountBindHelper();
                }
            }
        }
        return instance;
    }

    // typeVid: "2" third-party login, "3" e-mail, "4" phone
    private BaseLoginAdapter getBindTypeByType(String subType, String typeVid) {
        switch (typeVid) {
            case "2":
                return getThirdPartyBindType(subType);
            case "3":
                return getAccountByType(LoginFormat.EMAIL.getLoginType());
            case "4":
                return getAccountByType(LoginFormat.PHONE.getLoginType());
            default:
                logMessage("输入的type类型有误");
                return null;
        }
    }

    private BaseLoginAdapter getThirdPartyBindType(String subType) {
        switch (subType) {
            case "1":
                return getAccountByType(LoginFormat.WT.getLoginType());
            case "2":
                return getAccountByType(LoginFormat.QQ.getLoginType());
            case "3":
                return getAccountByType(LoginFormat.FB.getLoginType());
            case "5":
                return getAccountByType(LoginFormat.LINE.getLoginType());
            case "7":
                return getAccountByType(LoginFormat.GOOGLE.getLoginType());
            case "8":
                return getAccountByType(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            default:
                logMessage("输入的type类型有误");
                return null;
        }
    }

    public void unbindPhoneOrEmail(String typeVid, String accountId, String accountName) {
        if ("4".equals(typeVid) || "3".equals(typeVid)) {
            // The subtype "0" is never examined, because codes 3 and 4 resolve without reaching
            // the provider switch.
            BaseLoginAdapter adapter = getBindTypeByType("0", typeVid);
            if (adapter != null) {
                adapter.unBind(accountId, accountName, "");
                return;
            }
            return;
        }
        logMessage("不是手机号、邮箱号无需修改");
    }

    public void unbindAccount(String typeVid, String type, String accountId, String accountName) {
        logMessage("开始解绑账号");
        if ("4".equals(typeVid) || "3".equals(typeVid)) {
            logMessage("邮箱、手机不支持解绑");
            return;
        }
        // Here type is the provider code, so typeVid "2" with type "7" selects the Google adapter.
        BaseLoginAdapter adapter = getBindTypeByType(type, typeVid);
        if (adapter != null) {
            adapter.unBind(accountId, accountName, "");
        }
    }

    /**
     * Callers check the result for null before use.
     */
    public BaseLoginAdapter getAccountByType(String type) {
        return AccountLoginManager.getInstance().getAdapter(type);
    }

    public void bindAccount(String typeVid, String type, String accountId, String accountName) {
        // App keys are initialized on the manager before the adapter is looked up and bind is
        // called.
        AccountLoginManager.getInstance().initAppKeys();
        BaseLoginAdapter adapter = getBindTypeByType(type, typeVid);
        if (adapter != null) {
            adapter.bind(accountId, accountName);
        }
    }
}
