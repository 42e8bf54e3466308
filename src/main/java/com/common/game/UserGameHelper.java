/*
 * Receives each SDK-to-game callback as a static method and turns it into one debug line, with the
 * callback name followed by its arguments in brackets. Every public method goes through toGame and
 * adds no logic of its own.
 */
package com.common.game;

import com.common.common.UserAppHelper;

/**
 * Callbacks from the SDK to the game (the host's GameAct). The game engine's bridge is not part
 * of this program, so each callback is logged under the tag "UserGameHelper" for the game.
 */
public class UserGameHelper {
    private static final String TAG = "UserGameHelper";

    /**
     * Builds the line by appending each argument through StringBuilder.append, so a null becomes
     * "null" and numbers print in decimal. For example, serverLoginGetDataCallBack(0, "abc", "t")
     * gives "serverLoginGetDataCallBack(0, abc, t)", and a call with no arguments gives "name()".
     */
    private static void toGame(String callback, Object... args) {
        StringBuilder sb = new StringBuilder(callback).append('(');
        for (int i = 0; i < args.length; i++) {
            // Each argument after the first gets a ", " in front of it, so there is no trailing
            // separator.
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        // Goes through UserAppHelper.LogD, so whether the line appears depends on that logger.
        UserAppHelper.LogD(TAG, sb.append(')').toString());
    }

    public static void afterShareApp(int result) {
        toGame("afterShareApp", result);
    }

    public static void onFeedAdShow() {
        toGame("onFeedAdShow");
    }

    /**
     * The load state is an int passed on unchanged; its meaning is set by the ads code that calls
     * this.
     */
    public static void requestGameOverBigAdsCallback(int loadState) {
        toGame("requestGameOverBigAdsCallback", loadState);
    }

    public static void serverLoginStateInvalidCallBack() {
        toGame("serverLoginStateInvalidCallBack");
    }

    public static void serverLoginUploadDataCallBack(int code, String data) {
        // The two login-data callbacks differ only in dataType, which the get form adds as a third
        // argument.
        toGame("serverLoginUploadDataCallBack", code, data);
    }

    public static void serverLoginGetDataCallBack(int code, String data, String dataType) {
        toGame("serverLoginGetDataCallBack", code, data, dataType);
    }

    public static void serverNoUiLoginAccountExitCallBack() {
        toGame("serverNoUiLoginAccountExitCallBack");
    }

    public static void serverNoUiLoginTokenInvalidCallBack() {
        toGame("serverNoUiLoginTokenInvalidCallBack");
    }

    /**
     * The no-UI custom-server callbacks take the code as a String, unlike the int codes of the
     * server-login callbacks.
     */
    public static void serverNoUiUploadCustomServerDataCallBack(String code, String data) {
        toGame("serverNoUiUploadCustomServerDataCallBack", code, data);
    }

    public static void serverNoUiGetCustomServerDataCallBack(String code, String eventId, String data) {
        toGame("serverNoUiGetCustomServerDataCallBack", code, eventId, data);
    }

    /**
     * The bind, unbind, phone-mail and union-code callbacks each log just the customType they
     * receive.
     */
    public static void serverNoUiLoginUnBindCallBack(String customType) {
        toGame("serverNoUiLoginUnBindCallBack", customType);
    }

    public static void serverNoUiLoginBindCallBack(String customType) {
        toGame("serverNoUiLoginBindCallBack", customType);
    }

    public static void serverNoUiLoginUpdatePhoneMailCallBack(String customType) {
        toGame("serverNoUiLoginUpdatePhoneMailCallBack", customType);
    }

    public static void serverNoUiLoginGetUnionCodeCallBack(String customType) {
        toGame("serverNoUiLoginGetUnionCodeCallBack", customType);
    }

    /**
     * The no-UI login, logout and logout-cancel callbacks log their single input string as is.
     */
    public static void serverNoUiLoginCallBack(String input) {
        toGame("serverNoUiLoginCallBack", input);
    }

    public static void serverNoUiLogoutCallBack(String input) {
        toGame("serverNoUiLogoutCallBack", input);
    }

    public static void serverNoUiLogoutCancelCallBack(String input) {
        toGame("serverNoUiLogoutCancelCallBack", input);
    }

    public static void serverLoginResultCallBack(int result) {
        toGame("serverLoginResultCallBack", result);
    }

    public static void serverLoginUserOverCallBack() {
        toGame("serverLoginUserOverCallBack");
    }

    public static void serverLoginStateExitCallBack() {
        toGame("serverLoginStateExitCallBack");
    }

    public static void serverLoginUserCenterCloseCallBack() {
        toGame("serverLoginUserCenterCloseCallBack");
    }

    /**
     * The login callbacks pass result codes and their text as given, without checking them.
     */
    public static void loginCallback(int result, String info) {
        toGame("loginCallback", result, info);
    }

    public static void loginUploadUserDataCallback(int code, String eventName) {
        toGame("loginUploadUserDataCallback", code, eventName);
    }

    public static void loginGetUserDataCallback(int code, String itemName, String userData) {
        toGame("loginGetUserDataCallback", code, itemName, userData);
    }

    public static void loginAppServerCallback(int code, String info) {
        toGame("loginAppServerCallback", code, info);
    }
}
