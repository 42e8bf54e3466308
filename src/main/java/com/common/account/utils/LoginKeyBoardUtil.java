/*
 * Keeps a login view above the soft keyboard, and hides it while another view is stacked over it.
 * associationSoftInput registers keyboard callbacks through KeyboardHelper and adds a global
 * layout listener. Each keyboard pop or close calls onKeyBoard, which compares the window's
 * visible frame with the decor height and animates translationY either up or back to zero.
 * onDestroy releases both registrations.
 */
package com.common.account.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import com.common.game.KeyboardHelper;

public class LoginKeyBoardUtil {
    private KeyboardHelper keyboardHelper;
    private View decorView;
    /**
     * Decor height at registration. It may be 0 if the window was not laid out yet, in which case
     * onKeyBoard reads it again.
     */
    private int screenHeight;
    private Rect decorRect;
    /**
     * Offset from the last keyboard pop; a nonzero value means the view has been shifted.
     */
    private int translationY;
    private ObjectAnimator mContentValueAnimator;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public void associationSoftInput(final View contentView) {
        Context context = contentView.getContext();
        // Only an Activity context is handled; otherwise nothing is registered.
        if (!(context instanceof Activity)) {
            return;
        }
        decorView = ((Activity) context).getWindow().getDecorView();
        screenHeight = decorView.getHeight();
        decorRect = new Rect();

        keyboardHelper = new KeyboardHelper((Activity) (contentView.getContext()));
        keyboardHelper.onCreate();
        keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardHelper.OnKeyboardStatusChangeListener() {
            @Override
            public void onKeyboardPop(int keyboardHeight) {
                onKeyBoard(contentView);
            }

            @Override
            public void onKeyboardClose(int oldKeyboardHeight) {
                onKeyBoard(contentView);
            }
        });

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewParent parent = contentView.getParent();
                if (parent == null) {
                    return;
                }
                ViewGroup contentViewParent = (ViewGroup) parent;
                int childCount = contentViewParent.getChildCount();

                // The parent's last child is drawn on top, so the content view stays visible only
                // while it is that child; a view added after it hides it.
                View childAt = ((ViewGroup) contentView.getParent()).getChildAt(childCount - 1);
                if (childAt != contentView) {
                    contentView.setVisibility(View.INVISIBLE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                }
            }
        };
        contentView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void onKeyBoard(View contentView) {
        if (screenHeight == 0) {
            screenHeight = decorView.getHeight();
        }
        decorView.getWindowVisibleDisplayFrame(decorRect);
        // A visible-frame bottom above the decor height means the keyboard covers the lower part
        // of the screen.
        if (screenHeight > decorRect.bottom) {
            Rect rect = new Rect();
            contentView.getLocalVisibleRect(rect);
            // This is the bottom edge of a view centred on the screen. For example, with a screen
            // of 2000, a view of 600 and a visible bottom of 1200: 300 + 1000 = 1300, and
            // translationY is 1200 - 1300 - 20 = -120, so the view moves 120 px up.
            int contentViewCenterY = contentView.getHeight() / 2 + screenHeight / 2;
            translationY = decorRect.bottom - contentViewCenterY - 20;
            // One animator is created and then reused; its single target value makes each run
            // start from the view's current position.
            if (mContentValueAnimator == null) {
                mContentValueAnimator = ObjectAnimator.ofFloat(contentView, "translationY", translationY);
                mContentValueAnimator.setDuration(200);
            } else {
                mContentValueAnimator.setFloatValues(translationY);
            }
            mContentValueAnimator.start();
        } else if (translationY != 0) {
            if (mContentValueAnimator != null) {
                mContentValueAnimator.setFloatValues(0);
                mContentValueAnimator.start();
            }
        }
    }

    public void onDestroy() {
        // Both releases check for null first, so this does nothing if associationSoftInput
        // returned early.
        if (keyboardHelper != null) {
            keyboardHelper.onDestroy();
        }
        // contentView is unattached when the listener is added and detached again before this
        // runs; the listener sits in the window's observer, which the decor view gives.
        if (layoutListener != null) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
