/*
 * Zero-size placeholder added to the main activity's content under EMPTYTAG; it has no next view
 * and never reports itself finished. Showing one first finishes the view already found under that
 * tag, so repeated calls replace the placeholder rather than piling them up.
 */
package com.common.account.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.account.core.IView;
import com.common.account.utils.AccountUtils;
import com.common.common.UserAppHelper;

public class EmptyView extends View implements IView {

    public static String EMPTYTAG = "empty_tag";
    private static final String TAG = " EmptyView  ---";

    public EmptyView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(EMPTYTAG);
    }

    private void log(String log) {
        AccountUtils.LogLoginDebug(TAG + log);
    }

    private void reMoveLoginView() {
        log(" 移除空白view");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public void finish() {
        log(" finish");
        reMoveLoginView();
    }

    public EmptyView show() {
        log(" showRequestingView 展示空白view");

        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct != null && !mainAct.isFinishing()) {
            View decorView = mainAct.getWindow().getDecorView();
            View viewByTag = decorView.findViewWithTag(EMPTYTAG);
            // findViewWithTag returns the first match in the decor tree; that view, normally an
            // earlier EmptyView, is detached before this one is added.
            if (viewByTag instanceof IView) {
                ((IView) viewByTag).finish();
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Zero width and height replace the WRAP_CONTENT values, so the view takes no space in
            // the layout.
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.CENTER;
            mainAct.addContentView(this, params);
        }
        return this;
    }

    @Override
    public void show(String msg) {
        show();
    }

    @Override
    public IView createNext() {
        return null;
    }

    @Override
    public boolean isFinish() {
        return false;
    }
}
