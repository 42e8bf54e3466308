/*
 * Holds the screen rectangle of each ad type and turns it into FrameLayout parameters. Configs are
 * registered with addConfig and found by adType. The footer builders split the footer rectangle
 * into regions for the close button, text and ad content. Every builder reads fields of the found
 * config, so the matching config must have been added first; hasFooterConfig checks this for the
 * footer.
 */
package com.common.game.feed;

import android.content.Context;
import android.widget.FrameLayout;

import com.common.common.utils.CommonUtil;
import com.common.game.GameActHelper;
import com.common.game.feedprovider.FeedNativeProviderImp;

import java.util.ArrayList;
import java.util.List;

/**
 *   这算是一个全局的配置类，包含各种广告的范围
 *   用于辅助布局
 */
public class FeedLayoutHelper {

    /**
     * Searched in insertion order, so with duplicate adType entries the first one wins.
     */
    private List<FeedAdsConfig> configs = new ArrayList<>();

    /**
     * 是否存在footer广告的位置参数
     */
    public boolean hasFooterConfig(){
       return findConfig(FeedNativeProviderImp.footerKey) != null;
    }

    /**
     * footer广告的布局参数
     */
    public FrameLayout.LayoutParams buildFooterParams(){
        FeedAdsConfig config = findConfig(FeedNativeProviderImp.footerKey);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Right fifth of the footer, starting a third of the way down, with half its height.
        // Example: left 10, top 20, width 500, height 90 gives left 410, top 50 and a size of
        // 100x45.
        param.leftMargin = config.leftMargin + (int)(config.width * 0.8f);
        param.topMargin = config.topMargin + config.height/3;
        param.width = (int)(config.width * 0.2f);
        param.height = config.height/2;
        return param;
    }

    public FrameLayout.LayoutParams buildFooterAdParams(Context context,int margin,int closeWidth){
        FeedAdsConfig config = findConfig(FeedNativeProviderImp.footerKey);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = config.leftMargin + margin;
        param.topMargin = config.topMargin+(config.height/2)+CommonUtil.dip2px(context, 5);
        // Width and height are set only when getAppLocal() returns 0; otherwise they stay
        // WRAP_CONTENT.
        if(GameActHelper.getAppLocal() == 0){
            param.width = config.width - margin -closeWidth;
            param.height = config.height/2;
        }

        return param;
    }

    public FrameLayout.LayoutParams buildParams(String adType){
        FeedAdsConfig config = findConfig(adType);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = config.leftMargin;
        param.topMargin = config.topMargin;
        param.width = config.width;
        param.height = config.height;
        return param;
    }

    public FrameLayout.LayoutParams buildFooterCloseParams(Context context){
        int padding = CommonUtil.dip2px(context,1);
        FeedAdsConfig config = findConfig(FeedNativeProviderImp.footerKey);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = config.leftMargin;
        param.topMargin = config.topMargin + padding;
        // A square whose side is the footer height minus the 1 dp padding, placed at the footer's
        // left edge.
        param.width = config.height - padding;
        param.height = config.height - padding;
        return param;
    }

    /**
     * footer广告文字的布局参数
     * @param margin 左右间隙
     */
    public FrameLayout.LayoutParams buildFooterTextParams(Context context, int margin,int closeWidth){
        FeedAdsConfig config = findConfig(FeedNativeProviderImp.footerKey);

        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = config.leftMargin + margin;
        // When getAppLocal() is 0, the text is pushed down by a sixth of the footer height.
        if(GameActHelper.getAppLocal() == 0){
            param.topMargin = config.topMargin + config.height/6;
        }else{
            param.topMargin = config.topMargin;
        }
        param.width = config.width - margin  -closeWidth;
        param.height = config.height;
        return param;
    }

    public void addConfig(FeedAdsConfig config){
        configs.add(config);
    }

    /**
     * Returns null when nothing matches; adType must be non-null.
     */
    public FeedAdsConfig findConfig(String adType){
        for (FeedAdsConfig config:configs){
            if(adType.equals(config.adType)){
                return config;
            }
        }
        return null;
    }
}
