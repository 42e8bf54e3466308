/*
 * Underage notice whose body is the stored limit result, or a bundled string when nothing is
 * stored. The close button and the next button both only schedule a dismiss, which still reports
 * onConfirm.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.common.common.certification.CertificationStore;
import com.common.common.certification.R;

public class GameDialog extends UnderageAlertDialog {


    public GameDialog(Context activity, ItemClickListener itemClickListener) {
        super(activity, itemClickListener);
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        // Replaces the onButtonClick listener that the superclass constructor set, so onItemClick
        // is never asked about this button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDelayed();
            }
        });
        nextButton.setText(
                R.string.com_certification_alert_btn_gogame
        );

    }

    @Override
    protected boolean isCloseButtonVisible() {
        return true;
    }
    @Override
    protected String getBodyText() {
        // Runs during the superclass constructor via onLayoutSizeChanged, so it may use only the
        // activity and not fields of this class.
        String ret = CertificationStore.getValue(CertificationStore.limitResultKey);
        if (TextUtils.isEmpty(ret)){
            ret = getActivity().getString(R.string.com_certification_alert_underage_xainzhi_protocol);
        }
        return ret;
    }
}
