/*
 * Shows a real-name verification dialog that collects a name and an identification number and
 * hands them to an InputListener. onLayoutSizeChanged inflates a portrait or landscape layout and
 * binds the form views, which stay null until then. Text watchers copy each field into name and
 * identification and report every edit. The next button validates both copies before submitting.
 * handleStateChange lets callers replace the tip text, which also carries validation errors.
 */
package com.common.common.certification.alert;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.common.certification.CertificationStore;
import com.common.common.certification.R;
import com.common.common.certification.softinput.IdentityValidator;
import com.common.common.certification.softinput.ResourceUtils;
import com.common.anti_addiction.utils.ViewScaler;

public class RealNameAlertView extends CenterAlertDialog {
    /**
     * Action code that handleStateChange treats as a request to put a String payload into the tip
     * text.
     */
    public static int MSG_SUBTITLE = 21;

    public interface InputListener {
        void onSubmit(String name, String identification);
        void onFieldChanged(int fieldId, String text, int inputType);
        void onCancel();
    }

    protected TextView tipText;
    protected EditText nameEditText;
    protected EditText identificationEditText;
    protected Button nextButton;
    public int inputMode;
    protected String name = "";

    private String identification = "";

    /**
     * nextButton is assigned only in onLayoutSizeChanged, so this method and enableNext need the
     * layout to be bound first.
     */
    public void disableNext() {
        nextButton.setEnabled(false);
    }

    public void enableNext() {
        nextButton.setEnabled(true);
    }

    private InputListener listener;
    private TextView titleView2;
    private ScrollView titleScroll;
    protected LinearLayout buttonContainer;
    private RelativeLayout bottomLayout;

    protected boolean shouldShowTitle()  {
        return true;
    }
    @Override
    protected boolean requiresConfirm(){
        return true;
    }

    /**
     * Applies only in landscape: the tip's bottom margin comes from an optional integer resource
     * in dp, converted to pixels; if the resource is absent the existing margin stays.
     */
    private void updateLayout() {
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) tipText.getLayoutParams();
            ResourceUtils.ResourceSpec resourceSpec = new ResourceUtils.ResourceSpec(
                    "Certification_afterShiWantips_bottomMargin", "integer");
            if (ResourceUtils.hasResource(getActivity(), resourceSpec)) {
                int dp = ResourceUtils.getResourceInteger(getActivity(), resourceSpec);
                layoutParams.bottomMargin = dpToPx(getActivity(), dp);
            }
            tipText.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void applyTextScale(float scale) {
        super.applyTextScale(scale);
        // Scales the form views together with the base dialog's views; these references are the
        // ones bound by onLayoutSizeChanged.
        ViewScaler.scaleViews(scale, titleView2, titleScroll, buttonContainer,
                nameEditText, identificationEditText, bottomLayout, tipText, nextButton);
    }

    @Override
    public boolean handleStateChange(int action, Object data) {
        // The base class sees the action first, but its result is ignored; only MSG_SUBTITLE
        // returns true, and the tip text is left untouched if the layout has not been bound yet.
        super.handleStateChange(action, data);
        if (action == MSG_SUBTITLE) {
            String text = (String) data;
            if (tipText != null) {
                tipText.setText(text);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onLayoutSizeChanged(int width, int height) {
        super.onLayoutSizeChanged(width, height);

        LayoutInflater li = getActivity().getLayoutInflater();

        // isPortrait picks the layout, so each call rebinds every field to the views of the layout
        // that matches the current shape.
        int layout = isPortrait() ? R.layout.certification_alert_sub2
                : R.layout.certification_alert_sub2_l;

        li.inflate(layout, contentContainer);

        nameEditText = (EditText)contentContainer.findViewById(R.id.nameEditText);
        identificationEditText = (EditText)contentContainer.findViewById(R.id.identificationEditText);
        nextButton = (Button)contentContainer.findViewById(R.id.nextBTN);
        tipText = (TextView)contentContainer.findViewById(R.id.aftershiwantips);
        buttonContainer = (LinearLayout)contentContainer.findViewById(R.id.btnFather);
        bottomLayout = (RelativeLayout)contentContainer.findViewById(R.id.bottomR);
        titleView2 = (TextView)contentContainer.findViewById(R.id.newTitle);
        titleScroll = (ScrollView)contentContainer.findViewById(R.id.newTitleS);
        // A non-empty stored message replaces the default subtitle; either text is parsed as HTML,
        // and the link movement method makes its links tappable.
        String message = CertificationStore.getValue(CertificationStore.limitStartKey);
        boolean renewConfirm = !TextUtils.isEmpty(message);
        titleView2.setText(Html.fromHtml(renewConfirm ? message
                : getActivity().getString(R.string.com_certification_alert_underage_xianzhi_subtitle)));
        titleView2.setMovementMethod(LinkMovementMethod.getInstance());

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Concatenation turns the Editable into a String snapshot that the click handler
                // validates later; the name field reports input type 1 and the identification
                // field type 2.
                name = "" + s;
                if(listener!=null) {
                    listener.onFieldChanged(R.id.nameEditText,name,1);
                }
                onInputChanged();
            }
        });

        identificationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                identification = "" + s;
                if(listener!=null) {
                    listener.onFieldChanged(R.id.identificationEditText,identification,2);
                }
                onInputChanged();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Validation runs only when a listener exists: a name of zero or one characters,
                // or an ID that IdentityValidator rejects, shows an error in the tip text and
                // returns before onButtonClick. Without a listener the click goes straight to
                // onButtonClick with index 1.
                if(listener!=null){
                    if(name.length() <= 1) {
                        tipText.setText(R.string.com_certification_alert_name_error);
                        return;
                    }
                    if(!IdentityValidator.isValid(identification)){
                        tipText.setText(R.string.com_certification_alert_identification_error);
                        return;
                    }
                    listener.onSubmit(name,identification);
                }
                onButtonClick(v,1);
            }
        });

        ScreenUtil.applyPressAnimator(getActivity(), nextButton);

        updateLayout();
    }

    private void onInputChanged() {

    }

    public RealNameAlertView(final Context context, BaseAlertDialog.ItemClickListener clickListener, InputListener listener) {
        super(context, clickListener);
        this.listener = listener;
    }


    /**
     * With showClose the close control becomes visible; if a replacement close button exists it is
     * shown instead and the default one is hidden. Either one dismisses with a delay and reports
     * its own view id with index 2.
     */
    public RealNameAlertView(final Context context, boolean showClose, BaseAlertDialog.ItemClickListener clickListener, InputListener listener) {
        this(context, clickListener,listener);
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDelayed();
                    itemClickListener.onItemClick(v.getId(),2);
                }
            });
            if (replacedCloseButton != null) {
                replacedCloseButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                replacedCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDelayed();
                        itemClickListener.onItemClick(v.getId(), 2);
                    }
                });
            }
        }
    }
}
