// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent), which no registry serves. login()
// opens the stand-in sign-in screen AuthActivity for result (request code 11101); the account name
// typed there signs in a test user, whose open id is derived from that name. The result comes back
// through onActivityResultData, as with the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    static final Map<String, String> NICKNAMES = new HashMap<>();
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || appId.length() == 0 || context == null) {
            return null;
        }
        return new Tencent(appId);
    }

    /**
     * Nickname of a user signed in through the stand-in screen, by open id (null when unknown).
     */
    public static String getNickname(String openId) {
        synchronized (NICKNAMES) {
            return NICKNAMES.get(openId);
        }
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra(AuthActivity.EXTRA_APP_ID, token.getAppId());
        intent.putExtra(AuthActivity.EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    public void logout(Context context) {
        token.clear();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Hands a sign-in result to the listener. Returns false for request codes that are not a QQ
     * sign-in.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != 10102) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        if (data == null || data.getStringExtra("openid") == null) {
            listener.onError(new UiError(-6, "no sign-in result", null));
            return true;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("ret", 0);
            result.put("openid", data.getStringExtra("openid"));
            result.put("access_token", data.getStringExtra("access_token"));
            result.put("expires_in", data.getStringExtra("expires_in"));
            listener.onComplete(result);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
        return true;
    }
}
