/*
 * Wraps a platform Dialog whose window, content and cancel behaviour are all set up in the
 * constructor through overridable hooks: getSize for the width, createContentView/createView for
 * the content, and isCancelable/isCanceledOnTouchOutside. The activity is held weakly, so
 * getActivity can return null once it is collected. show, dismiss and isShowing delegate to the
 * wrapped dialog.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * 自定义Dialog基类
 *
 */
public abstract class BaseDialog {
    public final class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }
    }

    /**
     * 获取屏宽
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    protected WeakReference<Activity> activityRef;
    protected Dialog dialog;

    /**
     * The hooks run here, before any subclass constructor body or field initializer, so overrides
     * see their own fields at default values. activityRef is set first so that getSize and
     * createView can already call getActivity.
     */
    public BaseDialog(Activity activity) {
        this.activityRef = new WeakReference(activity);
        this.dialog = new Dialog(activity);
        Window window = this.dialog.getWindow();
        this.dialog.requestWindowFeature(1);
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = getSize().getWidth();
        attributes.height = -2;
        window.setAttributes(attributes);
        this.dialog.setContentView(this.createContentView(activity));
        this.dialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());
        this.dialog.setCancelable(this.isCancelable());
        // Transparent window background, so only the inflated layout is drawn.
        this.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected int getGravity() {
        return 17;
    }

    protected boolean isCancelable() {
        return false;
    }

    protected View createContentView(Context context) {
        return this.createView(context);
    }

    public abstract View createView(Context context);

    protected abstract Size getSize();

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    public boolean isShowing() {
        return this.dialog != null ? this.dialog.isShowing() : false;
    }

    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
        }

    }

    public Activity getActivity() {
        return this.activityRef != null ? this.activityRef.get() : null;
    }

    private DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Only one listener is kept: each call stores the new one and re-registers a forwarder on the
     * wrapped dialog.
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.dismissListener.onDismiss();
            }
        });
    }

    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
