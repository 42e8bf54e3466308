/*
 * Draws a native feed ad into a host container through a shared template. A caller invokes render.
 * It first runs setup to store the context, ad data, layout helper and style map and to measure
 * the container. It then stops if the activity is finishing or no usable size is known. Otherwise
 * it dispatches by slot type: big-image slots go to renderNewVersion when footer config exists and
 * to renderLegacy otherwise, the video slot goes to onOverSceneVideo, and every other slot to
 * onSmallImageUnsupported. Subclasses read the protected fields set by setup and use the helpers
 * to detach views, add an ad label and report clicks.
 */
package com.common.game.feed.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.game.R;
import com.common.game.feed.FeedAdsGameInfo;
import com.common.game.feed.FeedLayoutHelper;
import com.common.game.feed.GameAdsBtnType;
import com.common.game.feed.StringIntMap;

/**
 * 渲染器模板
 */
public abstract class AdRenderer {
    /**
     * Set in the constructor to a fixed prefix plus the concrete subclass's simple name, so log
     * lines show which renderer wrote them.
     */
    protected String TAG = "";
    protected Context context;
    protected ViewGroup container;
    protected FeedAdsGameInfo adInfo;
    protected FeedLayoutHelper layoutFactory;
    protected StringIntMap style;

    /**
     * Container size in pixels, captured by setup; the legacy layouts derive every position from
     * these two values.
     */
    protected int width, height;

    /** 普通版本的布局 */
    protected abstract void renderLegacy();
    /** 新版本的布局 */
    protected abstract void renderNewVersion();
    /** 豆腐块-视频广告位 */
    protected abstract void onOverSceneVideo();
    /** 小图广告位 */
    protected abstract void onSmallImageUnsupported();

    public AdRenderer() {
        TAG = "ADV-Feed-" + this.getClass().getSimpleName();
    }

    /**
     * Must run before any subclass hook, since the hooks read these fields. The measured size is
     * used when both sides are non-zero. Otherwise the layout params size is used, which can be
     * the negative MATCH_PARENT or WRAP_CONTENT constant; render rejects that case.
     */
    private void setup(Context ctx, ViewGroup container, FeedAdsGameInfo adInfo, FeedLayoutHelper layoutFactory,
                       StringIntMap styleMap) {
        this.context = ctx;
        this.adInfo = adInfo;
        this.container = container;
        this.layoutFactory = layoutFactory;
        this.style = styleMap;
        width = container.getWidth();
        height = container.getHeight();
        if (width == 0 || height == 0) {
            width = container.getLayoutParams().width;
            height = container.getLayoutParams().height;
        }
    }

    /**
     * The click is reported against the container passed in here, not against the view that
     * received the touch.
     */
    protected void setClickAction(final FeedAdsGameInfo info, ViewGroup clickArea, final ViewGroup container) {
        clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApp.LogD(TAG, String.format("点击%d号广告", info.index));
                info.reportClick(container);
            }
        });
    }

    public void render(Context ctx, ViewGroup container, FeedAdsGameInfo adInfo, FeedLayoutHelper layoutFactory,
                       StringIntMap styleMap) {
        setup(ctx, container, adInfo, layoutFactory, styleMap);
        // The context is treated as an Activity so a finishing screen is skipped; in that case
        // nothing is drawn and no show is reported.
        if (context == null || ((Activity) context).isFinishing()) {
            UserApp.LogD(TAG, "ctx为空");
            return;
        }
        // Zero or negative sizes, such as a WRAP_CONTENT fallback from setup, end the render with
        // only a log line.
        if (width <= 0 || height <= 0) {
            UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
            return;
        }
        UserApp.LogE(TAG, "开始展示" + adInfo.btnType + "广告");
        // 大图广告位按新/旧版布局渲染，其余类型交给子类处理
        if (adInfo.isOverSceneBig()) {
            if (this.isNewLayoutEnabled()) {
                this.renderNewVersion();
            } else {
                this.renderLegacy();
            }
        } else if (adInfo.btnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
            this.onOverSceneVideo();
        } else {
            this.onSmallImageUnsupported();
        }
    }

    /**
     * A view can have only one parent, so it must be detached before it is added to a new wrapper;
     * a view with no parent is left as is.
     */
    protected void removeFromParent(View e) {
        ViewGroup parent = (ViewGroup) e.getParent();
        if (parent != null) parent.removeView(e);
    }

    /** 【广告】label视图 */
    protected void addAdLabel(Context ctx, ViewGroup container) {
        String label = ctx.getResources().getString(R.string.api_ad);
        TextView text = new TextView(ctx);
        text.setText(label);
        // Semi-transparent dark grey background (alpha 180 of 255) with light grey text.
        text.setBackgroundColor(Color.argb(180, 0x1e, 0x1e, 0x1e));
        text.setTextColor(Color.rgb(180, 0xb4, 0xb4));
        text.setTextSize(9);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-right gravity only takes effect when the target lays out its children as a
        // FrameLayout.
        p.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        p.setMargins(0, 0, 0, 0);
        container.addView(text, p);
    }

    /**
     * True only when the helper has footer configuration and the slot is a big-image slot; render
     * has already checked the slot type before calling this.
     */
    protected boolean isNewLayoutEnabled() {
        return layoutFactory.hasFooterConfig() && adInfo.isOverSceneBig();
    }
}
