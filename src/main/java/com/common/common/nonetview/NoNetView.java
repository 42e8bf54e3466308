/*
 * Dialog shown when there is no network, picking a portrait or landscape layout and scaling its
 * views against a reference screen size. After inflation it binds one image, two texts and two
 * buttons. The settings button reports code 1 and the refresh button code 2 through handleClick to
 * the callback given at construction. applyScale reads those bound views, so it must run after
 * onViewInflated.
 */
package com.common.common.nonetview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.baseview.dialog.InflatedDialog;
import com.common.common.baseview.dialog.ScalableDialog;
import com.common.common.baseview.dialog.util.ViewScaleUtils;
import com.common.common.nonet.R;

/**
 * 无网络弹框
 */
public class NoNetView extends ScalableDialog {

    private ImageView noNetImage;
    private TextView messageText;
    private TextView detailText;
    private Button settingButton;
    private Button refreshButton;


    public NoNetView(Context activity, InflatedDialog.ClickCallback callback) {
        super(activity, callback);
    }

    @Override
    public float getScale() {
        if (isPortrait()) {
            // Portrait scales by width against 393 dp: a screen 393 dp wide gives 1.0, and one 432
            // dp wide gives about 1.1.
            return ViewScaleUtils.getScreenWidthDp(getActivity()) / 393f;
        } else {
            // Landscape scales by height against 377 dp instead, so the shorter screen side drives
            // the size in both orientations.
            return ViewScaleUtils.getScreenHeightDp(getActivity()) / 377f;
        }
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        noNetImage = view.findViewById(R.id.custom_no_net);
        messageText = (TextView) view.findViewById(R.id.text1);
        detailText = (TextView) view.findViewById(R.id.text2);
        settingButton = view.findViewById(R.id.go_setting);
        refreshButton = view.findViewById(R.id.go_refresh);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v,1);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v,2);
            }
        });
        ViewScaleUtils.setupButtons(getActivity(), settingButton, refreshButton);
    }

    @Override
    public void applyScale(float scale, View contentLayout) {
        // The containers are taken from the bound views' parents rather than looked up by id, so
        // they are scaled together with their children.
        ViewGroup btnContainer = (ViewGroup) settingButton.getParent();
        ViewGroup layContainer = (ViewGroup) noNetImage.getParent();
        ViewScaleUtils.applyScale(scale,noNetImage,messageText,detailText,settingButton,refreshButton, btnContainer, layContainer);
    }

    @Override
    protected int getLayoutId() {
        // Uses the same isPortrait check as getScale, so the chosen layout always matches the
        // scale reference.
        if (isPortrait()){
            return R.layout.custom_nonet_page_l;
        }else {
            return R.layout.custom_nonet_page_l_l;
        }
    }
}
