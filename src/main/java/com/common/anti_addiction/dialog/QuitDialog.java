/*
 * Fills ResponsiveDialog's content area with its own layout and a quit button. It scales that
 * button along with the rest of the dialog and routes taps through onQuitClick with trigger 1.
 */
package com.common.anti_addiction.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.anti_addiction.R;

public class QuitDialog extends ResponsiveDialog {


    public QuitDialog(Context context, ActionCallback callback) {
        super(context, callback);
    }

    /**
     * No initializer: the field is set from onSizeChanged during the superclass constructor, and
     * an initializer would run afterwards and clear it.
     */
    private Button quitButton;

    @Override
    protected void scaleContent(float ratio) {
        super.scaleContent(ratio);
        // quitButton is already set here because layoutViews calls onSizeChanged before
        // applyScale.
        LinearLayout.LayoutParams quitBtnLayoutParams = (LinearLayout.LayoutParams) quitButton.getLayoutParams();
        quitBtnLayoutParams.width = (int) (quitBtnLayoutParams.width * ratio);
        quitBtnLayoutParams.height = (int) (quitBtnLayoutParams.height * ratio);
        quitBtnLayoutParams.topMargin = (int) (quitBtnLayoutParams.topMargin * ratio);
        quitButton.setLayoutParams(quitBtnLayoutParams);
        quitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, quitButton.getTextSize() * ratio);
    }

    @Override
    protected void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);

        Activity activity = getActivity();
        // contentLayout was looked up in createContentView before layoutViews called this method.
        activity.getLayoutInflater().inflate(R.layout.dialog_anti_addiction, contentLayout);
        this.quitButton = contentLayout.findViewById(R.id.quit_btn);

        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitClick(v, 1);
            }
        });
        setPressAnimator(activity, quitButton);
    }
}
