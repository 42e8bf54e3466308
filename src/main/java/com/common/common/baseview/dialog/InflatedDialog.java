/*
 * Dialog whose content is inflated from a layout id given by the subclass. Clicks go through a
 * ClickCallback that decides whether to dismiss. Every dismiss, however it is triggered, ends in
 * callback.onConfirm through the listener registered in the constructor.
 */
package com.common.common.baseview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * dialog which is inflated from a layout resource
 *
 */
public abstract class InflatedDialog extends BaseDialog {
    protected WeakReference<Context> contextRef;
    protected ClickCallback callback;

    public InflatedDialog(Context context, final ClickCallback listener) {
        // The context must be an Activity, or the cast throws. The super call inflates the view
        // and runs onViewInflated before contextRef and callback are assigned, so both are still
        // null inside that hook.
        super((Activity) context);
        this.contextRef = new WeakReference<Context>(context);
        this.callback = listener;
        setOnDismissListener(new DismissCallback() {
            @Override
            public void onDismiss() {
                callback.onConfirm();
            }
        });
    }

    private View inflate(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    protected boolean isPortrait() {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public View inflateView(Context context) {
        final View view = inflate(context, getLayoutId());
        onViewInflated(view);
        return view;
    }

    protected int getOrientation() {
        // Falls back to portrait when the activity reference has been cleared, so isPortrait
        // returns true in that case.
        return getActivity() == null ? Configuration.ORIENTATION_PORTRAIT : getActivity().getResources().getConfiguration().orientation;
    }

    /**
     * @return layout id
     */
    protected abstract int getLayoutId();

    /**
     * do something while the  view was inflated
     */
    protected void onViewInflated(View view) {
    }

    /**
     * When the callback returns true, dismiss fires the dismiss listener, which then calls
     * onConfirm.
     */
    protected void handleClick(View view, int viewType) {
        boolean result = callback.shouldHandleClick(view.getId(), viewType);
        if (result) {
            dismiss();
        }
    }

    public interface ClickCallback {
        /**
         * @return should handle the click event
         */
        boolean shouldHandleClick(int viewId, int event);

        void onConfirm();
    }

}
