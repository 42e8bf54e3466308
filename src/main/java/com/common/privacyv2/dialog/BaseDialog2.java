/*
 * Wraps a NoAnimationDialog and configures it entirely in the constructor. It sets window flags
 * and size, then the content view, the cancel rules and immersive system UI, all taken from hooks
 * that subclasses implement (isFullScreen, getSize, createView, isCancelable,
 * isCanceledOnTouchOutside). Those hooks run inside this constructor, before any subclass field
 * initializer or constructor body, so they must not depend on subclass state. After construction,
 * show, dismiss and the listener setters forward to the wrapped dialog, and getActivity reads the
 * activity through a weak reference.
 */
package com.common.privacyv2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.privacyv2.R;

import app.ui.NoAnimationDialog;

import java.lang.ref.WeakReference;

/**
 * 对话框基类
 */
public abstract class BaseDialog2 {

    /**
     * Weak so this object does not keep the activity alive; getActivity returns null once the
     * activity has been collected.
     */
    protected WeakReference<Activity> activityRef;
    /**
     * Created in the constructor; the null checks in show, dismiss and isShowing turn those calls
     * into no-ops if it is null.
     */
    public NoAnimationDialog dialog;

    public BaseDialog2(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        dialog = new NoAnimationDialog(activity);
        Window window = dialog.getWindow();
        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

        // Clears the decor view's default padding so a MATCH_PARENT window really reaches the
        // screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (isFullScreen()) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;       //设置横向全屏
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;      //设置纵向全屏
            // From API 21 the window draws its own system bar background, so a transparent status
            // bar plus FLAG_FULLSCREEN lets the content cover the bar area.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // From API 28 the content may extend into a display cutout on the short edges instead
            // of being letterboxed.
            if (Build.VERSION.SDK_INT >= 28) {
                //适配全面屏
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            //添加动画
            window.setWindowAnimations(R.style.privacy_dialog_style);
        } else {
            // Only the width from getSize is read and the height wraps the content, so getSize
            // must return non-null whenever isFullScreen is false.
            attributes.width = getSize().getWidth();
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        // Changing the fields of the attributes object does not update the window by itself;
        // setAttributes applies them.
        window.setAttributes(attributes);
        // Goes through createContentView, which by default returns createView, so subclasses can
        // wrap the view before it is set.
        View content = createContentView(activity);
        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        // A transparent window background means only the content view's own drawing shows, without
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Runs in both branches, so sized dialogs also hide the navigation bar.
        setFullscreenUi(window.getDecorView());
    }


    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Checks isShowing first so a repeated call does not show the same dialog again.
     */
    public void showIfNotShowing() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private DismissCallback dismissListener;

    /**
     * Each call replaces the stored callback; the wrapper reads the field when the dismiss
     * happens, so the latest callback is the one that runs.
     */
    public void setOnDismissListener(DismissCallback listener) {
        dismissListener = listener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * A null listener is ignored, so an earlier show listener stays registered.
     */
    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        if (listener != null) {
            dialog.setOnShowListener(listener);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void setFullscreenUi(View decorView) {
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists from API 19; below that no flags are set. With
        // it, bars revealed by a swipe hide again on their own.
        if (Build.VERSION.SDK_INT >= 19) {
            //隐藏虚拟按键，并且全屏
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏，或者说是虚拟按键栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // 全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE // 全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏显示
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //隐藏导航栏，或者说是虚拟按键栏
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * True selects the MATCH_PARENT window with status-bar handling and the window animation;
     * false sizes the width from getSize.
     */
    public abstract boolean isFullScreen();

    /**
     * Together with isCancelable, the false defaults mean neither back nor an outside tap closes
     * the dialog; only dismiss does.
     */
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected boolean isCancelable() {
        return false;
    }

    protected abstract DialogSize getSize();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected View createContentView(Context context) {
        return createView(context);
    }

    public abstract View createView(Context context);

    protected Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Immutable width and height pair; the constructor uses only the width.
     */
    public static final class DialogSize {
        private final int width;
        private final int height;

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

    public interface DismissCallback {
        void onDismiss();
    }

}
