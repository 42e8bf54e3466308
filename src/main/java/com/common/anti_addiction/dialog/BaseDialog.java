/*
 * Wraps an Android Dialog whose window, content and cancel behaviour are fixed once in the
 * constructor from subclass hooks: getDialogSize for the width, createContentView for the body,
 * and the two cancel flags. Those hooks run inside this constructor, before a subclass's own field
 * initializers. Callers then show the dialog and close it through dismissWithDelay, which fires
 * the single dismiss listener.
 */
package com.common.anti_addiction.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.anti_addiction.R;

import java.lang.ref.WeakReference;

/**
 * 封装Dialog的特征
 */
public abstract class BaseDialog {
    /**
     * Held weakly so the dialog does not keep the Activity alive; getActivity gives null once it
     * is collected.
     */
    protected WeakReference<Activity> activityRef;
    protected Dialog dialog;
    private DismissListener dismissListener;

    public BaseDialog(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        dialog = new Dialog(activity);
        Window dlgwin = dialog.getWindow();
        // Must come before setContentView below, because the platform rejects feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dlgwin.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dlgwin.getAttributes();
        // 设置宽度
        lp.width = getDialogSize().getWidth();
        // 设置高度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dlgwin.setAttributes(lp);
        dlgwin.setWindowAnimations(R.style.DialogNoAnimation);
        dialog.setContentView(buildContentView(activity));
        // Both flags are read once here, so later changes to what the hooks return do not reach
        // the dialog.
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    protected View buildContentView(Context context) {
        View contentView = createContentView(context);

        return contentView;
    }

    public abstract View createContentView(Context context);

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected abstract DialogSize getDialogSize();


    /**
     * 设置消失回调
     *
     * @param listener 回调方法
     */
    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
        // Dialog keeps only one dismiss listener, so a later call replaces the one ContextDialog
        // installs to call onFinish.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.onDismiss();
            }
        });
    }

    public void dismissWithDelay() {
        if (dialog != null) {
            // The no-argument Handler uses the calling thread's Looper, so call this from a thread
            // that has one; the dismissal, and with it the dismiss listener, follows 500 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    dialog.dismiss();
                }
            }, 500);
        }
    }

    public final static class DialogSize {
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

    /**
     * 弹窗消失的Listener
     */
    public interface DismissListener {
        // 弹窗消失
        void onDismiss();
    }
}
