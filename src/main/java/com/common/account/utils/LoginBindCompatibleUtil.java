/*
 * Resolves a bind, unbind or account-update request to a login adapter from DAULoginManager and
 * calls bind or unBind on it. The type string picks the family: "3" is email, "4" is phone and "2"
 * is a third party, for which customType picks the provider. A code with no match is logged and
 * the request is dropped. Phone and email can be updated but not unbound here.
 */
package com.common.account.utils;

import com.common.account.core.AbstractLoginAdapter;
import com.common.account.manager.DAULoginManager;

/**
 * 绑定账号工具类
 * 添加新增绑定账号类型时，需要添加一下两步操作：
 * 1）添加adapter处理类；
 * 2）LoginBindCompatibleUtil：getAdapterOther;
 *
 * */
public class LoginBindCompatibleUtil {

    /**
     * The first parameter is read only for type "2", where it is the provider code. For example,
     * type "2" with "3" gives the FB adapter, while type "4" gives the PHONE adapter whatever the
     * first argument is.
     */
    private AbstractLoginAdapter getAdapterSwitch(String account,String type){
        switch (type) {
            case "2":
                return getAdapterOther(account);
            case "3":
                return getLoginAdapter(LoginFormat.EMAIL.getLoginType());
            case "4":
                return getLoginAdapter(LoginFormat.PHONE.getLoginType());

            default:
                log("输入的type类型有误");
                return null;
        }
    }

    /**
     * Provider codes 1, 2, 3, 5, 7 and 8 are mapped; 4, 6 and any other value return null after
     * logging.
     */
    private AbstractLoginAdapter getAdapterOther(String type){
        switch (type) {
            case "1":
                return getLoginAdapter(LoginFormat.WT.getLoginType());
            case "2":
                return getLoginAdapter(LoginFormat.QQ.getLoginType());
            case "3":
                return getLoginAdapter(LoginFormat.FB.getLoginType());
            case "5":
                return getLoginAdapter(LoginFormat.LINE.getLoginType());
            case "7":
                return getLoginAdapter(LoginFormat.GOOGLE.getLoginType());
            case "8":
                return getLoginAdapter(LoginFormat.GOOGLE_GAME_SERVICE.getLoginType());
            default:
                log("输入的type类型有误");
                return null;
        }
    }

    public AbstractLoginAdapter getLoginAdapter(String TYPE) {
        return DAULoginManager.getInstance().getLoginAdapter(TYPE);
    }

    private static volatile LoginBindCompatibleUtil mInstance;

    /**
     * Lazily created singleton using double-checked locking. The volatile field lets threads that
     * skip the lock see the fully built instance.
     */
    public static LoginBindCompatibleUtil getInstance() {
        if (mInstance == null) {
            synchronized (LoginBindCompatibleUtil.class) {
                if (mInstance == null)
                    mInstance = new LoginBindCompatibleUtil();
            }
        }

        return mInstance;
    }

    private void log(String msg) {
        LoginUtils.LogLoginDebug(msg);
    }


    public void NoUiBindAccountStatic(String type,String customType,String account,String date) {
        // App key setup runs before the adapter lookup, even when the type turns out to be
        // invalid.
        DAULoginManager.getInstance().initAppKey();
        AbstractLoginAdapter abstractLoin=getAdapterSwitch(customType, type);
        if (abstractLoin != null){
            abstractLoin.bind(account, date);
        }
    }

    public void NoUiLoginUpDateAccount(String id,String type,String date) {
        // The update goes through unBind with an empty third argument. "0" only fills the provider
        // slot, which is ignored for types 3 and 4.
        if("4".equals(type) || "3".equals(type)) {
            //如果是手机号、邮箱
            AbstractLoginAdapter abstractLoin = getAdapterSwitch("0",type);
            if (abstractLoin != null){
                abstractLoin.unBind(id, date, "");
            }
        } else {
            log("不是手机号、邮箱号无需修改");
            return;
        }
    }

    public void NoUiUnBindAccount(String type,String customType,String account,String date){
        log("开始解绑账号");

        // Phone and email are refused here, while NoUiLoginUpDateAccount accepts only those two
        // types.
        if("4".equals(type) || "3".equals(type)) {
            //如果是手机号、邮箱
            log("邮箱、手机不支持解绑");
            return;
        }

        AbstractLoginAdapter abstractLoin=getAdapterSwitch(customType,type);
        if (abstractLoin != null){
            abstractLoin.unBind(account, date,"");
        }
    }

}
