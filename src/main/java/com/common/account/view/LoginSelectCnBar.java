/*
 * Draws a vertical strip of the letters A to Z and turns the vertical position of a touch into one
 * letter. Each newly touched letter goes to the listener and appears large in a popup dialog.
 * dispatchTouchEvent maps the touch y to an index, stores it in mChoose and invalidates, and
 * onDraw then paints that letter with the bold paint. Lifting or cancelling the touch resets
 * mChoose to -1 and dismisses the popup, which is built once when the view is constructed.
 */
package com.common.account.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;

public class LoginSelectCnBar extends View {
    private Context mContext;
    /**
     * Index into mStringArray of the highlighted letter; -1 means no letter is highlighted, so
     * onDraw draws all of them plain.
     */
    private int mChoose = -1;
    private Paint mSideTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSideSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Its length sets both the hit-test slices in dispatchTouchEvent and the drawing rows in
     * onDraw, so changing the letters changes both together.
     */
    private String[] mStringArray = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private DLTextDialog mTextDialog;

    public LoginSelectCnBar(Context context) {
        super(context);
        mContext = context;
        initData(null);
    }

    public LoginSelectCnBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData(attrs);
    }

    public LoginSelectCnBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initData(attrs);
    }

    /**
     * attrs is accepted but not read; every constructor ends here, so every instance has a popup
     * before the first touch.
     */
    private void initData(@Nullable AttributeSet attrs) {
        mTextDialog = new DLTextDialog(mContext);
    }

    /**
     * Returns dp unchanged when the main activity is portrait and two less otherwise. For example,
     * the 10 used by onDraw becomes 8 in landscape.
     */
    private int isPortDp(int dp) {
        Activity act = UserAppHelper.getInstance().getMainAct();
        int dpInt = dp;
        if (!BaseActivityHelper.isPortrait(act)) {
            dpInt = dp - 2;
        }
        return dpInt;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        final int oldChoose = mChoose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Scales y into a letter slot. With height 520 and 26 letters, y = 130 gives 130 / 520 *
        // 26 = 6.5, truncated to 6, which is "G". A touch below the bottom gives 26 or more and is
        // ignored by the range check below.
        final int c = (int) (y / getHeight() * mStringArray.length);

        switch (action) {
            // Only ACTION_UP and ACTION_CANCEL clear the highlight and hide the popup. Down, move
            // and every other action go through the default branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.dismissD();
                }
                break;
            default:
                // The listener and popup fire only when the slot changes, so sliding within one
                // letter's slice does not repeat the callback.
                if (oldChoose != c) {
                    if (c >= 0 && c < mStringArray.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(mStringArray[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.showD(mStringArray[c]);
                        }
                        mChoose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division leaves any remainder unused at the bottom. For example, height 530
        // gives rows of 20 px, and the last 10 px stay empty.
        int singleHeight = height / mStringArray.length;
        mSideTextPaint.setColor(Color.BLACK);
        // The text size is recomputed on every draw, so an orientation change takes effect at the
        // next redraw.
        mSideTextPaint.setTextSize(CommonUtil.dip2px(mContext, isPortDp(10)));

        Typeface font = Typeface.DEFAULT;
        mSideTextPaint.setTypeface(font);

        mSideSelectTextPaint.setColor(Color.BLACK);
        mSideSelectTextPaint.setTextSize(CommonUtil.dip2px(mContext, isPortDp(10)));

        Typeface fontBold = Typeface.DEFAULT;
        mSideSelectTextPaint.setTypeface(fontBold);
        // Both paints are black, the same size and the default typeface, so fake bold is the only
        // visible difference for the selected letter.
        mSideSelectTextPaint.setFakeBoldText(true);

        for (int i = 0; i < mStringArray.length; i++) {
            final String t = mStringArray[i];
            if (i == mChoose) {
                // x centres the glyph horizontally; y uses the bottom of row i as the baseline.
                // With 20 px rows, "A" sits on y = 20 and "B" on y = 40.
                canvas.drawText(t, (float) width / 2 - mSideSelectTextPaint.measureText(t) / 2, singleHeight * i + singleHeight, mSideSelectTextPaint);
            } else {
                canvas.drawText(t, (float) width / 2 - mSideTextPaint.measureText(t) / 2, singleHeight * i + singleHeight, mSideTextPaint);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 中间弹窗
     */
    public class DLTextDialog {
        private Dialog select_dialog;
        private TextView txt;
        private RelativeLayout rl;

        /**
         * Resolves the dialog style and background by resource name at runtime, and places a 30 sp
         * black TextView centred in a RelativeLayout that becomes the dialog content.
         */
        public DLTextDialog(Context context) {
            int styleDialog = CtUrlHelper.getIdByName("style", "dialog");
            select_dialog = new Dialog(context, styleDialog);
            rl = new RelativeLayout(context);
            txt = new TextView(context);
            RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl.addView(txt, ll);
            rl.setBackgroundResource(CtUrlHelper.getIdByName("drawable", "login_shape_round_bg_gray"));

            txt.setTextColor(Color.BLACK);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);

            select_dialog.getWindow().setGravity(Gravity.BOTTOM);
            select_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            Window window = select_dialog.getWindow();
            //去掉系统默认的一些边距
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = CommonUtil.dip2px(mContext, 60);
            lp.height = CommonUtil.dip2px(mContext, 60);
            // This assignment replaces the BOTTOM gravity set above, so the 60 by 60 dp popup
            // shows at the centre of the screen.
            lp.gravity = Gravity.CENTER;

            window.setAttributes(lp);
            select_dialog.setContentView(rl);
        }

        /**
         * Dismisses only a showing dialog, so an up event without an earlier letter does nothing.
         */
        public void dismissD() {
            if (select_dialog != null) {
                if (select_dialog.isShowing()) {
                    select_dialog.dismiss();
                }
            }
        }

        /**
         * The text is replaced on every call, but the dialog is shown only once, so a run of
         * letter changes reuses one open window.
         */
        public void showD(String str) {
            if (txt != null) {
                txt.setText(str);
            }
            if (select_dialog != null) {
                if (!select_dialog.isShowing()) {
                    select_dialog.show();
                }
            }

        }

    }


    /**
     * Receives the letter string from mStringArray each time the touched slot changes to a valid
     * index.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
