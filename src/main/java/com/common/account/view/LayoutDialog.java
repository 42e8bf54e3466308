/*
 * Inflates a layout resource into itself and shows it in the main activity's content, full width
 * and centered, with a width cap applied at measure time. The constructor fixes the order:
 * inflate, initContentView, wire any view tagged login_close_iv to close, then call the
 * onContentReady hook. Removal goes through dismiss, which hides the keyboard, detaches the view
 * and calls onDismissed. A close tap also calls onClosed.
 */
package com.common.account.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.login.api.view.LoginView;
import app.login.api.LoginViewHelper;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.account.utils.LoginUtils;

public class LayoutDialog extends BaseDialog implements LoginView {
    public final static float NO_SIZE = -1;
    private float maxWidth = NO_SIZE;
    private float defaultHeight = NO_SIZE;

    protected ViewGroup contentView;

    private String logPrefix;

    public LayoutDialog(@NonNull Context context, String tag, final int layoutId) {
        super(context);
        // With a root and attachToRoot set to true, inflate returns that root, so contentView is
        // this dialog itself.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // For example, at density 2 a 380 cap becomes 760 px.
        maxWidth = CommonUtil.dip2px(context, isNarrowScreen() ? 360 : 380);

        logPrefix = String.format("%s --- ", tag);
        setTag(tag);

        // onContentReady runs from inside this constructor, so a subclass override sees its own
        // fields before their initializers have run.
        initContentView(contentView);

        bindCloseButton();

        onContentReady(contentView);
    }

    private void bindCloseButton() {
        View view = contentView.findViewWithTag("login_close_iv");
        if (view != null) {
            view.setOnClickListener(v -> onCloseClicked(v));
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
        // onDismissed, called inside dismiss, fires before onClosed. finish goes only through
        // dismiss, so it skips onClosed.
        onClosed();
    }

    public void log(String msg) {
        LoginUtils.logDebug(logPrefix + msg);
    }


    public void show() {
        Activity activity = (Activity) UserAppHelper.getInstance().getMainAct();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        final FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        p.gravity = Gravity.CENTER;

        activity.addContentView(this, p);
    }

    @Override
    public void finish() {
        dismiss();
    }

    public float getMaxWidth() {
        return maxWidth;
    }


    @Override
    public void onShow(String pageTag) {
        show();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float maxWidth = getMaxWidth();
        // Only narrows: a 1080 px offer becomes 760 px in the example above, and the measure mode
        // is kept unchanged.
        if (width > maxWidth) {
            width = (int) maxWidth;
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, mode), heightMeasureSpec);
    }

    public void dismiss() {
        BaseActivityHelper.hideKeyboard(this);

        ViewGroup vg = (ViewGroup) this.getParent();
        if (vg != null) {
            vg.removeView(this);
        }

        onDismissed();
    }

    public void onClosed() {

    }

    public void onContentReady(ViewGroup contentView) {

    }

    @Override
    public LoginView getDelegate() {
        return LoginViewHelper.resolveView(this);
    }

    @Override
    public boolean isCancelable() {
        return LoginViewHelper.isInvalid(this);
    }

}
