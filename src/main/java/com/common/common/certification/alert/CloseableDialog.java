/*
 * Variant of RealNameAlertView with a visible close button that schedules the delayed dismiss;
 * isCloseButtonVisible returning true is what lets the constructor's branch run.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.view.View;

public class CloseableDialog extends RealNameAlertView {
    public CloseableDialog(Context context, ItemClickListener listener, InputListener inputListener) {
        super(context, listener, inputListener);
        if (isCloseButtonVisible()){
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDelayed();
                }
            });
        }
    }
    @Override
    protected boolean isCloseButtonVisible(){return true;}
}
