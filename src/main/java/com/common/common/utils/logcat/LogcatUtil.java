package com.common.common.utils.logcat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.common.utils.LogUtil;
import com.common.route.logcat.LogcatManagerCallback;

/**
 * The debug log tools: an overlay on the current activity that shows the recorded logcat lines
 * (LogcatRecorder) with a button to share the log file, and the dev-server check that tells
 * whether this device may use test mode.
 */
public class LogcatUtil {
    private static final String TAG = "COM-LogcatUtil";
    private static final int MAX_CHARS = 20000;
    private static LogcatUtil instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private View overlay;
    private volatile boolean pingResult;

    private LogcatUtil() {
    }

    public static synchronized LogcatUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatUtil();
        }
        if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    /** Shows the overlay and starts recording; call on the UI thread. */
    public void init() {
        if (overlay != null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.argb(200, 0, 0, 0));
        Button share = new Button(activity);
        share.setText("Share log");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogcatRecorder.getInstance(context).shareLog();
            }
        });
        box.addView(share);
        ScrollView scroll = new ScrollView(activity);
        final TextView text = new TextView(activity);
        text.setTextColor(Color.GREEN);
        text.setTextSize(10);
        scroll.addView(text);
        box.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
        overlay = box;
        LogcatRecorder.getInstance(activity).startRecord(new LogcatRecorder.LineListener() {
            @Override
            public void onLine(final String line) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        text.append(line + "\n");
                        if (text.length() > MAX_CHARS) {
                            text.setText(text.getText().subSequence(text.length() - MAX_CHARS / 2, text.length()));
                        }
                    }
                });
            }
        });
    }

    /** Stops recording and removes the overlay; call on the UI thread. */
    public void finish() {
        if (overlay == null) {
            return;
        }
        LogcatRecorder.getInstance(context).stopRecord();
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }

    /** The result of the last dev-server check (gameCheckTestMode). */
    public boolean getPingResult() {
        return pingResult;
    }

    /** Asks the dev server whether this device may use test mode; a refusal calls onCheckFail. */
    public void gameCheckTestMode(final LogcatManagerCallback callback) {
        LogcatRecorder.checkDevServer(TAG, new LogcatRecorder.ResultCallback() {
            @Override
            public void onResult(String result) {
                pingResult = "success".equals(result);
                LogUtil.d(TAG, "gameCheckTestMode result:" + result);
                if (!pingResult && callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCheckFail();
                        }
                    });
                }
            }
        });
    }
}
