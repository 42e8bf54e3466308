/*
 * Base for the privacy dialogs. It builds the content view from the layout id that a subclass
 * returns and passes dismissal on to the Callback2 listener. It also runs the initViews hook once,
 * at the end of construction.
 */
package com.common.privacyv2.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseDialog extends BaseDialog2 {

    protected WeakReference<Context> contextRef;
    protected Callback2 listener;

    public BaseDialog(Context context, Callback2 callback) {
        // The context must be an Activity, or this cast throws.
        super((Activity) context);
        contextRef = new WeakReference<>(context);
        listener = callback;

        // Every dismissal calls listener.onDismissed, so the callback must be non-null by then.
        setOnDismissListener(new BaseDialog2.DismissCallback() {
            @Override
            public void onDismiss() {
                listener.onDismissed();
            }
        });

        // This runs before any subclass constructor body, so an override still sees the subclass
        // fields unassigned.
        initViews();
    }

    private View inflateView(Context context, int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    @Override
    public View createView(Context context) {
        return inflateView(context, getLayoutResId());
    }

    protected int getOrientation() {
        if (getActivity() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return getActivity().getResources().getConfiguration().orientation;
        }
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initViews() {}

    public interface Callback2 {
        void onDismissed();
        boolean onKey(int keyCode, int action);
    }

}
