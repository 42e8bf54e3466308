/*
 * Dialog that sets a bitmask of system UI visibility flags on its decor view, from API 19, each
 * time the window gains focus. It also adds its window without taking focus during show.
 */
package com.common.common.baseview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

public class FullScreenDialog extends Dialog {

    public FullScreenDialog(@NonNull Context context) {
        super(context);
    }

    //实现沉浸模式
    private void applyImmersive(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(1024 | 512 | 256 | 4 | 2 | 4096);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on gaining focus; losing focus leaves the flags as they are.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            applyImmersive(decorView);
        }
    }

    @Override
    public void show() {
        /**
         * set flags to not focusable, and ensure clear the flag after window shown
         */

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The window is added while FLAG_NOT_FOCUSABLE is set, and the flag is cleared right
        // after, so input still reaches the dialog once it is shown.
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
