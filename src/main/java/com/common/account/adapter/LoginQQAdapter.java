/*
 * Runs QQ sign-in and account binding/unbinding through the Tencent SDK and passes the result to
 * the account server. login and bind set jumpType (0 for login, 1 for bind) and call jumpActivity,
 * which loads the QQ keys, registers this adapter and starts Login3Activity. When jumpLogin is
 * called with an activity, loginOrBind starts the SDK login with this object as listener.
 * onComplete then stores the token, fetches the QQ profile and hands it to doLoginFromService,
 * which shows the success or failure UI. The shared jumpType field selects the bind or login
 * branch at every step, and isBack records whether the login actually started or returned.
 */
package com.common.account.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.activity.Login3Activity;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.core.AbstractLoginAdapter;
import com.common.account.core.AccountLoginAdapterProvider;
import com.common.account.listener.LoginServerResult;
import com.common.account.listener.LoginUnBindListener;
import com.common.account.listener.LoginViewListener;
import com.common.account.manager.DAULoginManager;
import com.common.account.utils.LoginFormat;
import com.common.account.utils.LoginUtils;
import com.common.common.utils.NumberParser;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements IUiListener itself, so the SDK login callbacks (onComplete, onError, onCancel) arrive
 * on this same object and share its fields.
 */
public class LoginQQAdapter extends AbstractLoginAdapter implements IUiListener, AccountLoginAdapterProvider {
    /**
     * Created lazily and then reused, so it keeps whichever appId was loaded when it was first
     * built.
     */
    private Tencent mTencent;
    private String appId;
    private String appKey;
    /**
     * Set to 0 by login, to 1 by bind and unBind, and to any parsed number by jumpLogin; every
     * branch compares against 1 or 0.
     */
    private int jumpType;
    /**
     * Stays false until initKey succeeds inside loginOrBind or an activity result arrives;
     * jumpFinish treats false as a failed login.
     */
    private  boolean isBack = false;
{
        jumpType=0; //默认登录
    }
    /**
     * jumpType is sent along, so the server call and the success branch both know whether this is
     * a login or a bind.
     */
    private void doLoginFromService(HashMap<String, Object> params) {
        loginSfFromService(jumpType,params, new LoginServerResult() {
            @Override
            public void offLine() {
                log(" offLine");
                finishView("loading_login_tag", "login_status_tag");
            }

            @Override
            public void onCancel() {
                log(" onCancel");
                finishView("loading_login_tag", "login_status_tag");
            }
            @Override
            public void onFail(String msg, String code) {
                log("loginFail code" + code + " msg " + msg);
                // The server code "-4" sets the modify flag, which in bind mode shows the change
                // notice instead of the generic failure toast.
                boolean change = "-4".equals(code);
                showFailView(change, msg, code);
            }
            @Override
            public void onSuccess(final LoginResultBean bean) {
                // Skips all UI work if the adapter is no longer active when the server answers.
                if (!isActive()) return;
                // A bind ends with a toast and a bind notification; a login instead shows the
                // success status view and notifies only when that view is dismissed or has no UI.
                if(jumpType==1){
                    showToast(LoginUtils.getInstance().getText("jh_bind_suc"));
                    notifyBindSuccess(bean);
                } else{
                    showView("login_status_tag", "success", new LoginViewListener() {
                        @Override
                        public void onNoUiMiss() {
                            onDisMiss();
                        }
                        @Override
                        public void onDisMiss() {
                            log("成功");
                            notifyLoginSuccess(bean);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns false for a missing key without touching the fields. Success depends only on appId
     * being non-empty; appKey is read but only its presence is logged.
     */
    private boolean initKey() {
        LoginKey key = DAULoginManager.getInstance().getIdByFile(LoginFormat.QQ.getLoginType());
        if(key==null){
            return false;
        }
        this.appId =key.getAppId();
        this.appKey = key.getAppKey();
        log("initKey appId:"+appId);
        log("initKey appKey set:"+!TextUtils.isEmpty(appKey));
        return !TextUtils.isEmpty(this.appId);
    }

    private void jumpActivity(int jumpType) {
        loadActivity();
        log(" jumpActivity " + LoginFormat.QQ.getLoginType());

        // A key failure shows the fail view and returns before the adapter is registered, so no
        // activity is started.
        if(!initKey()){showFailView("qq initKey fail");return;}
        // The adapter is registered before the activity starts, so the started activity can reach
        // this instance.
        DAULoginManager.getInstance().setJumpAdapter(this);
        Intent intent = new Intent(mActivity, Login3Activity.class);
        // The mode travels as a string, e.g. "1" for bind, and jumpLogin parses it back into
        // jumpType.
        intent.putExtra("login_type", jumpType +"");
        mActivity.startActivity(intent);
    }

    private void loginOrBind(Activity activity) {
        log(" 进入登录/绑定");
        // isBack is reset first, so if initKey fails here it remains false and jumpFinish later
        // reports the failure; this method shows no fail view itself.
        isBack = false;
        if(!initKey()){return;}
        isBack = true;
        if (this.mTencent == null) {
            log(" Tencent.createInstance");
            this.mTencent = Tencent.createInstance(this.appId, activity.getApplicationContext());
        }
        if (this.mTencent == null) {
            log(" mTencent == null ");
            showFailView( " mTencent == null ");
            return;
        }
        // Bind and any other non-zero mode show only the loading view; login shows the status
        // view.
        if(jumpType!=0){
            showView("loading_login_tag");
        }else{
            showView("login_status_tag");
        }
        // If a session is still valid it is logged out first, so login always starts a new
        // authorization.
        if (!this.mTencent.isSessionValid()) {
            log(" isSessionValid false ->>login");
        } else {
           log(" isSessionValid true ->>loginOut >> login");
            logout(activity);
        }
        // "all" is the scope passed to the SDK; results come back to this object's listener
        // methods.
        this.mTencent.login(activity, "all", this);
    }

    /**
     * Short form used by local errors: no change notice, and code "0".
     */
    private void showFailView(String loginFormat) {
        showFailView(false,loginFormat,"0");
    }
    /**
     * In bind mode the failure is reported as a toast plus notifyBindFailed(code); in login mode
     * it becomes a status view carrying the message and code.
     */
    private void showFailView(boolean modify, String loginFormat,String code) {
        if(!isActive()){log("showFailView mContext null");return;}
        finishView("loading_login_tag", "login_status_tag");
        if( jumpType==1){
            if(modify){
                showToast(LoginUtils.getInstance().getText("jh_change_notice"));
            }else{
                showToast(LoginUtils.getInstance().getText("jh_dl_fail"));
            }
            notifyBindFailed(code);
        }else {
            showFailStatusView(loginFormat,code);
        }
    }

    @Override
    public void bind(String str, String hb_sign) {
        log(" 绑定qq");
        jumpType=1;
        jumpActivity( 1);
    }

    @Override
    public int getSubType() {
        return LoginFormat.QQ.getSubType();
    }


    @Override
    public int getType() {
        return LoginFormat.QQ.getType();
    }

    @Override
    public void jumpFinish() {
        log(" 代理返回关闭 ");
        // Only a flow where the key failed to load or login never started reaches this fail view.
        if (!isBack) {
            showFailView("qq isBack = false");
        }
    }

    @Override
    public void jumpLogin(Activity activity, String str) {
        log(" 代理返回登录 ");
        // The string from the started activity, e.g. "0", sets the mode again before loadActivity
        // and the login.
        jumpType= NumberParser.parseInt(str);
        loadActivity();
        loginOrBind(activity);
    }

    @Override
    public void jumpOnNewIntent(Activity activity, Intent intent) {
        log(" 代理返回jumpOnNewIntent ");
        // Replaces the activity's intent, so later reads of getIntent see the newest one.
        activity.setIntent(intent);
    }

    @Override
    public void login(String str, String hb_sign) {
        super.login(str, hb_sign);
        jumpType=0;
        jumpActivity( 0);
    }

    @Override
    public String loginType() {
        return LoginFormat.QQ.getLoginType();
    }

    @Override
    public void logout(Activity activity) {
        log("-->logout ");
        // Creates the instance the same lazy way as loginOrBind, so logout can be called before
        // any login.
        if (this.mTencent == null) {
            this.mTencent = Tencent.createInstance(this.appId, activity.getApplicationContext());
        }
        this.mTencent.logout(activity);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result counts as a return, even one that is not forwarded below.
        isBack = true;
        log(" 代理返回 onActivityResult " );
        // Only these two request codes are passed to the SDK, which then calls back onComplete,
        // onError or onCancel here.
        if ((requestCode == 11101) || (requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onCancel() {
        log(" onError");
        // A cancelled login goes through the failure path with an empty message.
        showFailView("");
    }

    @Override
    public void onComplete(Object response) {
        log(" 登录结果回调");
        final JSONObject jsonObject = (JSONObject) response;
        log(" 登录结果回调 jsonObject onComplete");
        try {
            // getString throws if a key is missing; the catch below turns that into a fail view.
            String token = jsonObject.getString("access_token");
            log(" token set:" + !TextUtils.isEmpty(token));
            String expires = jsonObject.getString("expires_in");
            log(" expires :" + expires);
            final String openId = jsonObject.getString("openid");
            log(" openId :" + openId);
            // The token and openid are stored only when all three values are non-empty; otherwise
            // the profile request still runs with the SDK's existing token.
            if ((!TextUtils.isEmpty(token)) &&
                    (!TextUtils.isEmpty(expires)) &&
                    (!TextUtils.isEmpty(openId))) {
                this.mTencent.setAccessToken(token, expires);
                this.mTencent.setOpenId(openId);
            }
            log(" 注册登录用户信息");
            // A second SDK call fetches the profile; its results are handled by this inner
            // listener, not by the adapter's own callbacks.
            new UserInfo(this.mActivity, this.mTencent.getQQToken())
                    .getUserInfo(new IUiListener() {
                        @Override
                        public void onCancel() {
                            log("登录失败：onCancel");
                            notifyClose();
                            finishView("loading_login_tag", "login_status_tag");
                        }

                        @Override
                        public void onComplete(Object userInfoResponse) {
                            JSONObject object = (JSONObject) userInfoResponse;
                            try {
                                String name = object.getString("nickname");
                                String icon = object.getString("figureurl_qq_2");
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("openId", openId);
                                params.put("icon", icon);
                                // The openid is sent as both openId and unionId.
                                params.put("unionId", openId);
                                // Bind sends the name as userName; login sends the same value as
                                // both nickname and name.
                                if(jumpType==1){
                                    params.put("userName",name);
                                }else{
                                    params.put("nickname", name);
                                    params.put("name", name);
                                }
                                log(" name :" + name);
                                log(" icon :" + icon);
                                log(" openId :" + openId);
                                doLoginFromService(params);
                            } catch (Exception r) {
                                log("登录失败：onComplete 解析数据异常" + r);
                                showFailView("登录失败：onComplete 解析数据异常");
                            }
                        }
                        @Override
                        public void onError(UiError error) {
                            log("登录失败：onError UiError" + error.errorMessage);
                            showFailView(error.errorMessage);
                        }
                    });
        } catch (Exception r) {
            log("登录失败：onComplete 解析数据异常" + r);
            showFailView("登录失败：onComplete 解析数据异常");
        }
    }

    @Override
    public void onError(UiError uiError) {
        log(" onError");
        showFailView(uiError.errorMessage);
    }

    @Override
    public void unBind(final String id, final String unionId, String qq) {
        log("解绑qq");
        jumpType=1;
        showView("login_un_bind",qq, new LoginUnBindListener() {
            @Override
            public void onDisMiss() {
                log(" 解绑Cancel22");
                notifyClose(jumpType);
            }
            @Override
            public String unbindImg() {
                return "login_qq_nobg";
            }
            @Override
            public void onNoUiMiss() {
                onConfirm();
            }
            @Override
            public void onConfirm() {
                showView("loading_login_tag");
                // Every outcome closes both the unbind and loading views; offline and cancel close
                // with jumpType, failure also passes the server code, and success notifies the
                // unbind.
                unBindFromService(id, unionId, new LoginServerResult() {
                    @Override
                    public void offLine() {
                        log(" 解绑offLine");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
                    }
                    @Override
                    public void onCancel() {
                        log(" 解绑Cancel11");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyClose(jumpType);
                    }

                    @Override
                    public void onFail(String msg, String code) {
                        finishView("login_un_bind", "loading_login_tag");
                        showToast(LoginUtils.getInstance().getText("jh_dl_fail"));
                        notifyClose(jumpType,code);
                        log("解绑失败");
                    }
                    @Override
                    public void onSuccess(final LoginResultBean bean) {
                        log(" 解绑成功");
                        finishView("login_un_bind", "loading_login_tag");
                        notifyUnBindSuccess(bean);
                    }
                });
            }
        });
    }
}
