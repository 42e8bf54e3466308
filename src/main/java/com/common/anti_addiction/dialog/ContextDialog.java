/*
 * Adds an ActionCallback to BaseDialog: the constructor registers a dismiss listener that calls
 * the callback's onFinish, inflates the body from getLayoutId, and then runs the onInit hook.
 */
package com.common.anti_addiction.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 支持ActionCallback
 */
public abstract class ContextDialog extends BaseDialog {
    protected WeakReference<Context> contextRef;
    protected ActionCallback callback;

    public ContextDialog(Context context, ActionCallback callback) {
        // The context must be an Activity, or this cast throws ClassCastException.
        super((Activity) context);
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                ContextDialog.this.callback.onFinish();
            }
        });
        // onInit runs last, after the content view exists and the dismiss listener is set.
        onInit();
    }

    protected void onInit() {
    }

    private View inflateView(Context context, int layoutID) {
        return View.inflate(context, layoutID, null);
    }

    @Override
    public View createContentView(Context context) {
        return inflateView(context, getLayoutId());
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getOrientation() {
        // Falls back to portrait when the Activity has been collected.
        return getActivity() == null ? Configuration.ORIENTATION_PORTRAIT : getActivity().getResources().getConfiguration().orientation;
    }

    public interface ActionCallback {
        void onFinish();

        boolean confirmQuit(int viewId, int trigger);
    }
}
