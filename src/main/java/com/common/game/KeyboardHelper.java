package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the decor view
 * shrinks by more than a quarter of its height the keyboard counts as shown, and as closed when it
 * grows back. Active between onCreate and onDestroy.
 */
public class KeyboardHelper {

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardPop(int keyboardHeight);

        void onKeyboardClose(int keyboardHeight);
    }

    private final Activity activity;
    private View decorView;
    private OnKeyboardStatusChangeListener listener;
    private int keyboardHeight;
    private boolean keyboardShown;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int height = decorView.getHeight();
            int hidden = height - visible.bottom;
            boolean shown = height > 0 && hidden > height / 4;
            if (shown && (!keyboardShown || hidden != keyboardHeight)) {
                keyboardShown = true;
                keyboardHeight = hidden;
                if (listener != null) {
                    listener.onKeyboardPop(hidden);
                }
            } else if (!shown && keyboardShown) {
                keyboardShown = false;
                if (listener != null) {
                    listener.onKeyboardClose(keyboardHeight);
                }
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void onDestroy() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            decorView = null;
        }
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }
}
