/*
 * Underage notice whose body is the stored total-duration limit text, or a bundled string when
 * nothing is stored; all other behaviour, including the next button going through onButtonClick,
 * comes from UnderageAlertDialog.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.certification.CertificationStore;
import com.common.common.certification.R;

public class TotalTimeAlertDialog extends UnderageAlertDialog {

    public TotalTimeAlertDialog(Context activity, ItemClickListener itemClickListener) {
        super(activity, itemClickListener);
    }

    @Override
    protected String getBodyText() {
        // Runs during the superclass constructor, so it must not depend on fields of this class.
        String ret = CertificationStore.getValue(CertificationStore.limitDurationKey);
        if (TextUtils.isEmpty(ret)){
            ret = getActivity().getString(R.string.com_certification_alert_underage_xianzhi_totaltime);
        }
        return ret;
    }
}
