/*
 * Full-screen dialog that clears the window animation style each time its window gains focus,
 * after the parent has set the immersive flags again.
 */
package com.common.common.baseview.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * with no showing animation
 *
 */
public class NoAnimationDialog extends FullScreenDialog {
    public NoAnimationDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().setWindowAnimations(0);
        }
    }
}
