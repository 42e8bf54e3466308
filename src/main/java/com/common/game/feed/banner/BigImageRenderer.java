/*
 * Draws big-image feed ads; the video and small-image hooks only log that they are unsupported.
 * The legacy path places views by fixed fractions of the container size: media across the top 80%,
 * and icon, title and action button in the bottom strip. The new path asks the layout helper for
 * absolute params, moves the picture block's margins onto a new FrameLayout as padding, and shifts
 * every child by the same amounts. Footer views are added only in display modes 2 and 3. Both
 * paths add the result to the container, report a show and make the whole container the click
 * area.
 */
package com.common.game.feed.banner;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

public class BigImageRenderer extends AdRenderer {

    @Override
    protected void renderLegacy() {
        UserApp.LogD(TAG, "开始渲染Adtiming大图");
        FrameLayout.LayoutParams layoutParamsContainer = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A new wrapper is created on each render, and bigContainer fills it.
        adInfo.adContainer = new FrameLayout(context);
        adInfo.adContainer.addView(adInfo.bigContainer, layoutParamsContainer);
        // 大图
        final ViewGroup bigContainer = adInfo.mediaContainer;
        // 返回的原生广告内容
        final View adView = adInfo.adView;
        // 广告标题
        final TextView titleView = adInfo.titleView;
        final TextView subTitleView = adInfo.subTitleView;
        // 按钮点击区域
        Button actionView = adInfo.actionButton;
        int padding = CommonUtil.dip2px(context, 8);
        FrameLayout.LayoutParams layoutParamsBig = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsBig.leftMargin = 0;
        layoutParamsBig.topMargin = padding;
        layoutParamsBig.width = width;
        // Example: with a 600x300 container and padding 24px, the media view is 600 wide and 216
        // tall (240 - 24), starting 24px down.
        layoutParamsBig.height = ((int) (height * 0.8f)) - padding;
        layoutParamsBig.gravity = Gravity.LEFT | Gravity.TOP;
        bigContainer.setLayoutParams(layoutParamsBig);
        if (adView != null) {
            FrameLayout.LayoutParams layoutParamsIcon = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsIcon.leftMargin = padding;
            // The icon sits in the bottom 20% strip. With the same 600x300 container and 24px
            // padding, it has top 252 (240 + 12), width 96 (120 - 24) and height 36 (60 - 24).
            layoutParamsIcon.topMargin = ((int) (height * 0.8f)) + padding / 2;
            layoutParamsIcon.width = ((int) (width * 0.2f)) - padding;
            layoutParamsIcon.height = ((int) (height * 0.2f)) - padding;
            layoutParamsIcon.gravity = Gravity.LEFT;
            adView.setLayoutParams(layoutParamsIcon);
        }
        if (titleView != null) {
            FrameLayout.LayoutParams layoutParamsTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Without an icon, the title starts at the left padding and takes 80% of the width
            // minus padding. With an icon, it starts after the 20% icon column and takes 60%,
            // leaving room for the button.
            if (adView == null) {
                layoutParamsTitle.leftMargin = padding;
                layoutParamsTitle.topMargin = ((int) (height * 0.8f)) + padding;
                layoutParamsTitle.width = ((int) (width * 0.8f)) - padding;
                layoutParamsTitle.height = ((int) (height * 0.2f)) - padding;
            } else {
                layoutParamsTitle.leftMargin = (int) (width * 0.2f);
                layoutParamsTitle.topMargin = (int) (height * 0.8f);
                layoutParamsTitle.width = (int) (width * 0.6f);
                layoutParamsTitle.height = (int) (height * 0.2f);
            }
            layoutParamsTitle.gravity = Gravity.LEFT;
            titleView.setLayoutParams(layoutParamsTitle);

            titleView.setTextColor(Color.parseColor("#444444"));
            titleView.setMaxEms(30);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setMaxLines(1);
        }

        if (actionView != null) {
            FrameLayout.LayoutParams layoutParamsActionView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button starts 85% across and 85% down and is 10% of each side; for 600x300 that
            // is 60x30 at (510, 255).
            layoutParamsActionView.leftMargin = (int) (width * 0.85f);
            layoutParamsActionView.topMargin = (int) (height * 0.85f);
            layoutParamsActionView.width = (int) (width * 0.1f);
            layoutParamsActionView.height = (int) (height * 0.1f);
            layoutParamsActionView.gravity = Gravity.LEFT;
            actionView.setLayoutParams(layoutParamsActionView);
        }

        if (subTitleView != null) {
            // The legacy layout shows no subtitle.
            subTitleView.setVisibility(View.GONE);
        }

        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The wrapper is added at the container's full size.
        container.addView(adInfo.adContainer, new RelativeLayout.LayoutParams(width, height));
        adInfo.reportShow(container);
        this.setClickAction(this.adInfo, container, container);
    }

    @Override
    protected void renderNewVersion() {
        UserApp.LogD(TAG, "开始渲染Adtiming大图-新版本");
        adInfo.adContainer = new FrameLayout(context);
        // The absolute position and size of the picture block come from the layout config.
        FrameLayout.LayoutParams layoutParamsContainer = layoutFactory.buildParams(FeedNativeProviderImp.pictureKey);
        int leftMargin = layoutParamsContainer.leftMargin;
        int topMargin = layoutParamsContainer.topMargin;
        // The block's margins become padding on the wrapper, and every child's margins below are
        // reduced by the same amounts so positions stay relative to the wrapper. Example: margins
        // (20, 40) become padding (20, 40), and a footer at left 20, top 300 ends up with margins
        // 0 and 260.
        adInfo.adContainer.setPadding(leftMargin, topMargin, 0, 0);
        // 大图
        final ViewGroup bigContainer = adInfo.mediaContainer;
        layoutParamsContainer.leftMargin -= leftMargin;
        layoutParamsContainer.topMargin -= topMargin;
        adInfo.adContainer.addView(bigContainer, layoutParamsContainer);
        // The label goes onto the media view, in its bottom-right corner.
        addAdLabel(context, bigContainer);
        // Only display modes 2 and 3 get the icon, button and text footer; any other mode shows
        // just the picture and label.
        if (adInfo.displayMode == 2 || adInfo.displayMode == 3) {
            // 返回的原生广告内容
            View adView = adInfo.adView;
            // 广告标题
            TextView titleView = adInfo.titleView;
            final TextView subTitleView = adInfo.subTitleView;
            // 按钮点击区域
            Button actionView = adInfo.actionButton;
            // The icon view takes the helper's footer-close params; the button takes the footer
            // params.
            FrameLayout.LayoutParams layoutParamsIcon = layoutFactory.buildFooterCloseParams(context);
            FrameLayout.LayoutParams layoutParamsActionView = layoutFactory.buildFooterParams();

            if (adView != null) {
                layoutParamsIcon.leftMargin -= leftMargin;
                layoutParamsIcon.topMargin -= topMargin;
                adView.setLayoutParams(layoutParamsIcon);
                removeFromParent(adView);
                adInfo.adContainer.addView(adView);
            }

            if (actionView != null) {
                layoutParamsActionView.leftMargin -= leftMargin;
                layoutParamsActionView.topMargin -= topMargin;

                // Background and text colours come from the style map, under the action keys.
                actionView.setBackgroundDrawable(FeedAdsGameUtils.createRoundDrawable(style.get(FeedNativeProviderImp.vbcActionKey)));
                actionView.setTextColor(style.get(FeedNativeProviderImp.vcActionKey));
                actionView.setPadding(0, 0, 0, 0);
                actionView.setLayoutParams(layoutParamsActionView);
                actionView.setText(adInfo.getButtonText(context));
                actionView.setTextSize(10);
                // The view is detached from its current parent before it is added to the new
                // wrapper.
                removeFromParent(actionView);
                adInfo.adContainer.addView(actionView);
            }
            if (titleView != null) {
                // The title starts after the icon only when an icon exists. The helper gets both
                // the icon width and the button width so the text fits between them.
                int iconWidth = adView == null ? 0 : layoutParamsIcon.width;
                FrameLayout.LayoutParams layoutParamsTitle = layoutFactory.buildFooterTextParams(context, iconWidth, layoutParamsActionView.width);
                layoutParamsTitle.gravity = Gravity.LEFT;
                // Adds a 2dp gap after the shifted left margin.
                layoutParamsTitle.leftMargin = layoutParamsTitle.leftMargin - leftMargin + CommonUtil.dip2px(context, 2);
                layoutParamsTitle.topMargin -= topMargin;
                titleView.setLayoutParams(layoutParamsTitle);
                titleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                removeFromParent(titleView);
                adInfo.adContainer.addView(titleView);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setMaxEms(30);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMaxLines(1);
            }

            if (subTitleView != null) {
                int iconWidth = adView == null ? 0 : layoutParamsIcon.width;
                // The subtitle uses the same width inputs as the title, but its own params from
                // buildFooterAdParams.
                FrameLayout.LayoutParams layoutParamsSubTitle = layoutFactory.buildFooterAdParams(context, iconWidth, layoutParamsActionView.width);
                layoutParamsSubTitle.gravity = Gravity.LEFT;
                layoutParamsSubTitle.leftMargin = layoutParamsSubTitle.leftMargin - leftMargin + CommonUtil.dip2px(context, 2);
                layoutParamsSubTitle.topMargin -= topMargin;
                subTitleView.setLayoutParams(layoutParamsSubTitle);
                subTitleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                removeFromParent(subTitleView);
                adInfo.adContainer.addView(subTitleView);
                subTitleView.setSingleLine();
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                subTitleView.setMaxEms(30);
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                subTitleView.setMaxLines(1);
            }

        }

        // bigContainer is added last, so it draws above the earlier children. It takes the picture
        // block's width and height with no margins.
        adInfo.adContainer.addView(adInfo.bigContainer, new ViewGroup.LayoutParams(layoutParamsContainer.width, layoutParamsContainer.height));
        // The wrapper sizes to its content, unlike the legacy path, which uses the full container
        // size.
        container.addView(adInfo.adContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
