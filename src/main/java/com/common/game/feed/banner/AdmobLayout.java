/*
 * Lays out a native feed ad inside the renderer's container by sizing and placing the media view,
 * icon, title, subtitle and action button that adInfo supplies. renderLegacy positions these
 * pieces as fixed fractions of width and height, while renderNewVersion takes positions from
 * layoutFactory and colours from style. In both paths an admob company gets the full layout, a
 * vungle company only gets its media stretched over the whole area, and any other company keeps
 * the media view's existing params. Every rendering path then attaches adInfo.bigContainer to
 * container, calls reportShow and finally setClickAction, passing container as both views. The two
 * hook methods only log that their slot kind is unsupported.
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
import com.common.game.GameActHelper;
import com.common.game.feed.FeedAdsGameUtils;
import com.common.game.feedprovider.FeedNativeProviderImp;

public class AdmobLayout extends AdRenderer {

    /**
     * Only logs an error, so nothing is added to container and no show report or click handler is
     * set up for this case.
     */
    @Override
    protected void onSmallImageUnsupported() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    /**
     * Logs an error for this slot kind and leaves container empty, with no show report or click
     * handler.
     */
    @Override
    protected void onOverSceneVideo() {

        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    /**
     * Fraction-based layout: on an admob match the media takes the top 80% of the height, and a
     * footer strip in the bottom 20% holds the icon, the title and the button, while the subtitle
     * is hidden.
     */
    @Override
    protected void renderLegacy() {

        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告");
        ViewGroup mediaView = this.adInfo.mediaContainer;
        View adImgView = this.adInfo.adView;
        TextView titleView = this.adInfo.titleView;
        TextView descView = this.adInfo.subTitleView;
        Button playBtn = this.adInfo.actionButton;
        // Without an admob match, special handling happens only when the lowercased company
        // contains "vungle"; any other company keeps the media view's existing layout params.
        if (!this.adInfo.matchesCompany("admob")) {
            if (adInfo.company.toLowerCase().contains("vungle")) {

                // The media is pinned top-left and sized to the full width × height; the
                // MATCH_PARENT values passed to the constructor are overwritten by the explicit
                // sizes below.
                FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                cLp.leftMargin = 0;
                cLp.topMargin = 0;
                cLp.width = width; // 图
                cLp.height = height; // 图
                cLp.gravity = Gravity.TOP | Gravity.LEFT;
                mediaView.setLayoutParams(cLp);

            }
        } else {
            // An 8dp gap in pixels, reused as the spacing between pieces. Example with width 600,
            // height 400 and an offset of 16: the media is 600 wide, starts at y 16 and is 320 −
            // 16 = 304 tall, so it ends at y 320, where the footer strip begins.
            int marginOffset = CommonUtil.dip2px(context, 8);

            //视频广告组件
            FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            cLp.leftMargin = 0;
            cLp.topMargin = marginOffset;
            cLp.width = width; // 图
            cLp.height = (int) (height * 0.8F) - marginOffset; // 图
            cLp.gravity = Gravity.TOP | Gravity.LEFT;
            mediaView.setLayoutParams(cLp);
            addAdLabel(context, mediaView);

            //图片
            if (adImgView != null) {
                FrameLayout.LayoutParams adLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                adLp.leftMargin = marginOffset;
                // The icon sits just under the media. In the example its top is 320 + 8 = 328, its
                // left is 16, its width is 120 − 16 = 104 and its height is 80 − 16 = 64.
                adLp.topMargin = (int) (height * 0.8F) + (marginOffset / 2); // 写死在底部
                adLp.width = (int) (width * 0.2F) - marginOffset; // 图
                adLp.height = (int) (height * 0.2F) - marginOffset; // 图
                adLp.gravity = Gravity.LEFT;
                adImgView.setLayoutParams(adLp);
            }
            //描述
            if (titleView != null) {
                FrameLayout.LayoutParams npLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // Without an icon, the title takes the left 80% of the footer (left 16, top 336,
                // width 464, height 64 in the example). With an icon it starts at 20% of the width
                // and spans 60%, from x 120 to 480, which stays clear of the button at x 510.
                if (adImgView == null) {
                    npLp.leftMargin = marginOffset;
                    npLp.topMargin = (int) (height * 0.8F) + marginOffset; // 写死在底部
                    npLp.width = (int) (width * 0.8F) - marginOffset;
                    npLp.height = (int) (height * 0.2F) - marginOffset;

                } else {
                    npLp.leftMargin = (int) (width * 0.2F);
                    npLp.topMargin = (int) (height * 0.8F); // 写死在底部
                    npLp.width = (int) (width * 0.6F);
                    npLp.height = (int) (height * 0.2F);

                }
                npLp.gravity = Gravity.LEFT;
                titleView.setLayoutParams(npLp);
                titleView.setTextColor(Color.parseColor("#444444"));
                // The text is one line of 11sp that ends in an ellipsis when it is cut, and maxEms
                // caps the width at 30 ems on top of the layout width.
                titleView.setMaxEms(30);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                int titleSize = 11;
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) titleSize);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setMaxLines(1);
            }
            //安装按钮
            if (playBtn != null) {
                FrameLayout.LayoutParams playBtnLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The button fills the bottom-right corner, from 85% to 95% of each dimension; in
                // the example that is x 510, y 340, with a size of 60 × 40.
                playBtnLp.leftMargin = (int) (width * (0.85F));
                playBtnLp.topMargin = (int) (height * (0.85F));
                playBtnLp.width = (int) (width * 0.1F);
                playBtnLp.height = (int) (height * 0.1F);
                playBtnLp.gravity = Gravity.LEFT;
                playBtn.setLayoutParams(playBtnLp);

            }
            // The legacy layout has no slot for the subtitle, so it is hidden rather than left at
            // its old position.
            if (descView != null) {
                descView.setVisibility(View.GONE);
            }
        }
        // The white background is set only in the legacy path; renderNewVersion leaves the
        // container background unchanged.
        container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // bigContainer gets exactly width × height, the same sizes that every fraction above was
        // computed from.
        container.addView(this.adInfo.bigContainer,
                new RelativeLayout.LayoutParams(this.width, this.height));

        // The show report and the click wiring run only after bigContainer is attached, and both
        // receive container rather than bigContainer.
        this.adInfo.reportShow(container);

        // 设置点击事件
        setClickAction(adInfo, container, container);
    }
    /**
     * Template-driven layout: on an admob match the footer is built only when displayMode is 2 or
     * 3, so any other mode shows just the media with its ad label.
     */
    @Override
    protected void renderNewVersion() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告-新版本");

        // cover 区域
        FrameLayout.LayoutParams coverLayoutParams = layoutFactory.buildParams(FeedNativeProviderImp.pictureKey);
        // The cover's margins become bigContainer padding, and each child placed below has the
        // same amounts subtracted from its factory margins, so padding plus margin still equals
        // the factory position. For example, cover margins of 10,20 and an icon at 15,300 leave
        // the icon's margins at 5,280. The padding is applied before the company check, so it also
        // affects the vungle and other branches.
        int coverMarginStart = coverLayoutParams.leftMargin;
        int coverMarginTop = coverLayoutParams.topMargin;
        adInfo.bigContainer.setPadding(coverMarginStart, coverMarginTop, 0, 0);
        ViewGroup mediaView = this.adInfo.mediaContainer;

        if (this.adInfo.matchesCompany("admob")) {

            // 外边距已转为内边距，这里去掉
            coverLayoutParams.leftMargin -= coverMarginStart;
            coverLayoutParams.topMargin -= coverMarginTop;

            mediaView.setLayoutParams(coverLayoutParams);
            addAdLabel(context, mediaView);

            if (this.adInfo.displayMode == 2
                    || this.adInfo.displayMode == 3) {

                View icon = this.adInfo.adView;
                TextView title = this.adInfo.titleView;
                TextView subTitle = this.adInfo.subTitleView;
                Button actionButton = this.adInfo.actionButton;

                // Both param sets are built even when the icon or button is null, because the
                // title and subtitle read the button width and, when an icon exists, the icon
                // width.
                FrameLayout.LayoutParams iconLayoutParams = layoutFactory.buildFooterCloseParams(context);
                FrameLayout.LayoutParams buttonLayoutParams = layoutFactory.buildFooterParams();

                if (icon != null) {
                    iconLayoutParams.leftMargin -= coverMarginStart;
                    iconLayoutParams.topMargin -= coverMarginTop;
                    icon.setLayoutParams(iconLayoutParams);
                    // Android throws IllegalStateException when a view that already has a parent
                    // is added to another ViewGroup, so each provider view is detached before it
                    // goes into bigContainer.
                    removeFromParent(icon);
                    this.adInfo.bigContainer.addView(icon);
                }

                if (actionButton != null) {
                    removeFromParent(actionButton);
                    buttonLayoutParams.leftMargin -= coverMarginStart;
                    buttonLayoutParams.topMargin -= coverMarginTop;
                    int buttonBackgroundColor = style.get(FeedNativeProviderImp.vbcActionKey);
                    int buttonTextColor = style.get(FeedNativeProviderImp.vcActionKey);
                    actionButton.setBackgroundDrawable(FeedAdsGameUtils.createRoundDrawable(buttonBackgroundColor));
                    actionButton.setTextColor(buttonTextColor);
                    actionButton.setPadding(0, 0, 0, 0);
                    actionButton.setLayoutParams(buttonLayoutParams);
                    actionButton.setText(this.adInfo.getButtonText(context));
                    // The size is 10 by default and drops to 8 when the label is longer than 4
                    // characters, so a 7-character label gets 8. setTextSize without a unit treats
                    // the value as sp.
                    int buttonTextSize = 10;
                    if (!TextUtils.isEmpty(this.adInfo.getButtonText(context))
                            && this.adInfo.getButtonText(context).length() > 4) { // 文案长度超过4个，改变button文字大小
                        buttonTextSize = 8;
                    }
                    actionButton.setTextSize(buttonTextSize);
                    this.adInfo.bigContainer.addView(actionButton);
                }

                if (title != null) {
                    // The title starts after the icon's width, or at 0 when there is no icon, and
                    // the factory also gets the button width so the text fits between the two.
                    int titleMarginStart = iconLayoutParams.width;
                    if (icon == null) {
                        titleMarginStart = 0;
                    }
                    int appLanguage = GameActHelper.getAppLocal();
                    if (appLanguage == 0) {


                        FrameLayout.LayoutParams titleViewLayoutParams = layoutFactory.buildFooterTextParams(context, titleMarginStart, buttonLayoutParams.width);
                        titleViewLayoutParams.gravity = Gravity.LEFT;
                        // The left margin is the factory value, minus the cover padding, plus 2dp
                        // after the icon. With a factory value of 100, a cover of 10 and 2dp as
                        // 4px, the result is 94.
                        titleViewLayoutParams.leftMargin = titleViewLayoutParams.leftMargin - coverMarginStart + CommonUtil.dip2px(context, 2.0f); // 标题内容相对于图标，有2dp间距
                        titleViewLayoutParams.topMargin -= coverMarginTop;
                        title.setLayoutParams(titleViewLayoutParams);
                        title.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                        removeFromParent(title);
                        this.adInfo.bigContainer.addView(title);
                        title.getPaint().setFakeBoldText(true);
                        title.setSingleLine();
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
                        title.setMaxEms(30);
                        title.setEllipsize(TextUtils.TruncateAt.END);
                        title.setMaxLines(1);


                    } else {
                        FrameLayout.LayoutParams titleViewLayoutParams = layoutFactory.buildFooterTextParams(context, titleMarginStart, buttonLayoutParams.width);
                        titleViewLayoutParams.gravity = Gravity.LEFT;
                        titleViewLayoutParams.leftMargin = titleViewLayoutParams.leftMargin - coverMarginStart + CommonUtil.dip2px(context, 2.0f); // 标题内容相对于图标，有2dp间距
                        titleViewLayoutParams.topMargin -= coverMarginTop;
                        // The footer params go on a wrapping RelativeLayout instead, so the title
                        // inside it can use CENTER_VERTICAL within that box.
                        RelativeLayout titleContainer = new RelativeLayout(context);
                        titleContainer.setLayoutParams(titleViewLayoutParams);

                        RelativeLayout.LayoutParams titleTitleViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        titleTitleViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                        title.setLayoutParams(titleTitleViewLayoutParams);
                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                        title.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                        removeFromParent(title);
                        titleContainer.addView(title);
                        this.adInfo.bigContainer.addView(titleContainer);
                    }
                }

                // The language check is repeated here because the subtitle is handled even when
                // title is null.
                if (GameActHelper.getAppLocal() == 0) {

                    if (subTitle != null) {
                        int subTitleMarginStart = iconLayoutParams.width;
                        if (icon == null) {
                            subTitleMarginStart = 0;
                        }
                        // This uses the same start-margin rule and the same padding and 2dp
                        // adjustments as the title, but with the factory's subtitle row params.
                        FrameLayout.LayoutParams subTitleViewLayoutParams = layoutFactory.buildFooterAdParams(context, subTitleMarginStart, buttonLayoutParams.width);
                        subTitleViewLayoutParams.gravity = Gravity.LEFT;
                        subTitleViewLayoutParams.leftMargin = subTitleViewLayoutParams.leftMargin - coverMarginStart + CommonUtil.dip2px(context, 2.0f); // 描述内容相对于图标，有2dp间距
                        subTitleViewLayoutParams.topMargin -= coverMarginTop;
                        subTitle.setLayoutParams(subTitleViewLayoutParams);
                        subTitle.setTextColor(style.get(FeedNativeProviderImp.titleKey));
                        removeFromParent(subTitle);
                        this.adInfo.bigContainer.addView(subTitle);

                        subTitle.setSingleLine();
                        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
                        subTitle.setMaxEms(30);
                        subTitle.setEllipsize(TextUtils.TruncateAt.END);
                        subTitle.setMaxLines(1);

                    }
                } else {
                    if (subTitle != null) {
                        subTitle.setVisibility(View.GONE);
                    }
                }

            }
        } else if (this.adInfo.matchesCompany("vungle")) {

            FrameLayout.LayoutParams cLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            cLp.leftMargin = 0;
            cLp.topMargin = 0;
            cLp.width = width; // 图
            cLp.height = height; // 图
            cLp.gravity = Gravity.TOP | Gravity.LEFT;
            mediaView.setLayoutParams(cLp);
        }

        // The new path sets no background. bigContainer is sized width × height, with the cover
        // padding from above already applied.
        container.addView(this.adInfo.bigContainer,
                new RelativeLayout.LayoutParams(this.width, this.height));

        this.adInfo.reportShow(container);

        // 设置点击事件
        setClickAction(adInfo, container, container);

    }

}
