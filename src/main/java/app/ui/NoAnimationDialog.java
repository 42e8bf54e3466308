/*
 * ImmersiveDialog that, after the inherited immersive handling on each focus gain, sets window
 * animations to 0 so no animation style applies.
 */
package app.ui;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 无动画的Dialog
 */
public class NoAnimationDialog extends ImmersiveDialog {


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
