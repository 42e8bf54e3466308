/*
 * Passes a share request from game code to the system share helper. shareApp logs the call and
 * records a "share" analytics event. It then picks one of five share methods by type and runs it
 * on the main activity's UI thread, passing the market share URL to each. Whether or not a share
 * starts, it ends by calling UserGameHelper.afterShareApp(0). The six-argument overload only
 * forwards to the five-argument one.
 */
package com.common.game.helper;

import android.app.Activity;

import androidx.annotation.Keep;

import com.common.common.BaseActivityHelper;
import com.common.common.MarkerInterface;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.game.GameActHelper;
import com.common.game.UserGameHelper;
import com.common.share.SystemShareHelper;

import java.util.HashMap;
import java.util.Map;

@Keep
public class ShareHelper implements MarkerInterface {
    public static final String TAG = "COM-ShareHelper";
    private static void log(String s) {
        UserApp.LogD(TAG, s);
    }

    /**
     * 分享app
     * @param type             0: 默认分享 1：三方房间分享 2：分享图片 3：微信小程序分享 4：分享文件
     * @param title            分享标题
     * @param content          分享内容
     * @param imgFile          如果分享图片时，图片地址
     * @param args             三方房间分享时候会用到该字段
     */
    public static void shareApp(final int type, final String title, final String content, final String imgFile, final String[] args){
        log("shareApp---type:"+type+",title:"+title+",content:"+content+",imgFile:"+imgFile);
        Map<String, String> map = new HashMap<>();
        // The event always reports type "system", and share_type is the type as a decimal string,
        // so type 2 gives "2".
        map.put("type", "system");
        map.put("share_type", type+"");
        BaseActivityHelper.onNewEvent("share", map);
        // A null args becomes an empty array, so the logging loop and every share call get a
        // non-null array.
        final String[] arguments = args == null ? new String[0] : args;
        for (int i = 0; i < arguments.length; i++) {
            log("args["+i+"]:"+arguments[i]);
        }
        final Activity activity = UserAppHelper.getInstance().getMainAct();
        // With no main activity, or one that is finishing, nothing is shared, but the event has
        // already been sent and afterShareApp still runs.
        if (activity != null && !activity.isFinishing()) {
            // Called on the UI thread, runOnUiThread runs the share at once. From another thread
            // the share is posted, so afterShareApp(0) below may run before it starts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Types 0 and 1 do not pass imgFile. A type outside 0 to 4 matches no branch
                    // and shares nothing.
                    if (type == 0) {
                        SystemShareHelper.getInstance().shareApp(activity, title, content, GameActHelper.getMarketShareUrl(), arguments);
                    } else if (type == 1) {
                        SystemShareHelper.getInstance().shareFriendRoom(activity, title, content, GameActHelper.getMarketShareUrl(), arguments);
                    } else if (type == 2) {
                        SystemShareHelper.getInstance().shareImage(activity, title, content, GameActHelper.getMarketShareUrl(), imgFile, arguments);
                    } else if (type == 3) {
                        SystemShareHelper.getInstance().shareWechatApplet(activity, title, content, GameActHelper.getMarketShareUrl(), imgFile, arguments);
                    } else if (type == 4) {
                        SystemShareHelper.getInstance().shareFile(activity, title, content, GameActHelper.getMarketShareUrl(), imgFile, arguments);
                    }
                }
            });
        }
        UserGameHelper.afterShareApp(0);
    }

    /**
     * 分享app
     * @param type             0: 默认分享 1：三方房间分享 2：分享图片 3：微信小程序分享 4：分享文件
     * @param title            分享标题
     * @param content          分享内容
     * @param imgFile          如果分享图片时，图片地址
     * @param args             三方房间分享时候会用到该字段
     * @param gameResultedType 未使用
     */
    public static void shareApp(final int type, final String title, final String content, final String imgFile, final String[] args, final int gameResultedType){
        shareApp(type, title, content, imgFile, args);
    }

}
