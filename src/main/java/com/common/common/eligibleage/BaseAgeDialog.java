/*
 * Builds on BaseDialog by inflating the content view from the layout id a subclass returns and
 * forwarding dismissal to the DialogListener. onSetup then runs once the dialog is fully built.
 */
package com.common.common.eligibleage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

public abstract class BaseAgeDialog extends BaseDialog {
    protected  DialogListener listener;

    public BaseAgeDialog(Context context, DialogListener listener){
        // The context must be an Activity; anything else fails this cast.
        super((Activity) context);
        this.listener=listener;
        setOnDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                BaseAgeDialog.this.listener.onDismissed();
            }
        });
        onSetup();
    }

    private View inflateView(Context context, int id) {
        return View.inflate(context, id, null);
    }

    @Override
    public View createView(Context context) {
        return inflateView(context, getLayoutId());
    }

    public interface DialogListener {
        boolean handleKey(int keyCode, int action);
        void onDismissed();
    }

    /**
     * 获取当前方向
     */
    protected int getOrientation(){
        return getActivity() == null ? Configuration.ORIENTATION_PORTRAIT
                : getActivity().getResources().getConfiguration().orientation;
    }

    //一下方法子类可以重写

    /**
     * 构造完成后调用
     */
    protected void onSetup() {

    }

    /**
     * Read during the BaseDialog constructor, before subclass fields are set, so overrides should
     * return a constant.
     */
    protected int getLayoutId(){
        return 0;
    }

}
