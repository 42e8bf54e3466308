/*
 * Wraps an Android Dialog around a view tree that subclasses supply. The constructor does all
 * setup in one pass. It strips the title and padding, takes the window width from getDialogSize
 * with a wrap-content height, turns off window animations, builds the content through createView
 * and applies the cancel flags from overridable hooks. Because those hooks run inside this
 * constructor, subclass overrides execute before subclass fields are initialized. Closing goes
 * through dismissDelayed, and a single DismissListener is told of it.
 */
package com.common.common.certification.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.certification.R;

import java.lang.ref.WeakReference;

public abstract class BaseDialog {
    protected  WeakReference<Activity> activityRef;
    protected Dialog dialog;

    public BaseDialog(Activity context){
        // Set first so getActivity works inside getDialogSize and createView, which are called
        // below.
        activityRef = new WeakReference<>(context);

        dialog = new Dialog(context);
        Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        DialogSize size = getDialogSize();
        // Only the width of DialogSize is used; the window height always wraps its content.
        lp.width = size.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogNoAnimation);
        dialog.setContentView(buildContentView(context));
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
    public void show(){
        // Calling show while the dialog is already visible does nothing.
        if (dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    protected View buildContentView(Context context) {
        return createView(context);
    }
    protected Activity getActivity(){
        return activityRef!=null?activityRef.get():null;
    }

    protected boolean isCancelable() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    abstract protected DialogSize getDialogSize();

    public abstract View createView(Context context);


    /**
     * Immutable width and height, in pixels.
     */
    public static final class DialogSize {
        private final int width;
        private final int height;

        public DialogSize(int width, int height){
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
    public interface DismissListener{
        void onDismiss();
    }
    private DismissListener dismissListener;
    /**
     * Only one listener is kept; the wrapper reads the field at dismiss time, so the latest call
     * wins.
     */
    public void setOnDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BaseDialog.this.dismissListener.onDismiss();
            }
        });
    }
    public void dismissDelayed() {
        if (dialog!=null){
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one, normally the UI thread; the dialog closes 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            },500);
        }
    }
}
