/*
 * Base for banner ad adapters. handle() refuses a request until the minimum interval since the
 * last banner close has passed. It then rereads the online close-button settings, starts a timer
 * and calls the subclass's startRequestAd. Subclasses report results through the notify methods,
 * which report the event and forward it to the listener; request results and shows are dropped
 * once isTimeOut is set. addAdView puts the loaded view in the container and reports the show.
 * finish stops the timer, lets the subclass clear its cache and detaches the listener.
 */
package ad.platform;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberParser;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import ad.rotation.BannerController;
import ads.debug.AdsDebugHelper;
import com.jh.view.BannerContainerView;
import ads.dau.config.AdPlatConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.listener.BannerAdListener;

/**
 * Banner广告抽象基类
 */
public abstract class AbstractBannerAd extends BaseAdAdapter {

    /**
     * Receives request, show, click and close events. finish sets it to null, and every forwarding
     * call checks for null first.
     */
    protected BannerAdListener coreListener;

    /**
     * getOnlineConfig recomputes it from banner_scale_size and clamps it to at least 1.0, so the
     * fallback 0 or a value such as 0.5 becomes 1.0.
     */
    protected float bannerScaleSize = 1.0f;     //banner加载之后放大的比例

    //根据在线参数，是否显示左侧关闭按钮
    protected boolean isShowLeftCloseBtn = false;
    //根据在线参数，横幅是否显示假的关闭按钮
    protected boolean isShowShamBtn = false;
    //根据在线参数，是否延迟显示关闭按钮，横幅关闭时间
    protected int delay_show_closeButton_banner = 0;
    // 根据控制接口，是否隐藏关闭按钮
    public boolean showCloseBtn = true;

    /**
     * Set by casting the constructor's ViewGroup, so a non-null ViewGroup of any other type throws
     * ClassCastException at construction.
     */
    protected BannerContainerView rootView;  //父容器

    /**
     * Only stores references in fields, most of them inherited; requests start from handle.
     */
    public AbstractBannerAd(ViewGroup adListView, Context core,
                            BannerAdConfig bannerAdzConfig, AdPlatConfig platConfig,
                            BannerAdListener listener) {
        this.ctx = core;
        this.adzConfig = bannerAdzConfig;
        this.adPlatConfig = platConfig;
        this.rootView = (BannerContainerView) adListView;
        this.coreListener = listener;
    }



    /**
     * Called on every handle, so each request draws fresh random rolls for the close-button flags
     * and rereads the delay.
     */
    private void getOnlineConfig(){
        bannerScaleSize = NumberParser.parseFloat(BaseActivityHelper.getOnlineConfigParams("banner_scale_size"),0.0f);

        AdsDebugHelper.LogD(" banner_scale_size: " + bannerScaleSize);

        if(bannerScaleSize < 1.0f){
            bannerScaleSize = 1.0f;
        }

        float show_left_closebutton_banner = NumberParser.parseFloat(BaseActivityHelper.getOnlineConfigParams("show_left_closebutton_banner"),0.0f);

        // The roll comes from Math.random()*10, so it lies from 0 up to 10. The left button is
        // shown when the roll is nonzero and not above the configured threshold: with threshold 3,
        // a roll of 2.4 passes and 6.1 does not. A threshold of 0 never passes.
        float is_left_show_close = NumberParser.toFloat(Math.random()*10.0);

        AdsDebugHelper.LogD(" show_left_closeButton_banner: " + show_left_closebutton_banner + " isLeftShowClose:" + is_left_show_close);

        if(is_left_show_close != 0 && is_left_show_close <= show_left_closebutton_banner){
            isShowLeftCloseBtn = true;
        }else{
            isShowLeftCloseBtn = false;
        }

        float show_sham_closebutton_banner = NumberParser.parseFloat(BaseActivityHelper.getOnlineConfigParams("show_sham_closebutton_banner"),0.0f);

        float is_pre_show_close = NumberParser.toFloat(Math.random()*10.0);

        AdsDebugHelper.LogD(" show_sham_closeButton_banner: " + show_sham_closebutton_banner + " isPreShowClose:" + is_pre_show_close);

        // Here the threshold, not the roll, is tested against zero. A threshold of 0 disables the
        // sham button, while a roll of exactly 0 still passes any positive threshold.
        if(show_sham_closebutton_banner != 0 && is_pre_show_close <= show_sham_closebutton_banner){
            isShowShamBtn = true;
        }else{
            isShowShamBtn = false;
        }

        // Read as an integer with 0 as the fallback; in this class it is only stored, for
        // subclasses to use.
        delay_show_closeButton_banner = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("delay_show_closebutton_banner"),0);

        AdsDebugHelper.LogD(" delay_show_closeButton_banner: " + delay_show_closeButton_banner);
    }

    public void addAdView(View adView) {
        // A view arriving after the request timed out is neither attached nor reported.
        if (isTimeOut) {
            AdsDebugHelper.LogDByDebug("请求超时 舍弃 不加载");
            return;
        }

        if (adView == null) {
            AdsDebugHelper.LogDByDebug(this.getClass().getSimpleName() + "addAdView adView is null");
            return;
        }

        if (rootView == null) {
            AdsDebugHelper.LogDByDebug(this.getClass().getSimpleName() + "addAdView rootView is null");
            return;
        }

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // Clearing first keeps a single ad view in the container. CENTER_IN_PARENT with -1
        // (RelativeLayout.TRUE) centers the view at its wrapped size.
        rootView.removeAllViews();
        rootView.addView(adView, layoutParams);
        // The show is reported here, so a further notifyShowAd call from a subclass would report
        // it again.
        notifyShowAd();

    }

    /**
     * @描述 横幅广告关闭按钮的显示
     */
    public void hideCloseBtn() {
        showCloseBtn = false;
    }

    @Override
    public abstract void onPause();

    @Override
    public abstract void onResume();

    @Override
    public void finish() {
        // Stops the request timer and lets the subclass release its SDK objects. It drops the
        // listener last, so later notify calls can still report but reach no listener.
        stopTimer();
        onFinishClearCache();

        this.coreListener  = null;
    }

    @Override
    public void notifyClickAd() {
        AdsDebugHelper.LogD(this.getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();

        if (coreListener != null) {
            coreListener.onClickAd(this);
        }
    }

    @Override
    public void notifyRequestAdFail(String str) {
        // A failure arriving after the timeout is neither reported nor forwarded.
        if(isTimeOut){
            return;
        }
        AdsDebugHelper.LogD(this.getClass().getSimpleName() + " notifyRequestAdFail:" + str);

        this.stopTimer();

        reportRequestAdFail(str);

        if (coreListener != null) {
            coreListener.onReceiveAdFailed(this,str);
        }
    }

    @Override
    public void notifyRequestAdSuccess() {
        if(isTimeOut){
            return;
        }
        AdsDebugHelper.LogD(this.getClass().getSimpleName() + " notifyRequestAdSuccess");

        this.stopTimer();

        // Cache-mode requests report a plain success and all others a waterfall success. handle
        // likewise reports the request itself only in cache mode.
        if(isCacheRequest()) {
            reportRequestAdScucess();   //缓存
        }else{
            reportWaterFallSuccess();   //瀑布流
        }
        if (coreListener != null) {
            coreListener.onReceiveAdSuccess(this);
        }

    }

    @Override
    public void notifyShowAd() {
        notifyShowAd(null);
    }

    @Override
    public void notifyShowAdError(int code, String str) {
        // Only reported; the listener is not told about show errors.
        reportShowAdError(code, str);
    }

    public void notifyShowAd(String data) {
        if(isTimeOut){
            return;
        }
        AdsDebugHelper.LogD(this.getClass().getSimpleName() + " notifyShowAd");

        reportShowAd(data);

        if (coreListener != null) {
            coreListener.onShowAd(this);
        }
    }

    /**
     * Unlike the request and show notifications, this is not gated on isTimeOut.
     */
    public void notifyCloseAd() {
        AdsDebugHelper.LogD(this.getClass().getSimpleName() + " notifyCloseAd");

        if (coreListener != null) {
            coreListener.onCloseAd(this);
        }
    }


    @Override
    public boolean handle(int action) {
        //判断是否到最短关闭间隔
        long interval = getBannerCloseTime();

        long bannerCloseTime = BannerController.getCloseBannerTime();
        long bannerTime = bannerCloseTime + interval;
        long curTime = System.currentTimeMillis();
        // Example: a last close at 100000 ms plus a 30000 ms interval gives 130000. At 120000,
        // dimTime is -10000 and the request is refused; from 130000 on it proceeds.
        long dimTime = curTime - bannerTime;
        AdsDebugHelper.LogD("关闭横幅时间:" + bannerCloseTime+" 关闭横幅间隔："+interval +" 显示横幅时间差："+dimTime);
        if(dimTime < 0 ){
            return false;
        }

        getOnlineConfig();

        // The timer starts before the subclass request, so a result notified during startRequestAd
        // can already stop it. It is stopped again when startRequestAd returns false.
        startTimer();
        if (startRequestAd()) {
            //使用缓存的模式才上报
            if(isCacheRequest()) {
                reportRequestAd();
            }
            return true;
        } else {
            this.stopTimer();
            return false;
        }
    }
    /**
     * 横幅广告是否是高内存型
     */
    public boolean isHighMemoryBanner() {
        return false;
    }

    /**
     * 获取横幅点击位置
     */
    @Override
    public String getBannerClickPos() {
        // rootView must be non-null here. Width, height and density are only logged; the result
        // divides the container's recorded tap coordinates by its size.
        final int width = rootView.getWidth();
        final int height = rootView.getHeight();

        final float scale = ctx.getResources().getDisplayMetrics().density;

        AdsDebugHelper.LogD("getBannerClickPos width : " + width);
        AdsDebugHelper.LogD("getBannerClickPos height : " + height);
        AdsDebugHelper.LogD("getBannerClickPos scale : " + scale);
        float width_x = rootView.getBanner_X() / rootView.getWidth();
        float height_y = rootView.getBanner_Y() / rootView.getHeight();

        AdsDebugHelper.LogD("getBannerClickPos width_x : " + width_x);
        AdsDebugHelper.LogD("getBannerClickPos height_y : " + height_y);

        // 保留小数点后3位
        DecimalFormat df2 = new DecimalFormat("0.000");
        // A fixed '.' separator keeps output like "0.500,0.250" independent of the device locale,
        // which could otherwise produce a comma.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df2.setDecimalFormatSymbols(symbols);

        return df2.format(width_x) + "," + df2.format(height_y);

    }

    /**
     * 获取横幅关闭间隔
     */
    public int getBannerCloseTime() {
        // banCloseTime is scaled by 1000 to the milliseconds that handle compares. A nonzero
        // CLOSE_INTERVAL, also scaled, replaces it: banCloseTime 20 gives 20000, but
        // CLOSE_INTERVAL "30" gives 30000.
        int clsTime = new Double(((BannerAdConfig) this.adzConfig).banCloseTime * 1000).intValue();
        int serclsTime = 0;

        serclsTime = NumberParser.parseInt(BaseActivityHelper.getOnlineConfigParams("CLOSE_INTERVAL"),0) * 1000;

        AdsDebugHelper.LogDByDebug("getBannerCloseTime clsTime : " + clsTime + " CLOSE_INTERVAL:" + serclsTime);

        if (serclsTime != 0) {
            clsTime = serclsTime;
        }
        return clsTime;
    }

    /**
     * 获取横幅刷新失败的时间
     */
    public int getBannerFailTime() {
        // Uses the same banRefreshTime as getBannerRefreshTime but ignores banShowTime.
        return new Double(((BannerAdConfig) this.adzConfig).banRefreshTime * 1000).intValue();
    }

    /**
     * 获取横幅刷新时间
     */
    public int getBannerRefreshTime() {
        int ti = new Double(((BannerAdConfig) this.adzConfig).banRefreshTime * 1000).intValue();

        double showtime = adPlatConfig.banShowTime;
        // A positive banShowTime overrides the config value: banRefreshTime 15 gives 15000, but
        // banShowTime 8 gives 8000. The int cast truncates fractions.
        if (showtime > 0) {
            ti = (int) (adPlatConfig.banShowTime*1000);
        }
        return ti;
    }

    /**
     * 将缓存删除
     */
    public abstract void onFinishClearCache();

    /*
     *  请求广告接口
	 */
    public abstract boolean startRequestAd();

}
