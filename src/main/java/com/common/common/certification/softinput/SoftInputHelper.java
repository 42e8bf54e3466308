/*
 * Detects the soft keyboard by watching global layout passes of the activity's decor view and
 * measuring how far the visible display frame's bottom sits above the screen height. The first
 * setSoftInputListener call attaches the one layout listener, later calls only swap the callback,
 * and clearSoftInputListener nulls it while the layout listener stays attached.
 */
package com.common.common.certification.softinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示监听
 */
public class SoftInputHelper {

    Activity activity;

    View decorView;

    int screenHeight;

    int keyboardHeight;

    int threshold;

    private boolean isKeyboardShown = false;

    private SoftInputListener listener;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public SoftInputHelper(Activity context) {
        activity = context;
        screenHeight =  context.getResources().getDisplayMetrics().heightPixels;
        // An offset below a sixth of the screen counts as no keyboard, e.g. 1920 px gives 320.
        threshold = screenHeight / 6;
        decorView = activity.getWindow().getDecorView();
    }

    public void setSoftInputListener(final SoftInputListener listener) {

        this.listener = listener;

        // The layout listener already exists, so only the callback was replaced.
        if (globalLayoutListener != null) {
            return;
        }

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The check runs as a posted message, after the current layout callback returns.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        Rect visibleSize = new Rect();
                        decorView.getWindowVisibleDisplayFrame(visibleSize);

                        int offset = screenHeight - visibleSize.bottom;
                        if(offset < threshold) {
                            // A small offset is kept as a baseline that is subtracted from the
                            // keyboard height.
                            keyboardHeight = offset;
                            if (null != SoftInputHelper.this.listener) {
                                // Fires on every qualifying layout pass; the previous state lets
                                // the callee skip repeats.
                                SoftInputHelper.this.listener.onKeyboardHidden(isKeyboardShown);
                                isKeyboardShown = false;
                            }
                        } else {
                            if (null != SoftInputHelper.this.listener) {
                                // Offset 900 with baseline 120 reports 780.
                                SoftInputHelper.this.listener.onKeyboardShown(offset - keyboardHeight);
                                isKeyboardShown = true;
                            }
                        }
                    }
                });
            }
        });
    }

    public void clearSoftInputListener(){
        listener = null;
    }

    /**
     * 软键盘状态监听接口
     */
    public interface SoftInputListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(boolean isKeyboardShown);
    }
}
