package com.common.common.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user as the 1.0 and 1.5 game interfaces know it. Stored by Gson in the old preferences, and
 * given to the game as the JSON text of toString(Context).
 */
public class UserInfo {

    public enum UserType {TOURIST, WECHAT, QQ, FACEBOOK, LINE, APP, GOOGLE, GOOGLE_GAME_SERVICE, SDK}

    public String nickName;
    public String userName;
    public String icon;
    public String openId;
    public String userId;
    public String unionId;
    public UserType type;

    public String toString(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("userId", userId == null ? "" : userId);
            object.put("openId", openId == null ? "" : openId);
            object.put("unionId", unionId == null ? "" : unionId);
            object.put("nickName", nickName == null ? "" : nickName);
            object.put("userName", userName == null ? "" : userName);
            object.put("icon", icon == null ? "" : icon);
            object.put("userType", type == null ? "" : type.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
