/*
 * Consent page variant that fills contentFrameView with a permission list and sets the title,
 * linked subtitle and button texts, then lays out up to seven filing-text lines and an age-rating
 * badge. The views found in createView and inflateLayout must already exist when the constructor
 * body runs, because setPermissions and the age-icon setup use them right away. Links in the
 * subtitle HTML and in the quit dialog become ACTION_PRIVACY or ACTION_AGREEMENT depending on
 * whether the URL contains "privacy". The cancel button opens a quit confirmation instead of
 * sending ACTION_CANCEL.
 */
package com.common.privacyv2.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.eligibleage.EligibleAgeDialog;
import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.helper.ActivityPermissionHelper;
import com.common.privacy.base.handler.PrivacyClickHandler;
import com.common.privacyv2.R;
import com.common.privacyv2.support.BuildFlags;

import app.privacy.dialog.BaseDialog.ActionListener;
import app.privacy.dialog.ScreenUtils;
import app.privacy.dialog.alert.PrivacyAlertDialog;
import app.privacy.dialog.alert.PrivacyQuitDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 隐私协议
 */
public class PrivacyPermissionDialog extends PrivacyContentDialog {

    /**
     * Set in inflateLayout; addPermissionViews adds one row to it per permission.
     */
    protected LinearLayout permissionContainer;
    /**
     * True from a tap on the age icon until the age dialog reports confirm.
     */
    protected boolean pendingConfirm = false;
    private boolean minor;
    private List<String> textLines;
    private List<PermissionItem> permissionItems;
    private TextView titleView3;

    public PrivacyPermissionDialog(Context context, boolean minor, int age, final List<String> textLines, final List<PermissionItem> permissionItems, BaseDialog.Callback2 listener) {
        super(context, listener);
        this.minor = minor;
        this.textLines = textLines;
        // textLines is assigned first because setPermissions reads it to fill or hide the filing
        // rows.
        setPermissions(permissionItems);
        // Game builds show a tappable age badge; other builds hide the badge, the filing rows and
        // the bottom tips.
        if (BuildFlags.isGame) {
            ageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onConfirmStart runs before the age dialog opens and onConfirmed after it
                    // confirms; both are empty hooks here, for subclasses.
                    onConfirmStart();
                    pendingConfirm = true;
                    EligibleAgeHelper.show(getActivity(), new EligibleAgeDialog.ResultCallback() {
                        @Override
                        public void onConfirm() {
                            onConfirmed();
                            pendingConfirm = false;
                        }
                    });
                }
            });
            ScreenUtils.applyPressAnimator(getActivity(), ageIcon);
            // Only ages 8, 12 and 16 have badge images; any other age hides the icon but keeps its
            // space, because it is INVISIBLE.
            if (age == 8) {
                ageIcon.setImageResource(R.mipmap.privacy_common_img_age08);
            } else if (age == 12) {
                ageIcon.setImageResource(R.mipmap.privacy_common_img_age12);
            } else if (age == 16) {
                ageIcon.setImageResource(R.mipmap.privacy_common_img_age16);
            } else {
                ageIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            // setPermissions has already filled the filing rows by now; in this branch they are
            // only hidden.
            ageIcon.setVisibility(View.INVISIBLE);
            banhaoMetaArea.setVisibility(View.GONE);
            bottomTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The clickable span replaces the URL span (same range and flags), so a tap reaches it and not a
     * browser. A URL containing "privacy" maps to ACTION_PRIVACY; every other URL maps to
     * ACTION_AGREEMENT.
     */
    private void replaceUrlSpan(SpannableStringBuilder spannableStringBuilder, URLSpan span) {
        // Start, end and flags are read before removeSpan, because the span's position is gone
        // once it is removed.
        int start = spannableStringBuilder.getSpanStart(span);
        int end = spannableStringBuilder.getSpanEnd(span);
        int flags = spannableStringBuilder.getSpanFlags(span);
        spannableStringBuilder.removeSpan(span);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (span.getURL().contains("privacy")) {
                    onActionClick(widget, PrivacyContentDialog.ACTION_PRIVACY);
                } else {
                    onActionClick(widget, PrivacyContentDialog.ACTION_AGREEMENT);
                }
            }
        }, start, end, flags);
    }


    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        // Inflated directly into contentFrameView, which becomes its parent; the portrait and
        // landscape pages differ.
        getActivity().getLayoutInflater().inflate(isPortrait() ? R.layout.privacyv2_page1 : R.layout.privacyv2_page1_l, contentFrameView);
        permissionContainer = (LinearLayout) contentView.findViewById(R.id.group_l);
        titleView3 = permissionContainer.findViewById(R.id.permission_title);
        titleView.setText(BuildFlags.isGame ? R.string.module_privacy_v2_title : R.string.module_privacy_v2_title_APP);
        String subtitle = getActivity().getResources().getString(BuildFlags.isGame ? R.string.module_privacy_v2_subtitle : R.string.module_privacy_v2_subtitle_APP);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the replaced
        // links would not respond.
        subtitleView.setText(toLinkedText(subtitle));
        subtitleView.setMovementMethod(LinkMovementMethod.getInstance());
        confirmButton.setText(R.string.module_privacy_v2_start);
        cancelButton.setText(R.string.module_privacy_v2_unagree);
    }

    /**
     * Called from the constructor; each call appends rows to permissionContainer without removing
     * earlier ones.
     */
    void setPermissions(List<PermissionItem> permissionItems) {
        this.permissionItems = permissionItems;
        addPermissionViews();
        // No filing text: the rows are hidden and the age icon's bottom margin is set instead. For
        // example, scale 0.895 with 32dp at density 2.75 gives 0.895 × 88 = 78.76, which becomes
        // 78 px.
        if (textLines == null || textLines.size() < 1) {
            banhaoMetaArea.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ageIcon.getLayoutParams();
            if (isPortrait()) {
                layoutParams.bottomMargin = (int) (getScale() * dpToPx(getActivity(), 32));
            } else {
                layoutParams.bottomMargin = (int) (getScale() * dpToPx(getActivity(), 8));
            }
            ageIcon.setLayoutParams(layoutParams);
            if (isPortrait()) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bottomTips.getLayoutParams();
                // Integer math scales the margin by 3.6, rounding down: 10 px × 18 / 5 = 36 px.
                layoutParams2.bottomMargin = layoutParams2.bottomMargin * 18 / 5;
                bottomTips.setLayoutParams(layoutParams2);
            }
            return;
        }
        int textLineCount = textLines.size();
        // Line i goes to bottomTips(i+1).
        List<TextView> banhaoTips = Arrays.asList(bottomTips1, bottomTips2, bottomTips3, bottomTips4, bottomTips5, bottomTips6, bottomTips7);
        String agreementText = ActivityPermissionHelper.getAppFilingsString();
        // Lines past the seventh are not shown.
        int maxCount = Math.min(textLineCount, 7);
        for (int i = 0; i < maxCount; i++) {
            banhaoTips.get(i).setText(textLines.get(i));
            //对隐私文本设置点击事件
            if (textLines.get(i).equals(agreementText)) {
                banhaoTips.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyClickHandler.onPrivacyTextClick();
                    }
                });
            }
        }
        // Portrait trace: 3 lines center tips3, hide tips4 and hide areas 3 and 4. Odd counts
        // center the last shown tip and hide the tip after it. Seven or more lines hide nothing.
        if (isPortrait()) {
            // 竖屏时，需要适当隐藏一些条目
            if (textLines.size() == 1) {
                bottomTips1.setGravity(Gravity.CENTER);
                bottomTips2.setVisibility(View.GONE);
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
                banhaoArea4.setVisibility(View.GONE);
            } else if (textLines.size() == 2) {
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
                banhaoArea4.setVisibility(View.GONE);
            } else if (textLines.size() == 3) {
                bottomTips3.setGravity(Gravity.CENTER);
                bottomTips4.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
                banhaoArea4.setVisibility(View.GONE);
            } else if (textLines.size() == 4) {
                banhaoArea3.setVisibility(View.GONE);
                banhaoArea4.setVisibility(View.GONE);
            } else if (textLines.size() == 5) {
                bottomTips5.setGravity(Gravity.CENTER);
                bottomTips6.setVisibility(View.GONE);
                banhaoArea4.setVisibility(View.GONE);
            } else if (textLines.size() == 6) {
                banhaoArea4.setVisibility(View.GONE);
            }
        } else {
            // Landscape trace: 1 or 4 lines center the last tip and hide the parent rows of the
            // next two tips; 2 or 3 lines only hide areas 2 and 3; seven or more hide nothing.
            if (textLines.size() == 1) {
                bottomTips1.setGravity(Gravity.CENTER);
                ((LinearLayout) bottomTips2.getParent()).setVisibility(View.GONE);
                ((LinearLayout) bottomTips3.getParent()).setVisibility(View.GONE);
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (textLines.size() == 2) {
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (textLines.size() == 3) {
                banhaoArea2.setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (textLines.size() == 4) {
                bottomTips4.setGravity(Gravity.CENTER);
                ((LinearLayout) bottomTips5.getParent()).setVisibility(View.GONE);
                ((LinearLayout) bottomTips6.getParent()).setVisibility(View.GONE);
                banhaoArea3.setVisibility(View.GONE);
            } else if (textLines.size() == 5) {
                banhaoArea3.setVisibility(View.GONE);
            } else if (textLines.size() == 6) {
                banhaoArea3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    void onActionClick(View v, int action) {
        // Cancel never reaches listener.onKey from here; the quit dialog decides what happens
        // next.
        if (action == ACTION_CANCEL) {
            //  需要显示对话框
            new PrivacyQuitDialog(getActivity(), new ActionListener() {
                @Override
                public boolean onButtonClick(int id, int keyCode) {
                    // keyCode 1 re-enters this method with ACTION_SHOW_DIALOG, which takes the
                    // else branch to the parent and so to listener.onKey.
                    if (keyCode == 1) {
                        onActionClick(v, ACTION_SHOW_DIALOG);
                    }
                    return true;
                }

                @Override
                public void onDismissed() {
                }
            }, new PrivacyAlertDialog.UrlClickListener() {
                @Override
                public void onUrlClick(String type) {
                    // Same substring rule as replaceUrlSpan: any link type containing "privacy"
                    // maps to ACTION_PRIVACY.
                    if (type.contains("privacy")) {
                        onActionClick(v, PrivacyContentDialog.ACTION_PRIVACY);
                    } else {
                        onActionClick(v, PrivacyContentDialog.ACTION_AGREEMENT);
                    }
                }
            }, "").show();

        } else {
            super.onActionClick(v, action);
        }
    }

    protected CharSequence toLinkedText(String text) {
        Spanned formatText;
        // From API 24 the mode flag is passed; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formatText = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            formatText = Html.fromHtml(text);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatText);
        // The spans array is taken before the loop, so replacing spans inside it does not change
        // what is iterated.
        URLSpan[] spans = spannableStringBuilder.getSpans(0, formatText.length(), URLSpan.class);
        for (URLSpan span : spans) {
            replaceUrlSpan(spannableStringBuilder, span);
        }
        return spannableStringBuilder;
    }

    @Override
    protected void scaleViews(float scale, View dialogView) {
        super.scaleViews(scale, dialogView);
        // Runs from createView after inflateLayout, so permissionContainer and its title exist but
        // hold no rows yet; addPermissionViews scales each row itself.
        applyScaleToViews(scale, permissionContainer, titleView3);
    }

    void addPermissionViews() {
        // INVISIBLE keeps the area's space; SimplePrivacyDialog switches it to GONE.
        if (permissionItems == null || permissionItems.isEmpty()) {
            permissionContainer.setVisibility(View.INVISIBLE);
            return;
        }

        for (PermissionItem permission : permissionItems) {
            // Inflated with no parent, then attached by addView, so the row gets the container's
            // default layout params.
            @SuppressLint("InflateParams") View layout = View.inflate(getActivity(), isPortrait() == true ? R.layout.privacyv2_permission_item_layout : R.layout.privacyv2_permission_item_layout_l, null);
            TextView titleText = layout.findViewById(R.id.title_item);
            TextView subText = layout.findViewById(R.id.subTitle_item);
            ImageView dotView = layout.findViewById(R.id.image_dot);

            titleText.setText(permission.getTitle());
            subText.setText(permission.getSubtitle());
            // Uses the stored static factor, because the rows are added after applyScale has
            // already run.
            applyScaleToViews(getScale(), dotView, titleText, subText);
            permissionContainer.addView(layout);
        }
    }

    public void onConfirmStart() {

    }

    public void onConfirmed() {

    }

    /**
     * Mutable title and subtitle pair; addPermissionViews reads both once per row.
     */
    public static class PermissionItem {
        private String title;
        private String subtitle;

        public PermissionItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(int position, boolean isChecked);
    }
}
