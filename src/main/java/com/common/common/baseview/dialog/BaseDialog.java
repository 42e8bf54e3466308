/*
 * Builds the whole dialog window in the constructor from subclass hooks: full-screen or sized
 * layout, content view, cancel rules and a transparent background. Showing and dismissing are left
 * to the caller. The constructor calls the overridable hooks (isFullScreen, getSize,
 * getContentView/inflateView, isCancelable, isCanceledOnTouchOutside) before any subclass
 * constructor body runs, so those overrides must not rely on subclass fields. The activity is held
 * weakly, while the dialog is held strongly in a public field.
 */
package com.common.common.baseview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.baseview.R;

import java.lang.ref.WeakReference;

/**
 * abstract class for dialog view
 *
 */
public abstract class BaseDialog {
    /**
     * Held weakly so this object does not keep a finished activity reachable; read it through
     * getActivity, which may return null.
     */
    protected WeakReference<Activity> activityRef;
    public NoAnimationDialog dialog;

    public BaseDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.dialog = new NoAnimationDialog(activity);
        Window window = dialog.getWindow();
        // Must come before setContentView below, because the window rejects feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        boolean isFullScreen = isFullScreen();
        // Read only once, here; changing what isFullScreen returns later has no effect on a dialog
        // that is already built.
        if (isFullScreen) {
            // 全屏对话框设置
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setWindowAnimations(R.style.PageNoQuitAnimation);
        } else {
            // 非全屏对话框
            layoutParams.width = getSize().getWidth();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Writing the edited params back applies them to the window in one step.
        window.setAttributes(layoutParams);
        dialog.setContentView(getContentView(activity));

        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        // Dialog设置透明
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Uses the same flag bitmask as FullScreenDialog, here set once at build time;
        // FullScreenDialog sets it again on every focus gain.
        applyImmersiveFlags(window.getDecorView());
    }

    private void applyImmersiveFlags(View decorView) {
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(1024 | 512 | 256 | 4 | 2 | 4096);
        }
    }

    public abstract View inflateView(Context context);

    abstract protected Size getSize();

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Returns null once the activity has been collected, so callers must handle that.
     */
    protected Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    protected View getContentView(Context context) {
        return inflateView(context);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The isShowing check makes repeated calls do nothing instead of showing the dialog again.
     */
    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Immutable width/height pair returned by getSize.
     */
    public static final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private DismissCallback dismissCallback;

    public interface DismissCallback {
        /**
         * on dismiss
         */
        void onDismiss();
    }


    /**
     * set dismiss call back
     */
    public void setOnDismissListener(DismissCallback callback) {
        // Each call replaces the dialog's single dismiss listener. The listener reads the field
        // when it fires, so only the latest callback runs. InflatedDialog registers one in its
        // constructor, so a later call here replaces that one.
        this.dismissCallback = callback;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissCallback.onDismiss();
            }
        });
    }
}
