/*
 * Builds a full-screen, transparent, immersive dialog around a content view that a subclass
 * supplies through createView. The constructor sets up the window, then calls createContentView,
 * so the subclass view is built inside this constructor, before any subclass constructor body or
 * field initializer runs. The activity is held through a WeakReference, show and dismiss guard
 * against a missing or already-showing dialog, and setOnDismissListener adapts the platform
 * dismiss callback to the simpler OnDismissListener.
 */
package app.privacy.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.ImmersiveDialog;

import com.common.privacyv2.R;

import java.lang.ref.WeakReference;

public abstract class BaseAlertDialog {

    /**
     * May hold null once the activity is garbage collected, so callers go through getActivity and
     * check the result.
     */
    protected WeakReference<Activity> activityRef;
    protected ImmersiveDialog dialog;

    /**
     * Subclasses return the panel size in pixels.
     */
    protected abstract DialogSize getDialogSize();

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public BaseAlertDialog(Activity activity) {
        // Assigned before createContentView runs, so a subclass createView can already call
        // getActivity.
        this.activityRef = new WeakReference<>(activity);
        dialog = new ImmersiveDialog(activity);
        Window window = dialog.getWindow();
        // Android requires window features to be requested before setContentView, so this must
        // stay ahead of that call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        //隐藏状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.setWindowAnimations(R.style.privacy_dialog_style);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen, and the content view's own layout places the visible panel
        // inside it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up, the window may extend into a display cutout on the short edges.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);
        window.setDimAmount(0F); // 遮罩层透明度
        // This calls the subclass createView from within this constructor. Subclass fields
        // assigned there keep their values only if they are declared without initializers, and
        // that subclass code cannot rely on its own constructor having run.
        dialog.setContentView(createContentView(activity));
        // Both hooks are read only here, during construction, so overrides must return values that
        // do not depend on subclass state set later.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        // 消除默认白框
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout extends under the status and navigation bars and hides both; with sticky
        // immersive mode, a swipe shows them only briefly.
        setFullScreenFlags(window.getDecorView());
    }


    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = alpha;
        dialog.getWindow().setAttributes(lp);
    }

    private void startAlphaAnimation(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setWindowAlpha((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setFullScreenFlags(View decorView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public Activity getActivity() {
        // Returns null when no reference exists or the activity has been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    protected View createContentView(Context context) {
        return createView(context);
    }

    public void show() {
        // The isShowing check turns repeated show calls into no-ops.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public abstract View createView(Context context);

    /**
     * The listener is kept in a field and read when the dialog is dismissed. Each call replaces
     * the dialog's previous dismiss listener.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * This is an inner class, so it can only be created with an enclosing dialog instance. It
     * holds a width and a height in pixels.
     */
    public final class DialogSize {

        private final int height;
        private final int width;

        public DialogSize(int width, int height) {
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
}
