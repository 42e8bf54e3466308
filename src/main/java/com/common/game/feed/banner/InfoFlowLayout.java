/*
 * Renders a feed ad by placing adInfo's provider views into a container that fills the renderer's
 * container. Each path first attaches its views, then calls reportShow and setClickAction on the
 * container it built, and it skips the click action when adInfo.company equals vivoModel.
 * renderNewVersion builds a footer of icon, button, title and subtitle from layoutFactory and
 * style in display modes 2 and 3, and a cover-only layout in mode 1. renderLegacy always uses the
 * cover-only layout.
 */
package com.common.game.feed.banner;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.common.common.UserApp;
import com.common.common.utils.CommonUtil;
import com.common.game.feed.FeedAdsGameUtils;
import com.common.game.feedprovider.FeedNativeProviderImp;

public class InfoFlowLayout extends AdRenderer {

    /**
     * Compared with adInfo.company through TextUtils.equals; on a match, no path in this class
     * calls setClickAction.
     */
    private static String vivoModel = "Vivo3601";

    @Override
    protected void onSmallImageUnsupported() {
        // iconContainer itself becomes adContainer and is stretched over container, with no extra
        // FrameLayout around it.
        this.adInfo.adContainer = this.adInfo.iconContainer;
        container.addView(this.adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        this.adInfo.reportShow(this.adInfo.adContainer);

        // 设置点击事件
        if (!TextUtils.equals(adInfo.company, vivoModel)) { // vivo 不设置点击事件
            setClickAction(adInfo, this.adInfo.adContainer, this.adInfo.adContainer);
        }
    }

    @Override
    protected void onOverSceneVideo() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    @Override
    protected void renderLegacy() {

        // cover 区域
        this.adInfo.adContainer = new FrameLayout(context);
        container.addView(this.adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        UserApp.LogD(TAG, "旧版本信息流广告 ");

        // When adInfo.loaded is false, adView is centred in iconContainer with 10dp padding on
        // each side. Here -1 is MATCH_PARENT in the params and RelativeLayout.TRUE in addRule.
        if (!this.adInfo.loaded) { // 没有主图的情况下
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            int padding = CommonUtil.dip2px(context, 10.0F);
            this.adInfo.adView.setPadding(padding, padding, padding, padding);
            this.adInfo.iconContainer.addView(this.adInfo.adView, params);
        }

        // iconContainer fills adContainer, so the legacy layout shows it over the whole slot.
        this.adInfo.adContainer.addView(this.adInfo.iconContainer, coverLayoutParams);

        this.adInfo.reportShow(this.adInfo.adContainer);

        // 设置点击事件
        if (!TextUtils.equals(adInfo.company, vivoModel)) { // vivo 不设置点击事件
            setClickAction(adInfo, this.adInfo.adContainer, this.adInfo.adContainer);
        }

    }

    @Override
    protected void renderNewVersion() {

        // cover 区域
        this.adInfo.adContainer = new FrameLayout(context);
        container.addView(this.adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        if (this.adInfo.displayMode == 2
                || this.adInfo.displayMode == 3) {

            UserApp.LogD(TAG, "新版本信息流大图,主图  + 底图");
            // adContainer has no padding here, so the factory params are used without the margin
            // subtraction that AdmobLayout needs.
            this.adInfo.adContainer.addView(this.adInfo.iconContainer, layoutFactory.buildParams(FeedNativeProviderImp.pictureKey));

            FrameLayout.LayoutParams iconLayoutParams = layoutFactory.buildFooterCloseParams(context);

            if (this.adInfo.adView != null) {
                int iconPadding = CommonUtil.dip2px(context, 4);
                this.adInfo.adView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                this.adInfo.adContainer.addView(this.adInfo.adView, iconLayoutParams);
            }
            FrameLayout.LayoutParams buttonLayoutParams = layoutFactory.buildFooterParams();
            if (this.adInfo.actionButton != null) {
                int buttonBackgroundColor = style.get(FeedNativeProviderImp.vbcActionKey);
                int buttonTextColor = style.get(FeedNativeProviderImp.vcActionKey);
                this.adInfo.actionButton.setBackgroundDrawable(FeedAdsGameUtils.createRoundDrawable(buttonBackgroundColor));
                this.adInfo.actionButton.setTextColor(buttonTextColor);
                this.adInfo.adContainer.addView(this.adInfo.actionButton, buttonLayoutParams);
            }
            if (this.adInfo.titleView != null) {
                // The title starts after the icon width only when adView exists; otherwise it
                // starts at 0. The button width is passed so the title ends before the button.
                int titleMarginStart = iconLayoutParams.width;
                if (this.adInfo.adView == null) {
                    titleMarginStart = 0;
                }
                this.adInfo.titleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                FrameLayout.LayoutParams titleViewLayoutParams = layoutFactory.buildFooterTextParams(context, titleMarginStart, buttonLayoutParams.width);
                this.adInfo.adContainer.addView(this.adInfo.titleView, titleViewLayoutParams);
            }

            if (this.adInfo.subTitleView != null) {
                int subTitleMarginStart = 0;
                if (this.adInfo.adView != null) {
                    subTitleMarginStart = iconLayoutParams.width;
                }
                this.adInfo.subTitleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                FrameLayout.LayoutParams subTitleViewLayoutParams = layoutFactory.buildFooterAdParams(context, subTitleMarginStart, buttonLayoutParams.width);
                this.adInfo.adContainer.addView(this.adInfo.subTitleView, subTitleViewLayoutParams);
            }

            this.adInfo.reportShow(this.adInfo.adContainer);

            // 设置点击事件
            if (!TextUtils.equals(adInfo.company, vivoModel)) { // vivo 不设置点击事件
                setClickAction(adInfo, this.adInfo.adContainer, this.adInfo.adContainer);
            }

        } else if (this.adInfo.displayMode == 1) {

            // Mode 1 reports the show and wires clicks on iconContainer rather than on
            // adContainer.
            FrameLayout.LayoutParams coverLayoutParams = layoutFactory.buildParams(FeedNativeProviderImp.pictureKey);
            UserApp.LogD(TAG, "新版本信息流广告,只有主图 ");

            // This uses the same fallback as renderLegacy: without a loaded image, adView is
            // centred with 10dp padding.
            if (!this.adInfo.loaded) { // 没有主图的情况下
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                int padding = CommonUtil.dip2px(context, 10.0F);
                this.adInfo.adView.setPadding(padding, padding, padding, padding);
                this.adInfo.iconContainer.addView(this.adInfo.adView, params);
            }

            this.adInfo.adContainer.addView(this.adInfo.iconContainer, coverLayoutParams);

            this.adInfo.reportShow(this.adInfo.iconContainer);

            // 设置点击事件
            if (!TextUtils.equals(adInfo.company, vivoModel)) { // vivo 不设置点击事件
                setClickAction(adInfo, this.adInfo.iconContainer, this.adInfo.iconContainer);
            }
        }
    }

}
