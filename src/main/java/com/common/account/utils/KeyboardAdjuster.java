/*
 * Slides a view up with an animated translationY when the soft keyboard shrinks the window's
 * visible area, and back to zero when the keyboard closes. attach must run first: it stores the
 * decor view and rect that adjustForKeyboard reads, registers keyboard callbacks that both call
 * adjustForKeyboard, and adds a layout listener that shows the view only while it is its parent's
 * last child. Nothing is registered when the view's context is not an Activity. release undoes the
 * registrations.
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
import android.view.Window;

import com.common.game.KeyboardHelper;

public class KeyboardAdjuster {
    private View rootView;
    /**
     * Window height without the keyboard. It is zero until the decor view has been laid out, which
     * is why adjustForKeyboard re-reads it lazily.
     */
    private  int baseHeight;
    private  Rect visibleRect;
    private KeyboardHelper keyboardHelper;
    private int translationOffset;
    /**
     * Created on the first keyboard pop and reused afterwards with new end values.
     */
    private ObjectAnimator animator;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void adjustForKeyboard(View target) {
        if (baseHeight == 0) {
            //获取当前窗口高度，该数值在部分机器上取到可能是不准的
            int currentHeight = rootView.getHeight();
            baseHeight = currentHeight;
        }
        //获得当前的「可视区域」大小,实时刷新，键盘出来的时候该区域会变小
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        // The keyboard counts as shown when the visible frame ends above the full window height.
        if (baseHeight > visibleRect.bottom) {
            //View可见部分的Rect
            Rect popRect = new Rect();
            target.getLocalVisibleRect(popRect);
            // Where the view's bottom sits when it is centred in the window. With base 2000 and
            // view height 600 this gives 1300; with the visible bottom at 1100 the offset is 1100
            // - 1300 - 20 = -220, which moves the view up 220 px and leaves a 20 px gap above the
            // keyboard.
            int originPop = target.getHeight() / 2 + baseHeight / 2;
            translationOffset = visibleRect.bottom - originPop - 20;
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(target, "translationY", translationOffset);
                animator.setDuration(200);
            }else {
                animator.setFloatValues(translationOffset);
            }
            animator.start();
        } else {
            // The return animation is skipped when no offset was ever applied, which is also the
            // only case in which the animator is still null.
            if (translationOffset != 0) {
                if (animator != null) {
                    animator.setFloatValues(0);
                    animator.start();
                }
            }
        }
    }

    public void attach(final View target) {
        Context context = target.getContext();
        if(context instanceof Activity ){
            Window window = ((Activity) context).getWindow();
            rootView = window.getDecorView();
            baseHeight = rootView.getHeight();
            visibleRect = new Rect();
            keyboardHelper = new KeyboardHelper(((Activity) target.getContext()));
            //软键盘弹出隐藏
            keyboardHelper.onCreate();
            keyboardHelper.setOnKeyboardStatusChangeListener(new KeyboardHelper.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardPop(int keyboardHeight) {
                    adjustForKeyboard(target);
                }

                @Override
                public void onKeyboardClose(int keyboardHeight) {
                    adjustForKeyboard(target);
                }
            });

            // Kept in a field so release can unregister it.
            target.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    ViewParent parent = target.getParent();
                    if (parent == null) {
                        return;
                    }
                    //仅当目标View位于父布局最上层时显示
                    int childCount = ((ViewGroup) parent).getChildCount();
                    // Assumes the parent is a ViewGroup; any other ViewParent type throws
                    // ClassCastException.
                    View last = ((ViewGroup) target.getParent()).getChildAt(childCount - 1);
                    if (last != target) {
                        target.setVisibility(View.INVISIBLE);
                    } else {
                        target.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void release() {
        if(keyboardHelper!=null){
            keyboardHelper.onDestroy();
        }
        // Removed from the window's observer (the decor view's): the target may be detached by now.
        if (layoutListener != null) {
            // layoutListener is set only after attach found an Activity, so rootView is non-null
            // here. Nulling the field makes a second release skip the removal.
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }


}
