/*
 * Adds a listener contract to BaseDialog: every dismissal, whether delayed, by back press or by
 * outside touch, reports onConfirm to the given ItemClickListener. The content view is inflated
 * from the layout id a subclass returns. initViews is a hook that runs last in the constructor,
 * after the base constructor has built the whole view tree.
 */
package com.common.common.certification.alert;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class BaseAlertDialog extends BaseDialog {
    protected ItemClickListener itemClickListener;
    protected WeakReference<Context> contextRef;
    public BaseAlertDialog(Context context, ItemClickListener itemClickListener) {
        // The context is cast to Activity, so passing any other Context fails here with a
        // ClassCastException.
        super((Activity) context);
        contextRef = new WeakReference<Context>(context);
        // Set only after BaseDialog's constructor has built the views, so view code must read the
        // listener at click time, not while building.
        this.itemClickListener = itemClickListener;
        setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                BaseAlertDialog.this.itemClickListener.onConfirm();
            }
        });
        initViews();
    }
    private View inflateLayout(Context context,int layoutRes){
        return View.inflate(context, layoutRes, null);
    }

    /**
     * Returns 0 here; createView inflates whatever this yields, so each subclass must return a
     * real layout.
     */
    protected int getLayoutResId(){return 0;}

    protected int getOrientation() {
        // Falls back to portrait once the activity has been collected.
        return getActivity() == null?
                Configuration.
                ORIENTATION_PORTRAIT:
                getActivity().getResources().getConfiguration().orientation;
    }

    @Override
    public View createView(Context context) {
        return inflateLayout(context,getLayoutResId());
    }


    protected void initViews() {
    }


    public interface ItemClickListener{
        boolean onItemClick(int id, int action);
        void onConfirm();
    }
}
