/*
 * Age-notice dialog with a title, scrollable text and a close icon; the icon, a touch outside or
 * back each dismiss it. Its width is 0.892 of the screen width, and the text area grows up to 0.59
 * of the screen height before scrolling.
 */
package com.common.common.eligibleage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.R;

public class EligibleAgeDialog  extends BaseAgeDialog {

    private TextView titleView,contentView;
    private MaxHeightScrollerView scrollView;
    private ImageView closeView;
    static final float widthRatio = 0.892F;
    private static final float heightRatio = 0.59F;
    private String title;
    private String content;

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }

    @Override
    public View createView(Context context) {
        // Runs inside the superclass constructor while title and content are still null, so the
        // text checks here do not pass then. The four-argument constructor sets the text
        // afterwards on the views found here.
        View view = super.createView(context);
        closeView=view.findViewById(R.id.eligible_close_iv);
        titleView=view.findViewById(R.id.eligible_title_tv);
        contentView=view.findViewById(R.id.eligible_content_tv);
        scrollView=view.findViewById(R.id.eligible_sv);

        if (!TextUtils.isEmpty(title))
            titleView.setText(title);

        if (!TextUtils.isEmpty(content))
            contentView.setText(content);

        int screenHeight = getScreenHeight(getActivity());
        // Example: a 1920-pixel-tall screen gives a maximum of 1132 pixels (1132.8 truncated).
        int maxHeight = (int) (screenHeight * heightRatio);
        scrollView.setMaxHeight(maxHeight);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return  view;
    }

    /**
     * Dialog大小
     */
    protected BaseDialog.Size size;

    @Override
    protected Size getSize() {
        // Computed once, on the first call from the BaseDialog constructor; a 1080-pixel-wide
        // screen gives 963 (963.36 truncated).
        if (size == null) {
            int width=(int) (getScreenWidth(getActivity()) * widthRatio);
            size =new Size(width,0);
        }
        return size;
    }

    public interface ResultCallback {
        /**
         * 确定
         */
        void onConfirm();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.eligible_age_alert_layout;
    }

    public EligibleAgeDialog(Context context, BaseAgeDialog.DialogListener listener) {
        super(context, listener);
    }

    public EligibleAgeDialog(Context context, String title, String content, BaseAgeDialog.DialogListener listener) {
        super(context, listener);
        this.title=title;
        // Turns literal backslash-n pairs into real line breaks.
        this.content=content.replace("\\n","\n");
        if(titleView!=null&&!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(contentView!=null&&!TextUtils.isEmpty(this.content)){
            contentView.setText(this.content);
        }
    }

}
