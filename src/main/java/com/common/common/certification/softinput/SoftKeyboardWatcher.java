/*
 * Detects the soft keyboard appearing and disappearing by measuring the window's visible display
 * frame on each global layout pass of the activity's decor view. The first pass records a baseline
 * height. Later passes report a drop of more than 200 pixels as shown and a rise of more than 200
 * as hidden, pass the difference to the callback, and then move the baseline. attach registers the
 * layout listener and sets the callback. detach only clears the callback, so the layout listener
 * stays on the view tree and tracking continues.
 */
package com.common.common.certification.softinput;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 计算键盘弹起与收起
 */
public class SoftKeyboardWatcher {

    private SoftKeyBoardChangeListener listener;
    private View decorView;
    /**
     * Last settled visible height in pixels. 0 means no baseline has been taken yet.
     */
    private int lastVisibleHeight;

    /**
     * 监听软虚拟键盘的变化
     */
    public SoftKeyboardWatcher(Activity activity) {

        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // Fills rect with the part of the window not covered by system windows
                        // such as the keyboard.
                        decorView.getWindowVisibleDisplayFrame(rect);

                        //可视屏幕的高度
                        int visibleHeight = rect.height();

                        // The first layout pass only sets the baseline, so a keyboard already open
                        // at that moment is never reported.
                        if (lastVisibleHeight == 0) {
                            lastVisibleHeight = visibleHeight;
                            return;
                        }
                        //根据上次的值 判断键盘的弹起与否  高度差
                        if (lastVisibleHeight == visibleHeight) {
                            return;
                        }
                        //键盘弹起
                        if (lastVisibleHeight - visibleHeight > 200) {
                            if (listener != null) {
                                // Example: with a baseline of 1920 and a frame of 1100, the
                                // callback gets shown(820) and the baseline becomes 1100.
                                listener.onKeyBoardShown(lastVisibleHeight - visibleHeight);
                            }
                            // 缓存最终的屏幕状态
                            lastVisibleHeight = visibleHeight;
                            return;
                        }

                        // 隐藏
                        if ((visibleHeight - lastVisibleHeight) > 200) {
                            // Example: going from 1100 back to 1920 gives hidden(820). Changes of
                            // 200 pixels or less leave the baseline unchanged, so each later frame
                            // is still compared with the older value.
                            if (listener != null) {
                                listener.onKeyBoardHidden(visibleHeight - lastVisibleHeight);
                            }
                            lastVisibleHeight = visibleHeight;
                        }
                    }
                });
    }

    /**
     * 安装
     */
    public static SoftKeyboardWatcher attach(
            Activity activity,
            SoftKeyBoardChangeListener onSoftKeyBoardChangeListener
    ) {
        // The constructor registers the layout listener before the callback is set, which is why
        // each callback use checks for null.
        SoftKeyboardWatcher softKeyboardWatcher = new SoftKeyboardWatcher(activity);
        softKeyboardWatcher.setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
        return softKeyboardWatcher;
    }

    /**
     * 设置监听
     */
    private void setOnSoftKeyBoardChangeListener(SoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.listener = onSoftKeyBoardChangeListener;
    }

    /**
     * 清除回调
     */
    public void detach() {
        // After this call, height changes still update the baseline but are not reported.
        listener = null;
    }

    /**
     * 系统键盘改变回调
     */
    public interface SoftKeyBoardChangeListener {
        /**
         * 键盘出现、显示了
         */
        void onKeyBoardShown(int height);

        /**
         * 键盘隐藏了
         */
        void onKeyBoardHidden(int height);
    }
}
