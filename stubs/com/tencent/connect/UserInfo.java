// Stand-in for the Tencent QQ SDK (com.tencent.connect.UserInfo), which no registry serves: the
// profile of the signed-in user. The nickname is the account name typed on the stand-in sign-in
// screen; the stand-in has no avatar, so figureurl_qq_2 is empty.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String nickname = token == null ? null : Tencent.getNickname(token.getOpenId());
                if (token == null || !token.isSessionValid() || nickname == null) {
                    listener.onError(new UiError(100030, "session invalid", null));
                    return;
                }
                try {
                    JSONObject profile = new JSONObject();
                    profile.put("ret", 0);
                    profile.put("nickname", nickname);
                    profile.put("figureurl_qq_2", "");
                    listener.onComplete(profile);
                } catch (Exception e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
