/*
 * FrameLayout base that dims the main activity behind a login panel and keeps the panel above the
 * soft keyboard. Its constructor adds a full-screen overlay that swallows touches and hides the
 * keyboard. associationSoftInput then listens for keyboard changes to slide the content up or
 * back, and in portrait hides the content while another view sits above it. removeBackgroundView
 * undoes these steps; it needs associationSoftInput to have run with an Activity context, because
 * it uses decorView and keyboardHelper.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.KeyboardHelper;

public class ListenKeyBordFrameLayout extends FrameLayout {
    private View decorView;
    private int navigationBarHeight = 0;
    private KeyboardHelper keyboardHelper;
    private int screenHeight;
    private Rect decorRect;
    private ObjectAnimator mContentValueAnimator;
    private int translationY;
    /**
     * Overlay tag shared by all instances: only the first panel creates the overlay, and later
     * panels keep nonTouchView null and so do not remove it.
     */
    private String NO_TOUCH_TAG = "LOGIN_NO_TOUCH_TAG";
    private FrameLayout nonTouchView;
    private boolean isPortrait;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public ListenKeyBordFrameLayout(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        addBackGroundViewForNonTouch();
        isPortrait = isPortrait();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addBackGroundViewForNonTouch() {
        Activity mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct != null && !mainAct.isFinishing()) {
            View decorView = mainAct.getWindow().getDecorView();
            View viewByTag = decorView.findViewWithTag(NO_TOUCH_TAG);
            if (viewByTag == null) {
                nonTouchView = new FrameLayout(mainAct);
                nonTouchView.setTag(NO_TOUCH_TAG); // 给个tag  待查询
                // Black at alpha 160 of 255.
                nonTouchView.setBackgroundColor(Color.argb(160, 0, 0, 0));
                nonTouchView.setOnTouchListener((View view, MotionEvent motionEvent) -> {
                    // 收起键盘
                    BaseActivityHelper.hideKeyboard(ListenKeyBordFrameLayout.this);
                    // Returning true consumes every touch, so views under the overlay receive
                    // none.
                    return true;
                });

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                mainAct.addContentView(nonTouchView, params);
            }
        }
    }

    /**
     * 获取底部导航栏高度
     */
    private void getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        navigationBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public void associationSoftInput(View contentView) {
        Context context = getContext();
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
            // May be 0 if the window has not been laid out yet; onKeyBoard reads it again in that
            // case.
            screenHeight = decorView.getHeight();
            decorRect = new Rect();
            keyboardHelper = new KeyboardHelper((Activity) getContext());
            keyboardHelper.onCreate();
            // Pop and close both go to onKeyBoard, which decides from the visible window frame
            // rather than from the event.
            keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardHelper.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardPop(int keyboardHeight) {
                    onKeyBoard(contentView);
                }

                @Override
                public void onKeyboardClose(int keyboardHeight) {
                    onKeyBoard(contentView);
                }
            });
            globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Orientation was captured in the constructor; in landscape the visibility
                    // rule is skipped.
                    if (!isPortrait) {
                        return;
                    }
                    ViewParent parent = contentView.getParent();
                    if (parent == null) {
                        return;
                    }
                    int childCount = ((ViewGroup) parent).getChildCount();

                    // The last child is drawn on top: the content is hidden while any view added
                    // later to the same parent covers it, and shown again once it is the top
                    // child.
                    View view = ((ViewGroup) contentView.getParent()).getChildAt(childCount - 1);

                    if (view != contentView) {
                        contentView.setVisibility(INVISIBLE);
                    } else {
                        contentView.setVisibility(VISIBLE);
                    }
                }
            };
            // Registered on the root of a view not yet attached; on attach Android merges that
            // observer into the window's, which lets removeBackgroundView remove the listener
            // through decorView's observer.
            getRootView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private void onKeyBoard(View layoutContent) {
        if (screenHeight == 0) {
            screenHeight = decorView.getHeight();
        }
        decorView.getWindowVisibleDisplayFrame(decorRect);

        // A visible bottom above the full height means the keyboard is up. The offset puts the
        // bottom edge of a vertically centred panel 15px above the visible bottom: screen 2400,
        // visible bottom 1500 and panel 800 give 1500 - (400 + 1200) - 15 = -115.
        if (screenHeight > decorRect.bottom) {

            Rect rect = new Rect();
            layoutContent.getLocalVisibleRect(rect);
            int popHeight = decorRect.bottom;
            int userHeight = layoutContent.getHeight() / 2 + screenHeight / 2;
            translationY = popHeight - userHeight - 15;

            // 将 layoutContent 的 translationY 动画移动到 translationY
            if (mContentValueAnimator == null) {
                // The animator is bound to the first view passed in; later calls change only its
                // end value, over 200ms.
                mContentValueAnimator = ObjectAnimator
                        .ofFloat(layoutContent, "translationY", translationY);
                mContentValueAnimator.setDuration(200);
            } else {
                mContentValueAnimator.setFloatValues(translationY);
            }
            mContentValueAnimator.start();

        } else  //键盘收起可能执行对应的回弹动画
        if (translationY != 0 && mContentValueAnimator != null) {
            mContentValueAnimator.setFloatValues(0);
            mContentValueAnimator.start();
        }

    }

    public boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    protected int getScreenOrientation() {
        if (getContext() == null) {
            return Configuration.ORIENTATION_PORTRAIT;
        }
        return getContext().getResources().getConfiguration().orientation;
    }

    public int dip2px(float dpValue) {
        return CommonUtil.dip2px(getContext(), dpValue);
    }

    public void removeBackgroundView() {
        if (nonTouchView != null) {
            ViewGroup parent = (ViewGroup) nonTouchView.getParent();
            if (parent != null) {
                parent.removeView(nonTouchView);
            }
        }
        // Runs the keyboard check once more so a raised panel can slide back before the listeners
        // are removed.
        onKeyBoard(this);
        if (globalLayoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        keyboardHelper.onDestroy();
    }
}
