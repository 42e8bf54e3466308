/*
 * Shows one age-notice dialog at a time and runs the caller's confirm callback when it closes.
 * show picks the text: the asset file with _age_ filled in, overridden by the online tips value
 * when that is set. It then opens the dialog, or confirms at once when there is no text. The
 * current dialog and its pending callback are static and shared by showDialog, dismiss and the
 * dialog's listener, which together decide which dismissal runs the callback.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.common.common.BaseActivityHelper;
import com.common.common.ConstantLookup;
import com.common.newstatistic.utils.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {
    private static EligibleAgeDialog.ResultCallback pendingCallback;
    private static EligibleAgeDialog currentDialog;


    /**
     * 主入口：自动按优先级尝试显示
     *
     * @param activity 当前 Activity
     * @param callback 回调
     */
    public static void show(Activity activity, @Nullable EligibleAgeDialog.ResultCallback callback) {
        String content = loadContent(activity);
        String params = BaseActivityHelper.getOnlineConfigParams("underage_limit_tips");
        if(!TextUtils.isEmpty(params)){
            content=params;
        }
        if (!TextUtils.isEmpty(content)) {
            showDialog(activity, null,content, callback);
        } else if( callback != null) {   // 无内容则直接回调
            callback.onConfirm();
        }
    }

    public static int getUnderageLevel(){
        // The online level is accepted only when it is 0, 8, 12 or 16. Otherwise, -1 included, it
        // falls back to the configured UnderageLimitLevel, itself defaulting to 8. Example: "12"
        // gives 12, while "10" gives the configured value.
        int defLevel = ConstantLookup.getAdsInt("UnderageLimitLevel", 8);
        int level = StringDecoder.toInt(BaseActivityHelper.getOnlineConfigParams("underage_limit_level"), -1);
        boolean b = level == -1 || (level != 0 && level != 8 && level != 12 && level != 16);
        return b ? defLevel : level;

    }

    private static String readStream(InputStream inStream) {
     InputStreamReader inputStreamReader = null;
     try {
         inputStreamReader = new InputStreamReader(inStream, "UTF-8");
     } catch (UnsupportedEncodingException e1) {
         e1.printStackTrace();
         return null;
     }
     BufferedReader reader = new BufferedReader(inputStreamReader);
     // A newline follows every line, so the result ends with one; any read error gives null.
     StringBuffer sb = new StringBuffer("");
     String line;
     try {
         while ((line = reader.readLine()) != null) {
             sb.append(line);
             sb.append("\n");
         }
         inStream.close();
         inputStreamReader.close();
     } catch (IOException e) {
         e.printStackTrace();
         return null;
     }
     return sb.toString();
 }

    /**
     * 根据参数显示Dialog
     */
    public static void showDialog(Activity activity, @Nullable String title, @Nullable String content, @Nullable EligibleAgeDialog.ResultCallback callback) {
        // Held statically; a dialog still showing is closed first, which runs its own callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
                pendingCallback = callback;
                // One-slot array so the listener, created before the dialog exists, can compare
                // itself with currentDialog; a dismiss event from a dialog that has been replaced
                // then does nothing.
                final EligibleAgeDialog[] self = new EligibleAgeDialog[1];
                currentDialog=new EligibleAgeDialog(activity,title, content, new BaseAgeDialog.DialogListener() {
                    @Override
                    public void onDismissed() {
                        if (currentDialog != self[0]) {
                            return;
                        }
                        if (pendingCallback != null) {
                            pendingCallback.onConfirm();
                            pendingCallback = null;
                        }
                        currentDialog = null;
                    }
                    @Override
                    public boolean handleKey(int keyCode, int action) {
                        return false;
                    }
                });
                self[0] = currentDialog;
                currentDialog.show();
            }
        });

    }

    public static void dismiss(){
        // Fires and clears the pending callback here; the listener path also clears it, so
        // whichever runs first confirms and the other finds nothing left.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            if (pendingCallback != null) {
                pendingCallback.onConfirm();
                pendingCallback = null;
            }
            currentDialog = null;
        }
    }

    /**
     * 加载 EligibleAgeContent.txt 内容
     */
    private static String loadContent(Activity activity) {
        try {
            int level = getUnderageLevel();
            InputStream inputStream = activity.getAssets().open("EligibleAgeContent.txt");
            if (inputStream != null) {
                String message = readStream(inputStream);
                // Text is returned only when the level is non-zero and the file holds the _age_
                // marker; otherwise null, so show confirms at once unless the online tips value is
                // set.
                if (level != 0 && message != null && message.contains("_age_")) {
                    return message.replaceAll("_age_", String.valueOf(level));
                }
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示默认弹窗，不自动回调
     */
    public static void showDefault(Activity activity) {
        show(activity, null);
    }

}
