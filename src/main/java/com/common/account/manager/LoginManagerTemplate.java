/*
 * Base class for login integrations. Most methods are empty or return a fixed default (false, 0,
 * "" or null), and a subclass overrides them. The rest turn a login, logout, bind or data outcome
 * into a static callback on UserGameHelper. Overrides that run an upload, download or login can
 * report back through the matching success or fail method here, which adds the numeric code. The
 * class keeps no instance state, so its methods can be called in any order. The only links between
 * methods are showLogin reading hasServerLoginImpl and the deprecated overloads passing the call
 * on to newer forms.
 */
package com.common.account.manager;

import android.content.Context;
import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.login.LoginDelegate;
import com.common.common.login.UserInfo;
import com.common.common.utils.NumberParser;
import com.common.game.UserGameHelper;

public class LoginManagerTemplate {
    protected final static String TAG="COM-LoginManagerTemplateCom";

    /**
     * Result codes for the data upload and download callbacks; the 1_5 variants and the no-UI
     * custom data variants use the same pair. The values overlap with the login codes below, so 0
     * means failure for data callbacks but cancel for login callbacks.
     */
    private final static int SUCCESS_CODE=1;
    private final static int FAIL_CODE=0;

    /** 调用cancelLogin取消登录  */
    private final static int LOGIN_CANCEL=0;
    /** 调用loginSuccess登录成功  */
    private final static int LOGIN_SUCCESS=1;
    /** 调用loginFail登录失败，会返回提示用户登录失败UI  */
    private final static int LOGIN_FAIL=2;

    /**
     * 判断是否有服务器ui逻辑
     * 子类有重写该方法，请确认已经完成的项目，重写后是否存在影响！
     * @return
     */
    public boolean hasServerLoginImpl(){
        // This default reports that there is no server login implementation. With it, showLogin
        // returns false unless a subclass overrides this method.
        return false;
    }

    /**
     * 切换账号，默认不做处理，由子类重写
     */
    public void serverChangeLoginAccount() {

    }

    /**
     * 显示用户中心
     * <p>
     * 登录SDK用户中心的显示
     */
    public void serverLoginShowUserCenter() {

    }

    /**
     * This overload with a personal flag is empty by default and does not call the no-argument
     * version. A subclass has to override whichever form its callers invoke.
     */
    public void serverLoginShowUserCenter(boolean isPersonal){

    }

    /**
     * 三方SDK登录接口
     * <p>
     * 需要赋值的变量：serverLogin<p>
     * MyApplication中跟登录SDK相关的应在此实现。
     */
    public void serverLoginThirdSDK() {

    }

    /**
     * 注销账号
     */
    public void serverLoginOff() {
    }

    /**
     * 注销账号成功
     */
    public void serverLoginOffSuccess() {
    }


    /**
     * 用户服务器初始化接口
     * <p>
     * 需要赋值的变量：serverLogin<p>
     * 服务器登录SDK需要的共有初始化方法，PlatInfoConict json中填写信息，
     * 在lds.config.json中给定Key，自后从本地JSON文件中读取
     */
    public void serverLoginApp() {

    }

    /**
     * 用户服务器登录转跳接口
     * <p>
     * 需要赋值的变量：serverLogin<p>
     * 进行更多服务器登录的跳转条件
     */
    public void serverLoginAppOtherType(int type) {

    }

    /**
     * 用户服务器特殊登录参数设置
     * <p>
     * 需要赋值的变量：serverLogin<p>
     */
    public void serverLoginSpecify(int type) {

    }

    /**
     * 用户服务器特殊登录参数初始化设置
     * <p>
     * 需要赋值的变量：serverLogin<p>
     */
    public void serverLoginInitSpecify(Context context) {

    }

    /**
     * 游戏场景切换，给SDK通知场景变化
     * <p>
     * 需要赋值的变量：serverLogin<p>
     *  主场景开始加载
     *      1、主场景加载需要很多资源，请尽量优化初始资源，以保证游客方式进入游戏不出现无网络或网络过慢的情况
     *      2、在游客进入游戏的情况下，在主场景加载完成后，初始化SDK
     */
    public void initInGameFirstSceneLoadEnd(Context context) {
    }

    /**
     * 用户服务器登录状态，判断是否有账号跳转
     * <p>
     * 需要赋值的变量：loginStatus, type<p>
     * 返回用户服务器登录状态，是否已经登录账号
     */
    public int serverLoginState() {
        return 0;
    }

    /**
     * 用户服务器通知游戏进行跳转登录状态
     * <p>
     * 需要赋值的变量：serverlogin
     * Note.当数据存在错误，需提示用户账号存在异常，会强制进行登出
     */
    public void serverLoginTokenInvalid() {
        // Unlike most hooks here, this one has a default action: it forwards the invalid-token
        // notice straight to the game layer. An override that still wants the game notified must
        // call super.
        UserGameHelper.serverLoginStateInvalidCallBack();
    }

    /**
     * 服务器登录状态变化，通知游戏服务器账号信息
     * <p>
     * 需要赋值的变量：loginStatus serverLogin
     * Note.如数据出错会引起账号登录出错提示效果
     */
    public String serverLoginGetUserInfo() {
        // Returns an empty string as the user info when no integration overrides this.
        return "";
    }
    /**huawei侧udid用*/
  public String serverLoginGetHuaWeiUserInfo() {
        return "";
  }
    /**
     * 游客进入游戏接口
     * <p>
     * 需要赋值的变量：serverlogin<p>
     * 服务器游客登录游戏的接口，调用serverLoginInitSpecify，进图游戏主界面
     */
    public void serverLoginTourist() {

    }

    /********************************************************
     * 服务器登录游戏自定去模式                               *
     *******************************************************/
    /**
     * 服务器登录游戏无界面数据上传
     *
     * @param json json数据包
     */
    public void serverLoginUploadData(String json, String data) {
    }

    /**
     * 服务器无界面上传数据成功
     */
    public void upDataSuccess(String data) {
        // Reports the upload outcome with SUCCESS_CODE (1) and passes the data through unchanged.
        // upDataFail makes the same call with FAIL_CODE (0).
        UserGameHelper.serverLoginUploadDataCallBack(SUCCESS_CODE, data);
    }

    /**
     * 服务器无界面上传数据失败
     */
    public void upDataFail(String data) {
        UserGameHelper.serverLoginUploadDataCallBack(FAIL_CODE, data);
    }

    /**
     * 服务器登录无界面数据的下载
     */
    public void serverLoginGetData(String data) {
    }

    /**
     * Reports download success with dataType forwarded as the third argument next to the data.
     * downDataFail sends the same shape with code 0.
     */
    public void downDataSuccess(String data,String dataType) {
        UserGameHelper.serverLoginGetDataCallBack(SUCCESS_CODE, data,dataType);
    }

    /**
     * 服务器无界面下载数据失败
     */
    public void downDataFail(String data,String dataType) {
        UserGameHelper.serverLoginGetDataCallBack(FAIL_CODE, data,dataType);
    }

    /**
     * 服务器登录是否有界面登录的标志，默认为true
     * <p>
     *
     * @return
     */
    public boolean showLogin() {
        // The hidden-login marker in the app version type takes priority. For example, a version
        // type containing "HIDDEN_LOGIN_BTN" returns false even when hasServerLoginImpl is
        // overridden to return true. Otherwise the result is whatever hasServerLoginImpl returns,
        // which is false with the defaults here.
        String value = UserApp.getAppVerType();
        if (value.contains("HIDDEN_LOGIN_BTN")) {
            return false;
        }

        return hasServerLoginImpl();
    }

    /**
     * 服务器登录过程中通知用户账号
     */
    public void serverNoUiLoginAccountExit() {
        UserGameHelper.serverNoUiLoginAccountExitCallBack();
    }

    /**
     * 服务器无界登录过程异常
     */
    public void serverNoUiLoginTokenInvalid() {
        UserGameHelper.serverNoUiLoginTokenInvalidCallBack();
    }

    /**
     * 服务器无界面登录的状态返回
     *
     * @return
     */
    public int serverNoUiLoginState() {
        return 0;
    }

    /**
     * 服务器无界面修改手机号或绑定邮箱
     *
     * @param accountId
     * @param accountType
     */
    public void serverNoUiLoginUpDateAccount(String accountId, String accountType, String Date) {

    }

    /**
     * 服务器无界面新增数据
     *
     * @param customType
     * @param accountId
     * @param accountType
     * @param json
     */
    public void serverNoUiBindAccountStatic(String customType, String accountId, String accountType, String json) {
    }

    /**
     * 服务器无界面解绑账户
     *
     * @param customType
     * @param accountId
     * @param accountType
     * @param json
     */
    public void serverNoUiUnBindAccount(String customType, String accountId, String accountType, String json) {

    }

    /**
     * 服务器获取token后验证接口
     *
     * @param accountId   账号ID
     * @param accountCode 账号验证Code
     * @param token       账号唯一码
     */
    public void serverNoUiLoginApp(String accountId, String accountCode, String token) {

    }

    /**
     * 服务器无界面登录退出，SDK登出接口
     */
    public void serverNoUiLoginExit() {

    }

    /**
     * 服务器无界面登录退出账号，登录账号被顶号
     */
    public void serverNoUiLoginOut() {

    }

    public void serverNoUiClearUserDate() {

    }

    /*********************************************************
     * 服务器登录接口 1.5独有                                 *
     ********************************************************/

    /**
     * 服务器登陆，设置相同eventId上传数据
     *
     * @param eventId
     * @param json
     */
    public void serverLoginNoUiUploadData(String eventId, String json) {

    }

    /**
     * 服务器登陆无Ui时，接收到的游戏行为数据
     *
     * @param json
     */
    public void serverLoginNoUiGetData(String json) {

    }

    /**
     * 服务器登陆不支持的游戏行为
     *
     * @return
     */
    public String serverLoginNoUiSupportItemInfo() {
        return "";
    }

    /**
     * 服务器登陆无UI判断是否有Push和Pull方法
     *
     * @return
     */
    public String serverLoginNoUiGetUserInfo() {
        return "";
    }

    public void serverNoUiUploadSuccess(String data){
        // The no-UI custom data callbacks take the code converted by NumberParser.toText,
        // while the other upload and download callbacks take the int.
        UserGameHelper.serverNoUiUploadCustomServerDataCallBack(NumberParser.toText(SUCCESS_CODE), data);
    }

    /**
     * Failure counterpart of serverNoUiUploadSuccess: the same callback, with the FAIL_CODE text
     * instead of SUCCESS_CODE.
     */
    public void serverNoUiUploadFail(String data){
        UserGameHelper.serverNoUiUploadCustomServerDataCallBack(NumberParser.toText(FAIL_CODE), data);
    }

    /**
     * Results of custom data fetches carry the eventId through, so the callback receives both the
     * request's event and its data. The fail variant below differs only in the code.
     */
    public void serverNoUiGetDataSuccess(String eventId, String data){
        UserGameHelper.serverNoUiGetCustomServerDataCallBack(NumberParser.toText(SUCCESS_CODE), eventId, data);
    }

    public void serverNoUiGetDataFail(String eventId, String data){
        UserGameHelper.serverNoUiGetCustomServerDataCallBack(NumberParser.toText(FAIL_CODE), eventId, data);
    }

    /**
     * 登录成功后接收unionCode（android联运版用）
     * @param id
     * @param unionCode
     * @param customType
     */
    @Deprecated
    public void serverNoUiGetUnionCode(String id, String unionCode, String customType) {
        // The deprecated form discards id and delegates to the two-argument overload. Overriding
        // that overload covers both call paths.
        serverNoUiGetUnionCode(unionCode,customType);
    }

    public void serverNoUiGetUnionCode(String unionCode, String customType) {

    }
    /**
     * 服务器登录过程中通知用户账号解绑事件
     */
    public void serverNoUiLoginUnBind(String customType) {
        UserGameHelper.serverNoUiLoginUnBindCallBack(customType);
    }

    /**
     * 服务器登录过程中通知用户账号绑定事件
     * @param customType
     */
    public void serverNoUiLoginBind(String customType) {
        UserGameHelper.serverNoUiLoginBindCallBack(customType);
    }

    /**
     * 服务器登录过程中通知用户账号变更通知
     * @param customType
     */
    public void serverNoUiLoginUpdatePhoneMail(String customType) {
        UserGameHelper.serverNoUiLoginUpdatePhoneMailCallBack(customType);
    }

    /**
     * 服务器登录过程中通知用户切换账号通知
     * @param input
     */
    @Deprecated
    public void serverNoUiLoginOut(String input) {
        // The deprecated form ignores input and runs the no-argument serverNoUiLoginOut, so an
        // override of that method covers both.
        serverNoUiLoginOut();
    }

    /**
     * 服务器登录过程中通知用户获取到unionCode通知
     * @param customType
     */
    public void serverNoUiLoginGetUnionCode(String customType) {
        UserGameHelper.serverNoUiLoginGetUnionCodeCallBack(customType);
    }
    /**
     * 登录
     * @param input
     */
    public void serverNoUiLogin(String input) {
        UserGameHelper.serverNoUiLoginCallBack(input);
    }
    /**
     * 注销
     * @param input
     */
    public void serverNoUiLogout(String input) {
        UserGameHelper.serverNoUiLogoutCallBack(input);
    }

    /**
     * 取消注销
     * @param input
     */
    public void serverNoUiLogoutCancel(String input) {
        UserGameHelper.serverNoUiLogoutCancelCallBack(input);
    }

    /**
     * 取消登录，走取消登录回调
     */
    public void cancelLogin(){
        // Login results all go through serverLoginResultCallBack: cancelLogin sends LOGIN_CANCEL
        // (0), loginSuccess sends LOGIN_SUCCESS (1) and loginFail sends LOGIN_FAIL (2).
        UserGameHelper.serverLoginResultCallBack(LOGIN_CANCEL);
    }

    /**
     * 取消登录，走退出登录回调
     */
    public void cancelNoLogin(){
        // Ends the flow through the user-over callback instead of the result callback, so no
        // cancel code is sent.
        UserGameHelper.serverLoginUserOverCallBack();
    }

    /**
     * 校验登录成功
     */
    public void loginSuccess(){
        UserGameHelper.serverLoginResultCallBack(LOGIN_SUCCESS);
    }

    /**
     * 以弹框的形式显示登录失败提示（分账适用）
     */
    public void loginFail(){
        UserGameHelper.serverLoginResultCallBack(LOGIN_FAIL);
    }

    /**
     * 退出登录回调（正常退出）
     */
    public void loginOutLine(){
        UserGameHelper.serverLoginStateExitCallBack();
    }

    /**
     * 用户中心关闭回调
     */
    public void closeUserInfo(){
        UserGameHelper.serverLoginUserCenterCloseCallBack();
    }


    /**
     * 1.0-style success: sends LOGIN_SUCCESS (1) together with the token through loginCallback.
     */
    public void loginSuccessCompatible1_0(String token){
        UserGameHelper.loginCallback(LOGIN_SUCCESS, token);
    }

    /**
     * Reports through loginCallback with LOGIN_CANCEL (0), the same code cancelLogin uses, and
     * passes info where the success path passes a token.
     */
    public void loginFailCompatible1_0(String info){
        UserGameHelper.loginCallback(LOGIN_CANCEL, info);
    }

    /**
     * The 1.5-style data callbacks reuse SUCCESS_CODE and FAIL_CODE. Uploads pass the event name;
     * downloads pass the item name and the user data.
     */
    public void upDataSuccess1_5(String eventName){
        UserGameHelper.loginUploadUserDataCallback(SUCCESS_CODE, eventName);
    }

    public void upDataFail1_5(String eventName){
        UserGameHelper.loginUploadUserDataCallback(FAIL_CODE, eventName);
    }

    public void downDataSuccess1_5(String itemName,String userData){
        UserGameHelper.loginGetUserDataCallback(SUCCESS_CODE, itemName,userData);
    }

    public void downDataFail1_5(String itemName,String userData){
        UserGameHelper.loginGetUserDataCallback(FAIL_CODE, itemName,userData);
    }

    /**
     * The int argument goes to loginAppServerCallback as it is, with no mapping to the constants
     * above.
     */
    public void loginSuccessCompatible1_5(int token, String info){
        UserGameHelper.loginAppServerCallback(token, info);
    }

    /**
     * Failure always sends 3 and null info to the same callback that loginSuccessCompatible1_5
     * uses.
     */
    public void loginFailCompatible1_5(){
        UserGameHelper.loginAppServerCallback(3, null);
    }

    /**
     * Returns null by default, so without an override no UserInfo is produced.
     */
    public UserInfo serverLoginConvertUserInfo() {
        return null;
    }

    public void serverLoginCompatible(LoginDelegate loginDelegate) {

    }

    /**
     * Empty by default: activity results reach an integration only if a subclass overrides this.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }
}
