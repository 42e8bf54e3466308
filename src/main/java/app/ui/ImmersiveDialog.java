/*
 * Dialog using the TransparentDialog style that keeps the system bars hidden: each time its window
 * gains focus, hideSystemUi applies sticky immersive fullscreen flags to the decor view.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.common.privacyv2.R;

/**
 * 沉浸式 dialog
 */
public class ImmersiveDialog extends Dialog {

    public ImmersiveDialog(@NonNull Context context) {
        super(context, R.style.TransparentDialog);
    }

    private void hideSystemUi(View decorView) {
        // IMMERSIVE_STICKY exists only from API 19, so older devices keep their bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUi(getWindow().getDecorView());
        }
    }

    @Override
    public void show() {
        // The window is added non-focusable and made focusable only after super.show(), so showing
        // it does not take focus at once; focus gained afterwards triggers hideSystemUi.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
