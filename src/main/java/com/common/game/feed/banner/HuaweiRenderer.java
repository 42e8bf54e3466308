/*
 * Draws big-image ads for the "huawei" provider; the video and small-image hooks only log. Both
 * paths adjust views only when the ad's company matches "huawei". Each then adds
 * adInfo.bigContainer itself to the container at full size, reports a show and makes the container
 * clickable. The legacy path stretches the media view to fill and hides the icon, title, button
 * and subtitle. The new path pads bigContainer by the picture block's margins and positions the
 * media view with RelativeLayout params. In display modes 2 and 3 it also places the icon view,
 * button and title along the footer row.
 */
package com.common.game.feed.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.game.feed.FeedAdsGameUtils;
import com.common.game.feedprovider.FeedNativeProviderImp;

public class HuaweiRenderer extends AdRenderer {

    @Override
    protected void renderLegacy() {
        UserApp.LogD(TAG, "添加广告View, huawei广告");
        // 大图
        final ViewGroup bigContainer = adInfo.mediaContainer;
        // 返回的原生广告内容
        final View adView = adInfo.adView;
        // 广告标题
        final TextView titleView = adInfo.titleView;
        final TextView subTitleView = adInfo.subTitleView;
        // 按钮点击区域
        Button actionView = adInfo.actionButton;
        // For any other company, the views keep their existing layout and visibility.
        if (adInfo.matchesCompany("huawei")) {
            CommonUtil.dip2px(context, 8);
            RelativeLayout.LayoutParams layoutParamsBig = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            bigContainer.setLayoutParams(layoutParamsBig);
            if (adView != null) {
                // The legacy Huawei layout shows only the picture.
                adView.setVisibility(View.GONE);
            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            if (actionView != null) {
                actionView.setVisibility(View.GONE);
            }
            if (subTitleView != null) {
                subTitleView.setVisibility(View.GONE);
            }
        }

        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        container.addView(adInfo.bigContainer,
                new RelativeLayout.LayoutParams(width, height));
        adInfo.reportShow(container);
        this.setClickAction(this.adInfo, container, container);
    }

    @Override
    protected void renderNewVersion() {
        UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本");
        FrameLayout.LayoutParams layoutParamsContainer = layoutFactory.buildParams(FeedNativeProviderImp.pictureKey);
        int leftMargin = layoutParamsContainer.leftMargin;
        int topMargin = layoutParamsContainer.topMargin;
        // Uses the same margin-to-padding shift as the big-image renderer, but applied to
        // bigContainer itself.
        adInfo.bigContainer.setPadding(leftMargin, topMargin, 0, 0);
        final ViewGroup bigContainer = adInfo.mediaContainer;
        if (adInfo.matchesCompany("huawei")) {
            // After subtracting the padding, the media view gets the picture size at zero offset.
            RelativeLayout.LayoutParams layoutParamsBig = new RelativeLayout.LayoutParams(layoutParamsContainer.width, layoutParamsContainer.height);
            layoutParamsBig.leftMargin = layoutParamsContainer.leftMargin - leftMargin;
            layoutParamsBig.topMargin = layoutParamsContainer.topMargin - topMargin;
            bigContainer.setLayoutParams(layoutParamsBig);
            addAdLabel(context, bigContainer);
            // Only display modes 2 and 3 get the footer views.
            if (adInfo.displayMode == 2 || adInfo.displayMode == 3) {
                // 返回的原生广告内容
                final View adView = adInfo.adView;
                // 广告标题
                final TextView titleView = adInfo.titleView;
                final TextView subTitleView = adInfo.subTitleView;
                // 按钮点击区域
                Button actionView = adInfo.actionButton;
                UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本 iconView : " + adView);
                UserApp.LogD(TAG, "添加广告View, Huawei广告-新版本 actionView : " + actionView);


                FrameLayout.LayoutParams layoutParamsIcon = layoutFactory.buildFooterCloseParams(context);
                FrameLayout.LayoutParams layoutParamsActionView = layoutFactory.buildFooterParams();

                if (adView != null) {
                    // The icon view is placed from the button params, not the icon params. It
                    // takes the button's width, 10dp further left, at the button's top, 20dp tall,
                    // with 12dp side padding.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(layoutParamsActionView.width, layoutParamsActionView.height);
                    p.leftMargin = layoutParamsActionView.leftMargin - leftMargin - CommonUtil.dip2px(context, 10f);
                    p.topMargin = layoutParamsActionView.topMargin - topMargin;
                    p.height = CommonUtil.dip2px(context, 20);
                    adView.setPadding(CommonUtil.dip2px(context, 12), 0, CommonUtil.dip2px(context, 12), 0);
                    adView.setLayoutParams(p);
                    removeFromParent(adView);
                    adInfo.bigContainer.addView(adView);
                }

                if (actionView != null) {
                    // The button gets the same shifted footer position as its params from the
                    // helper.
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(layoutParamsActionView.width, layoutParamsActionView.height);
                    p.leftMargin = layoutParamsActionView.leftMargin - leftMargin;
                    p.topMargin = layoutParamsActionView.topMargin - topMargin;

                    actionView.setBackgroundDrawable(FeedAdsGameUtils.createRoundDrawable(style.get(FeedNativeProviderImp.vbcActionKey)));
                    actionView.setTextColor(style.get(FeedNativeProviderImp.vcActionKey));
                    actionView.setPadding(0, 0, 0, 0);
                    actionView.setLayoutParams(p);
                    actionView.setText(adInfo.getButtonText(context));
                    actionView.setTextSize(10);
                }
                if (titleView != null) {
                    // The title width is computed as if there were no icon, since the icon view
                    // sits at the button slot.
                    int iconWidth = 0;
                    FrameLayout.LayoutParams layoutParamsTitle = layoutFactory.buildFooterTextParams(context, iconWidth, layoutParamsActionView.width);
                    layoutFactory.buildParams(FeedNativeProviderImp.footerKey);
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(layoutParamsTitle.width, layoutParamsTitle.height);
                    // The title is 10dp narrower than the helper's width and aligned to the
                    // button's top instead of its own top.
                    p.width = layoutParamsTitle.width - CommonUtil.dip2px(context, 10f);
                    p.leftMargin = layoutParamsTitle.leftMargin - leftMargin;
                    p.topMargin = layoutParamsActionView.topMargin - topMargin;
                    titleView.setLayoutParams(p);
                    titleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                    removeFromParent(titleView);
                    adInfo.bigContainer.addView(titleView);

                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setSingleLine();
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    titleView.setMaxEms(30);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    titleView.setMaxLines(1);
                }
            }
        }
        // bigContainer is added at the container's full size.
        container.addView(adInfo.bigContainer, new RelativeLayout.LayoutParams(width, height));
        adInfo.reportShow(container);
        this.setClickAction(this.adInfo, container, container);
    }

    @Override
    protected void onOverSceneVideo() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    @Override
    protected void onSmallImageUnsupported() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }
}
