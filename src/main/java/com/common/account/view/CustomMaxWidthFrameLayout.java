/*
 * Base panel for login screens: it inflates a layout into itself, caps its measured width, wires a
 * tagged close button and adds or removes itself from the main activity's content. The superclass
 * constructor runs first and adds the dimmed touch-blocking overlay. Then the layout is inflated
 * and keyboard handling is attached, and the initView hook runs last. Subclasses override initView
 * and onClose.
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

import com.common.account.core.IView;
import com.common.account.core.ViewHelper;
import com.common.account.utils.LoginUtils;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;

public class CustomMaxWidthFrameLayout extends ListenKeyBordFrameLayout implements IView {
    public static final float DEF_VALUE = -1;
    protected ViewGroup mContentView;
    private float mMaxWidth;
    private float mMaxHeight;
    private String TAG;

    public CustomMaxWidthFrameLayout(@NonNull Context context, String tag, int layoutId) {
        super(context);
        mMaxWidth = DEF_VALUE;
        mMaxHeight = DEF_VALUE;
        // With attachToRoot true, inflate returns the root, so mContentView is this panel itself
        // and the layout's views are its children.
        mContentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        // Fixed at construction from the orientation at that moment: 360dp in portrait, 380dp in
        // landscape.
        mMaxWidth = CommonUtil.dip2px(context, isPortrait() ? 360 : 380);
        TAG = String.format("%s --- ", tag);
        setTag(tag);
        associationSoftInput(mContentView);
        initPublicView();
        // Runs from the constructor, so a subclass override executes before that subclass's own
        // field initialisers.
        initView(mContentView);
    }

    private void initPublicView() {
        View view = mContentView.findViewWithTag("login_close_iv");
        if (view != null) {
            // Removes the panel, its overlay and its keyboard listeners before the onClose hook
            // runs.
            view.setOnClickListener(v -> {
                reMoveView();
                onClose();
            });
        }
    }

    public void initView(ViewGroup mContentView) {}

    public void onClose() {}

    public void addToAct() {
        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct != null && !mainAct.isFinishing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mainAct.addContentView(this, params);
        }
    }

    @Override
    public void finish() {
        reMoveView();
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }

    public void log(String log) {
        LoginUtils.LogLoginDebug(TAG + log);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        float maxWidth = getMaxWidth();
        boolean widthNeedClip = sizeWidth > maxWidth;
        // Only the size is capped and the mode is kept, e.g. an EXACTLY 1440px spec with a 1080px
        // cap is measured as EXACTLY 1080px.
        int newSizeWidth = !widthNeedClip ? sizeWidth : (int) maxWidth;
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(newSizeWidth, sizeMode);
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shared teardown for the close button and finish: hides the keyboard and detaches the panel,
     * then removeBackgroundView drops the overlay and listeners.
     */
    public void reMoveView() {
        BaseActivityHelper.hideKeyboard(this);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        removeBackgroundView();
    }

    @Override
    public void show(String msg) {
        addToAct();
    }

    @Override
    public IView createNext() {
        return ViewHelper.resolveView(this);
    }

    @Override
    public boolean isFinish() {
        return ViewHelper.isViewVisible(this);
    }
}
