/*
 * Underage restriction notice on the center dialog. During base construction, onLayoutSizeChanged
 * inflates the portrait or landscape content and binds the next button, the subtitles and the
 * scrollable body. It then fills the body with HTML from getBodyText and makes its links
 * clickable; subclasses change the body source or the button handling. After the base constructor
 * returns, this constructor sets the title and routes the next button through onButtonClick, so
 * the ItemClickListener decides whether the dialog closes.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.common.certification.CertificationStore;
import com.common.common.certification.R;
import com.common.anti_addiction.utils.ViewScaler;

public class UnderageAlertDialog extends CenterAlertDialog {
    public static int LOLLIPOP_API = Build.VERSION_CODES.LOLLIPOP;

    /**
     * These views are bound inside the superclass constructor and have no initializers, which is
     * what keeps them set; the two string fields below do have initializers, so they are assigned
     * only after that constructor returns.
     */
    protected Button nextButton;
    protected TextView subtitleView;

    protected TextView subSubtitleView;
    private ScrollView titleScroll;
    private TextView contentTitle;
    public TextView tipView;
    public int alertState;
    protected String textValue = "";


    private String fallbackText = "";

    public UnderageAlertDialog(Context activity, BaseAlertDialog.ItemClickListener itemClickListener) {
        super(activity, itemClickListener);
        titleView.setText(R.string.com_certification_alert_underage_xianzhi_title);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11 is what the listener receives as its action argument.
                onButtonClick(v, 11);
            }
        });
    }

    public void enableNextButton() {
        nextButton.setEnabled(true);
    }

    public void disableNextButton() {
        nextButton.setEnabled(false);
    }

    @Override
    protected void applyTextScale(float scale){
        super.applyTextScale(scale);
        ViewScaler.scaleViews(scale,contentTitle,titleScroll,subtitleView,subSubtitleView,nextButton);
    }

    @Override
    public boolean handleStateChange(int state, Object data) {
        // Returns false whatever the base returns.
        super.handleStateChange(state, data);
        return false;
    }

    @Override
    protected void onLayoutSizeChanged(int width, int height) {
        super.onLayoutSizeChanged(width, height);
        getActivity().getLayoutInflater().inflate(isPortrait() ? R.layout.certification_alert_sub7 : R.layout.certification_alert_sub7_l, contentContainer);
        nextButton = (Button) contentContainer.findViewById(R.id.nextBTN);
        subtitleView = (TextView) contentContainer.findViewById(R.id.subtitle);
        subSubtitleView = (TextView) contentContainer.findViewById(R.id.subSubTitle);
        contentTitle = (TextView) contentContainer.findViewById(R.id.newTitle);
        titleScroll = (ScrollView) contentContainer.findViewById(R.id.newTitleS);
        // Html.fromHtml parses the markup, and LinkMovementMethod is needed for taps on links to
        // be handled.
        contentTitle.setText(Html.fromHtml(getBodyText()));
        contentTitle.setMovementMethod(LinkMovementMethod.getInstance());
        ScreenUtil.applyPressAnimator(getActivity(), nextButton);
        updateLayout();
    }

    private void updateLayout() {
    }

    @Override
    protected boolean requiresConfirm() {
        return true;
    }

    protected String getBodyText() {
        // The stored text wins; the bundled string is used when the stored value is null or empty.
        String ret = CertificationStore.getValue(CertificationStore.limitTimeAreaKey);
        if (TextUtils.isEmpty(ret)) {
            ret = getActivity().getString(R.string.com_certification_alert_underage_xianzhi_timearea);
        }
        return ret;
    }


    private void setupDefaults() {
    }
}
