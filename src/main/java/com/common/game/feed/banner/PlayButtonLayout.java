/*
 * Renders a feed ad whose layout depends on which hook runs. onOverSceneVideo builds a card with
 * the media on top and a footer bar holding the title and a drawn "play" label. renderLegacy puts
 * bigContainer straight into container, and renderNewVersion places bigContainer by the picture
 * params and adds a footer in display modes 2 and 3. Every path except the empty
 * onSmallImageUnsupported ends by calling reportShow and setClickAction with container, after its
 * views are attached.
 */
package com.common.game.feed.banner;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.utils.CommonUtil;
import com.common.game.feed.FeedAdsGameUtils;
import com.common.game.feedprovider.FeedNativeProviderImp;

public class PlayButtonLayout extends AdRenderer {

    /**
     * Does nothing, so no views are added and no show report or click handler is set.
     */
    @Override
    protected void onSmallImageUnsupported() {
    }

    @Override
    protected void onOverSceneVideo() {
        // 场景化视频广告位

        int itemPaddingX = CommonUtil.dip2px(context, 4);
        int itemPaddingY = CommonUtil.dip2px(context, 6);

        // Inner sizes subtract the padding that is later put on container. Example with width 300,
        // height 250 and paddings of 8 and 12 px: the inner area is 284 × 226, the media is 284 ×
        // 189 (84%) and the footer is 284 × 36 (16%).
        int adContainerWidth = width - itemPaddingX * 2;
        int adContainerHeight = height - itemPaddingY * 2;

        RelativeLayout.LayoutParams bigContainerLp = new RelativeLayout.LayoutParams(adContainerWidth,
                (int) (adContainerHeight * 0.84F));
        // The media is pinned to the top and the footer to the bottom of adContainer, so any
        // rounding remainder becomes a gap between them; in the example, 189 + 36 leaves 1px.
        bigContainerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        this.adInfo.adContainer = new RelativeLayout(context);
        this.adInfo.adContainer.addView(this.adInfo.bigContainer, bigContainerLp);

        // 按钮
        RelativeLayout bottomContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams buttonContainerLp = new RelativeLayout.LayoutParams(adContainerWidth,
                (int) (adContainerHeight * 0.16F));
        buttonContainerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.adInfo.adContainer.addView(bottomContainer, buttonContainerLp);

        //游戏标题
        int shadowColor = Color.parseColor("#212025");
        int titleSize = 11;
        TextView title = new TextView(context);
        title.setText(this.adInfo.title);
        title.setId(502);
        title.setSingleLine();
        title.setTextColor(shadowColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleSize);
        title.setMaxEms(6);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setMaxLines(1);

        // The title is 70% of the inner width (198 in the example), left-aligned and vertically
        // centred in the footer; maxEms 6 plus the end ellipsis keep long names to one short line.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams((int) (adContainerWidth * 0.7F),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        bottomContainer.addView(title, titleLp);

        // play 按钮
        Button playButton = new Button(context);
        playButton.setId(504);
        playButton.setText("play");
        int playButtonSize = 8;
        playButton.setTextSize(playButtonSize);
        playButton.setTextColor(shadowColor);
        // Because the button is not clickable, it does not consume taps, so touches on it fall
        // through to its parents.
        playButton.setClickable(false);
        int playButtonPaddingX = CommonUtil.dip2px(context, 5);
        int playButtonPaddingY = CommonUtil.dip2px(context, 3);
        playButton.setPadding(playButtonPaddingX, playButtonPaddingY, playButtonPaddingX, playButtonPaddingY);

        int borderColor = Color.parseColor("#CCCCCC");
        int bgColor = Color.parseColor("#FFFFFF");

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        // The corner radius and stroke width are raw pixels, not dp.
        drawable.setCornerRadius(2);
        drawable.setStroke(1, borderColor);
        playButton.setBackgroundDrawable(drawable);

        // The button is 25% wide (71) and inset 2.5% from the right (7), so its left edge lands at
        // 284 − 7 − 71 = 206, past the 198-wide title.
        RelativeLayout.LayoutParams playButtonLp = new RelativeLayout.LayoutParams((int) (adContainerWidth * 0.25F),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        playButtonLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        playButtonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        playButtonLp.rightMargin = (int) (adContainerWidth * 0.025F);

        bottomContainer.addView(playButton, playButtonLp);

        // 添加到外层容器
        container.setPadding(itemPaddingX, itemPaddingY, itemPaddingX, itemPaddingY);
        container.addView(this.adInfo.adContainer,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 曝光上报
        this.adInfo.reportShow(container);

        // 设置点击事件
        setClickAction(adInfo, container, container);

    }

    @Override
    protected void renderLegacy() {

        // bigContainer fills container as it is, with no footer and no factory params.
        container.addView(this.adInfo.bigContainer,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 曝光上报
        this.adInfo.reportShow(container);

        // 设置点击事件
        setClickAction(adInfo, container, container);
    }

    @Override
    protected void renderNewVersion() {

        // The picture params place bigContainer inside a new FrameLayout. That FrameLayout has no
        // padding, so every footer param below is used as the factory returns it.
        FrameLayout.LayoutParams coverLayoutParams = layoutFactory.buildParams(FeedNativeProviderImp.pictureKey);
        this.adInfo.adContainer = new FrameLayout(context);
        this.adInfo.adContainer.addView(this.adInfo.bigContainer, coverLayoutParams);

        container.addView(this.adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // 标题、图标、按钮、文案
        if (this.adInfo.displayMode == 2
                || this.adInfo.displayMode == 3) {

            FrameLayout.LayoutParams iconLayoutParams = layoutFactory.buildFooterCloseParams(context);

            if (this.adInfo.adView != null) {
                int padding = CommonUtil.dip2px(context, 4);
                this.adInfo.adView.setPadding(padding, padding, padding, padding);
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
                // The title starts after the icon width when adView exists, and at 0 otherwise;
                // the button width keeps it from running under the button.
                int titleMarginStart = iconLayoutParams.width;
                if (this.adInfo.adView == null) {
                    titleMarginStart = 0;
                }

                this.adInfo.titleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                FrameLayout.LayoutParams titleViewLayoutParams = layoutFactory.buildFooterTextParams(context, titleMarginStart, buttonLayoutParams.width);
                this.adInfo.adContainer.addView(this.adInfo.titleView, titleViewLayoutParams);
            }

            if (this.adInfo.subTitleView != null) {
                int subTitleViewMarginStart = 0;
                if (this.adInfo.adView != null) {
                    subTitleViewMarginStart = iconLayoutParams.width;
                }
                this.adInfo.subTitleView.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                FrameLayout.LayoutParams subTitleViewLayoutParams = layoutFactory.buildFooterAdParams(context, subTitleViewMarginStart, buttonLayoutParams.width);
                this.adInfo.adContainer.addView(this.adInfo.subTitleView, subTitleViewLayoutParams);
            }
        }

        // 曝光上报
        this.adInfo.reportShow(container);

        // 设置点击事件
        setClickAction(adInfo, container, container);

    }

}
