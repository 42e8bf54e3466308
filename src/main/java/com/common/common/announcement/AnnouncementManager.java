/*
 * Shows the online text in a dialog at most once per distinct text, remembering the last shown
 * text in private preferences so it survives restarts. The singleton holds no state of its own;
 * each call rereads the parameter and the stored text.
 */
package com.common.common.announcement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.onlineconfig.OnlineConfig;
import com.common.common.utils.LogUtil;

/**
 * In-game announcement: once the game's first scene has loaded, the text of the online parameter
 * "Announcement" is shown in a dialog, once for each new text.
 */
public class AnnouncementManager {
    private static final String TAG = "COM-AnnouncementManager";
    private static final String PARAM = "Announcement";
    private static final String PREFS = "announcement";
    private static final String KEY_SHOWN = "shown_text";
    private static AnnouncementManager instance;

    /**
     * Lazy singleton; synchronized so concurrent first calls build one instance.
     */
    public static synchronized AnnouncementManager getInstance() {
        if (instance == null) {
            instance = new AnnouncementManager();
        }
        return instance;
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        String text = OnlineConfig.getParam(PARAM);
        // An AlertDialog needs an Activity context, so a plain Context, a finishing activity, or
        // an empty or missing parameter ends here with nothing stored.
        if (TextUtils.isEmpty(text) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            LogUtil.d(TAG, "no announcement to show");
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the last text is kept: text A, then B, then A again shows the dialog all three
        // times.
        if (text.equals(prefs.getString(KEY_SHOWN, null))) {
            return;
        }
        // Stored before the dialog is shown, so the text counts as shown even if the dialog is
        // dismissed at once.
        prefs.edit().putString(KEY_SHOWN, text).apply();
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
