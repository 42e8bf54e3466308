/*
 * Forwards account login, binding, logout, reporting and user-info calls to whatever
 * AccountLoginProvider ServiceRouter resolves, repeating the lookup on every call instead of
 * caching it. When no provider is routed, void calls do nothing and getters return a neutral value
 * ("" or 0). Login entry points that take a LoginCallback report that case through the callback
 * instead. Three methods skip the router and drive the LoginManager2 singleton directly:
 * initLoginManager and releaseLoginManager call its init and release, and loginByChannel starts a
 * login through it. doAccountLoginOff has its own fallback to DefaultAccountLogin.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.router.ServiceRouter;
import com.common.common.Channel;
import com.common.common.login.LoginCallback;
import com.common.common.login.LoginManager2;
import com.common.common.utils.ChannelFlagHelper;
import com.common.route.account.AccountLoginProvider;

public class AccountLoginHelper {

  /**
   * @param typeApp 账号类型
   * @param accountLoginCallback 登录回调
   */
  public static void serverLoginAppOtherType(int typeApp,LoginCallback accountLoginCallback){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    // The callback is not handed to the provider. It is invoked here only with code 2 when no
    // provider is routed, so it must be non-null in that case or the call throws
    // NullPointerException.
    if(accountLoginProvider != null){
      accountLoginProvider.serverLoginAppOtherType(typeApp);
    }else{
      accountLoginCallback.onResult(2,"没有登录实现");
    }
  }

  /**
   * 不用Activity 获取结果的登录
   * @param autoUid 用户基础uid
   * @param platformID 用户第三方账号 唯一id
   * @param thirdplatformID 第三方平台id
   * @param accountLoginCallback 登录回调
   */
  public static void serverNoUiLoginApp(String autoUid, String platformID,String thirdplatformID,LoginCallback accountLoginCallback){
      //获取实例
      AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
      // Same pattern as serverLoginAppOtherType. The three ids reach the provider unchanged, and
      // the callback is used only for the code-2 report when no provider exists.
      if(accountLoginProvider != null){
          accountLoginProvider.serverNoUiLoginApp(autoUid,platformID,thirdplatformID);
      }else{
          accountLoginCallback.onResult(2,"没有登录实现");
      }
  }

    /**
     * 不用获取结果绑定账号
     * @param autoUid
     * @param platformID
     * @param thirdplatformID
     * @param domainName
     */
    public static void serverNoUiBindAccount(String autoUid,String platformID,String thirdplatformID,String domainName){
        //获取实例
        AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        // Without a provider the bind request is dropped silently, since there is neither a
        // callback nor a return value to signal it.
        if(accountLoginProvider != null){
          accountLoginProvider.serverNoUiBindAccount(autoUid,platformID,thirdplatformID,domainName);
        }
    }

    /**
     * 切换账号
     */
    public static void serverChangeLoginAccount(){
        //获取实例
        AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        if(accountLoginProvider != null){
          accountLoginProvider.serverChangeLoginAccount();
        }
    }

    /**
     * 开始登陆上报数据
     * @param logTag
     * @param errCode
     */
    public static void serverLoginUploadData1_5(String logTag, String errCode){
        //获取实例
      AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        if(accountLoginProvider != null){
          // logTag and errCode are forwarded as given; nothing is reported without a provider.
          accountLoginProvider.serverLoginUploadData1_5(logTag,errCode);
        }
    }

    /**
     * 当前登录状态，是否支持特定运行逻辑
     * @return
     */
    public static String serverLoginSupportItemInfo(){
        //获取实例
      AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        // Returns "" when no provider is routed, so a caller cannot tell that case apart from a
        // provider that itself returns an empty string.
        if(accountLoginProvider != null){
            return accountLoginProvider.serverLoginSupportItemInfo();
        }
        return "";
    }

  public static void initLoginManager(){
    // Uses LoginManager2 directly rather than ServiceRouter, so it runs even when no
    // AccountLoginProvider is registered.
    LoginManager2.getInstance().init();
  }
  public static void serverLoginExit() {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      accountLoginProvider.serverLoginExit();
    }

  }

  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    // Passes the activity result through unchanged; without a provider it is discarded.
    if(accountLoginProvider != null){
      accountLoginProvider.onActivityResult(requestCode,resultCode,data);
    }

  }

  public static void serverLoginApp(LoginCallback accountLoginCallback) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    // As in the other callback-taking logins, the callback receives only the code-2 "no
    // implementation" result here, and the provider call takes no callback.
    if(accountLoginProvider != null){
      accountLoginProvider.serverLoginApp();
    }else{
      accountLoginCallback.onResult(2,"没有登录实现");
    }
  }

  public static void serverLoginGetUnionCode(String err_code, String err_msg) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // Error code and message are forwarded as strings without checks.
      accountLoginProvider.serverLoginGetUnionCode(err_code,err_msg);
    }
  }

  public static void serverLoginGetData(String s) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // The single string argument goes to the provider untouched.
      accountLoginProvider.serverLoginGetData(s);
    }
  }

  public static void init(Application application) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      accountLoginProvider.init(application);
    }
  }

  public static void loginComStatic(int appType, String code, LoginCallback accountLoginCallback) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
        //转到中台登录
      accountLoginProvider.loginComStatic(appType,code);
    }else{
      // With no provider this entry point reports code 0, with the same message used elsewhere.
      accountLoginCallback.onResult(0,"没有登录实现");
    }
  }

  public static void releaseLoginManager() {
    // Counterpart to initLoginManager, likewise bypassing the router.
    LoginManager2.getInstance().release();
  }

  public static String serverLoginGetUserInfo(boolean isMiniApp) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      return accountLoginProvider.serverLoginGetUserInfo(isMiniApp);
    }
      // isMiniApp is forwarded unchanged, and "" is the fallback when no provider is routed.
      return "";
  }

  public static void serverLoginGetData1_5(String autoUid) {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
        // autoUid is passed through; the call is skipped without a provider.
        accountLoginProvider.serverLoginGetData1_5(autoUid);
    }
  }
  //获取是否登录
  public static int serverLoginState() {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      return accountLoginProvider.serverLoginState();
    }
      // Falls back to login state 0 when no provider is routed.
      return 0;
  }

  public static String serverLoginGetHwUserInfo() {
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
        return accountLoginProvider.serverLoginGetHwUserInfo();
    }
    // Returns "" when no provider is routed.
    return "";
  }


    public static void serverNoUiUnBindAccount(String autoUid,String platformID,String thirdplatformID,String domainName){
        //获取实例
        AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        if(accountLoginProvider != null){
            // Mirrors serverNoUiBindAccount with the same four arguments, and is dropped silently
            // without a provider.
            accountLoginProvider.serverNoUiUnBindAccount(autoUid,platformID,thirdplatformID,domainName);
        }
    }

    public static void serverNoUiLoginUpDateAccount(String autoUid,String platformID,String thirdplatformID){
        //获取实例
        AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
        if(accountLoginProvider != null){
            // Three ids forwarded unchanged; no result is reported either way.
            accountLoginProvider.serverNoUiLoginUpDateAccount(autoUid,platformID,thirdplatformID);
        }
    }

  /**
   * 按照渠道类型登录
   * @param callback 回调
   */
  public static void loginByChannel(LoginCallback callback) {
    //HUAWEI_SDK
    boolean supportOnlineConfig = TextUtils.equals(ChannelFlagHelper.getInstance().getChannelName(), Channel.HUAWEI.getName());
    // supportOnlineConfig is true only when the current channel name matches
    // Channel.HUAWEI.getName() by TextUtils.equals, which is exact and case-sensitive. Any other
    // channel name passes false.
    LoginManager2.getInstance().login(supportOnlineConfig, callback);
  }

  /**
   * 执行账号注销逻辑
   */
  public static void doAccountLoginOff(){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    // Unlike the other methods, this one falls back to DefaultAccountLogin.logOff() instead of
    // doing nothing.
    if(accountLoginProvider != null){
      accountLoginProvider.doAccountLoginOff();
    }else{
      DefaultAccountLogin.logOff();

    }
  }

  public static void serverClearUserData(){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // Clearing user data is skipped silently when no provider is routed.
      accountLoginProvider.serverClearUserData();
    }
  }

  /**
   * 首个场景加载完成
   * @param context
   */
  public static void initInGameFirstSceneLoadEnd(Context context){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // The context is handed to the provider as given; nothing happens without one.
      accountLoginProvider.initInGameFirstSceneLoadEnd(context);
    }
  }

  /**
   * 游戏开始上传数据
   * @param action
   * @param args
   */
  public static void serverLoginUploadData(String action, String args){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // action and args are forwarded as-is, with no validation here.
      accountLoginProvider.serverLoginUploadData(action,args);
    }
  }

  /**
   * 展示用户中心
   * @param isMiniApp
   */
  public static void serverLoginShowUserCenter(boolean isMiniApp){
    //获取实例
    AccountLoginProvider accountLoginProvider = ServiceRouter.getInstance().getSingleRoute(AccountLoginProvider.class);
    if(accountLoginProvider != null){
      // isMiniApp goes straight through; no user center is shown without a provider.
      accountLoginProvider.serverLoginShowUserCenter(isMiniApp);
    }
  }
}
