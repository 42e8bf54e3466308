/*
 * Downloads the images of a Data feed ad, builds its views and reports the result to an
 * AdsListener. requestAd picks the main image URL and queues an ImageLoadTask on the app thread
 * pool. When the image arrives, it either renders at once or first fetches an icon image through
 * loadIcon; both paths end in renderAd. renderAd builds a RelativeLayout and the icon, title,
 * subtitle and button views, stores them on the shared FeedAdsGameInfo and calls onAdLoaded. An
 * empty URL, a request error, a null bitmap or a missing or finishing context ends in onAdError
 * instead. Provider logos are added only after the container has been laid out.
 */
package com.common.game.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.UserApp;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.R;

import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

/**
 * 加载Data广告
 */
public class AdsDataRequester {

    private static final String TAG = "ADV-Feed-AsynRequestAdsData";
    /**
     * These IDs are set on the views that renderAd creates, so they can be looked up by ID later.
     */
    public static final int ID_IMAGE = 500;
    public static final int ID_ICON = 501;
    public static final int ID_TITLE = 502;
    public static final int ID_SUBTITLE = 503;
    public static final int ID_BUTTON = 504;

    /**
     * renderAd casts this to Activity to check isFinishing, so it is expected to be an Activity.
     */
    private Context context;
    private FeedAdsGameInfo info;
    private AdsListener listener;

    public AdsDataRequester(Context context, FeedAdsGameInfo info, AdsListener listener) {
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    /**
     * 是否需要按照Icon模式再拉取icon图，条件是
     * <li>	场景是大图，有icon地址，而且</li>
     * <li>	标题不为空或者副标题为空</li>
     * @param bitmap 广告Banner
     * @param info  广告信息
     */
    private boolean canUseIconLayout(Bitmap bitmap,FeedAdsGameInfo info){
        // Decides whether a second request for the icon image is made. It is true only for a big
        // scene that has an icon URL in sceneKey and that has either a non-empty title or an empty
        // subtitle.
        return info.isOverSceneBig() && info.sceneKey!=null &&
                (!TextUtils.isEmpty(info.title) || TextUtils.isEmpty(info.subTitle));
    }

    /**
     * Adds the platform logo at the bottom-right and, for TTAd ads, a small square badge at the
     * bottom-left. In non-big scenes it reads container.getWidth(), which is why it runs from the
     * global layout listener, once the container has its measured size.
     */
    private void addLogos(FeedAdsGameInfo info,RelativeLayout container) {
        boolean isGdt = info.matchesCompany("GDT");
        boolean isTt = info.matchesCompany("TTAd");
        // GDT ads use their own logo resource; every other company gets the generic ad logo.
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), isGdt ? R.drawable.logo_gdt : R.drawable.guanggao);
        //logo
        if(logoBitmap != null){
            ImageView logo = new ImageView(context);
            logo.setImageBitmap(logoBitmap);
            RelativeLayout.LayoutParams logo_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            int originW = logoBitmap.getWidth();
            int originH = logoBitmap.getHeight();
            // Big scenes use a fixed dp width, 40 for GDT and 30 otherwise, and the same ratio
            // scales the height so the bitmap keeps its aspect ratio.
            if(info.isOverSceneBig()){
                float logoWidth = CommonUtil.dip2px(context, isGdt ? 40 : 30);
                float ratio = logoWidth/originW;
                int lW = (int) (originW * ratio);
                int lH = (int) (originH * ratio);
                logo_lp.width = lW;
                logo_lp.height = lH;
            }else{
                // Other scenes size the logo to a third of the container width. Example: a 600 px
                // container and a 100x50 logo bitmap give a target width of 200, a ratio of 2.0
                // and a 200x100 px logo.
                int width = container.getWidth();
                float logoWidth = width/3.0f;
                float ratio = logoWidth/originW;
                int lW = (int) (originW * ratio);
                int lH = (int) (originH * ratio);
                logo_lp.width = lW;
                logo_lp.height = lH;
            }
            logo_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            logo_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            logo.setLayoutParams(logo_lp);
            container.addView(logo);
        }
        //tt_ad_logo_small
        if(isTt){
            ImageView ttAdLogo = new ImageView(context);
            int tt_ad_logo = CtUrlHelper.getIdByName("drawable", "tt_ad_logo_small");
            // When the drawable is not found (-1), the badge is skipped by returning early; the
            // main logo has already been added by then.
            if(tt_ad_logo==-1){
                return;
            }
            ttAdLogo.setBackgroundResource(tt_ad_logo);
            ttAdLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            float screenDensity = dm.density;
            // The badge is square, with a side of 15 dp for big scenes and 10 dp otherwise,
            // rounded to px. At density 3.0 this is (int)45.5 = 45 px, or (int)30.5 = 30 px.
            int padding=(int)(30 * screenDensity / 2 + 0.5f);
            if(!info.isOverSceneBig()){
                padding=(int)(20 * screenDensity / 2 + 0.5f);
            }
            RelativeLayout.LayoutParams tt_ad_logo_lp = new RelativeLayout.LayoutParams(
                    padding, padding);
            tt_ad_logo_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tt_ad_logo_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            tt_ad_logo_lp.setMargins(0, 0, 0, 0);
            ttAdLogo.setLayoutParams(tt_ad_logo_lp);
            container.addView(ttAdLogo);
        }
    }

    private void notifyLoaded(FeedAdsGameInfo info){
        if(listener != null){
            listener.onAdLoaded(info);
        }
    }

    /**
     * Both notify helpers do nothing when no listener was given.
     */
    private void notifyError(String error){
        if(listener != null){
            listener.onAdError(error);
        }
    }

    /**
     * Second download, for the icon URL in sceneKey. Success and failure both continue to renderAd
     * with the main bitmap. On failure the icon is null, so the ad still renders without it.
     */
    private void loadIcon(FeedAdsGameInfo info,Bitmap originBitmap){
        UserApp.LogD(TAG, "开始请求ICON素材：" + info.sceneKey);
        ImageLoadTask task = new ImageLoadTask(info.sceneKey, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                renderAd(info,originBitmap, bitmap);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                renderAd(info,originBitmap, null);
            }
        });
        ExecutorService threadPool = UserApp.curApp().getThreadPool();
        if(threadPool != null){
            threadPool.execute(task);
        }
    }

    /**
     * Builds the views from the main bitmap and the optional icon, then stores them on info. It
     * runs from image callbacks, so the Activity may already be finishing by the time it is
     * reached.
     */
    private void renderAd(FeedAdsGameInfo info,Bitmap bitmap,Bitmap iconBitmap){
        if(context == null || ((Activity)context).isFinishing()){
            notifyError("ctx为空，不继续渲染");
            return;
        }
        if(bitmap == null){
            notifyError("获取广告主图为空");
            return;
        }
        UserApp.LogD(TAG, "开始渲染Data广告素材");
        RelativeLayout container = new RelativeLayout(context);
        // The width/height ratio chooses the layout: above 1.2 the main image is shown as a
        // banner, otherwise it is treated as an icon. Example: 1280x720 gives 1.78 and is shown
        // full-size; 200x200 gives 1.0 and takes the fallback.
        float ratio = 1.0f*bitmap.getWidth()/bitmap.getHeight();
        //根据条件渲染
        if(ratio>1.2f){
            //展示正常Image
            ImageView imgView = new ImageView(context);
            imgView.setImageBitmap(bitmap);
            imgView.setId(ID_IMAGE);
            imgView.setAdjustViewBounds(true);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(imgView, lp);
            // In FeedAdsGameUtils, getDisplayMode maps a DATA ad with loaded false to mode 3, so
            // this flag decides the display mode later.
            info.loaded = true;
            //主图已展示，Icon使用单独拉取的icon图
            bitmap = iconBitmap;
        }else{
            //回退(fallback)展示Icon
            UserApp.LogD(TAG, "主图为Icon，切换布局模式");
            // In the fallback, no ImageView is added to the container, and the main bitmap itself
            // stays in bitmap to become the icon image below.
            info.loaded = false;
        }

        // getWidth() only has the real size after a layout pass, and addLogos needs it for non-big
        // scenes.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addLogos(info,container);
                //OnGlobalLayoutListener会被多次触发，因此每次触发调用后，需要将其移除
                if (Build.VERSION.SDK_INT >= 16) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The container is handed to the caller through info, even when it holds no image.
        info.iconContainer = container;

        //Icon
        if(bitmap != null || !TextUtils.isEmpty(info.title)
                && !TextUtils.isEmpty(info.subTitle)){
            ImageView adIcon = new ImageView(context);
            adIcon.setId(ID_ICON);
            // bitmap can be null here when only the two texts qualified, which leaves the icon
            // view without an image.
            adIcon.setImageBitmap(bitmap);
            info.adView = adIcon;

            //标题
            TextView title = new TextView(context);
            title.setText(info.title);
            title.setId(ID_TITLE);
            title.getPaint().setFakeBoldText(true);
            title.setSingleLine();
            title.setTextColor(Color.parseColor("#FFFFFF"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setMaxEms(10);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setMaxLines(1);
            info.titleView = title;

            //副标题
            TextView subTitle = new TextView(context);
            subTitle.setText(info.subTitle);
            subTitle.setId(ID_SUBTITLE);
            subTitle.setSingleLine();
            subTitle.setTextColor(Color.parseColor("#FFFFFF"));
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            subTitle.setMaxEms(20);
            subTitle.setEllipsize(TextUtils.TruncateAt.END);
            subTitle.setMaxLines(1);
            info.subTitleView = subTitle;

            //按钮
            Button btn = new Button(context);
            btn.setId(ID_BUTTON);
            btn.setText(info.getButtonText(context));
            btn.setTextSize(10.0f);
            btn.setClickable(false);
            btn.setPadding(0, 0, 0, 0);
            info.actionButton = btn;
        }

        // Success is reported even when none of the optional views were created.
        notifyLoaded(info);
    }

    private String getImageUrl(FeedAdsGameInfo info){
        // Big scenes load slotKey, which buildGameInfo fills from img_url; other scenes load
        // sceneKey, which comes from icon_url.
        String imgUrl = info.isOverSceneBig() ? info.slotKey : info.sceneKey;
        return imgUrl;
    }

    /**
     * Entry point; the result arrives asynchronously through the listener, except that an empty
     * URL fails at once.
     */
    public void requestAd() {
        String imgUrl = getImageUrl(info);
        if(TextUtils.isEmpty(imgUrl)){
            notifyError("请求URL为空");
            return;
        }
        UserApp.LogD(TAG, "开始请求主图素材："+imgUrl);

        ExecutorService threadPool = UserApp.curApp().getThreadPool();
        //请求image
        ImageLoadTask task = new ImageLoadTask(imgUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if(bitmap == null){
                    notifyError("获取广告主图为空");
                    return;
                }
                // Only an ad that meets canUseIconLayout makes the second request for the icon;
                // any other ad renders with no separate icon bitmap.
                if(canUseIconLayout(bitmap,info)){
                    //按照icon展示方式拉取icon信息
                    loadIcon(info,bitmap);
                }else{
                    renderAd(info,bitmap,null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                notifyError("请求" + imgUrl + "出错:"+e.getMessage());
            }
        });
        // If the app has no thread pool, the task never runs and neither listener method is
        // called.
        if(threadPool != null){
            threadPool.execute(task);
        }
    }

    /**
     * Callback for requestAd: onAdLoaded receives info with its views and container filled in, and
     * onAdError receives a readable message.
     */
    public interface AdsListener{

        void onAdLoaded(FeedAdsGameInfo info);

        void onAdError(String error);
    }

    private interface ImageLoadCallback{

        void onLoaded(Bitmap bitmap);

        void onErrorResponse(VolleyError error);
    }

    /**
     * Runs only to enqueue a Volley ImageRequest; the download itself happens in Volley's queue,
     * and the result is forwarded to the callback. It is used as a plain Runnable by the thread
     * pool.
     */
    private class ImageLoadTask extends TimerTask {
        String url;
        ImageLoadCallback callback;

        public ImageLoadTask(String url, ImageLoadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            try{
                //开始请求图片
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if(callback != null){
                            callback.onLoaded(bitmap);
                        }
                    }
                };

                Response.ErrorListener errListener=new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(callback != null){
                            callback.onErrorResponse(error);
                        }
                    }
                };

                // A max width and height of 0 make Volley decode the image at full size, and
                // RGB_565 stores two bytes per pixel instead of four. The retry policy below
                // allows a 5000 ms initial timeout, 3 retries and a backoff multiplier of 1.0.
                ImageRequest imageRequest = new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565,errListener);
                //设置超时和重试的次数
                imageRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));

                VolleySingleton.getInstance(context).addToRequestQueue(imageRequest);

            }catch (Exception e){
                // Exceptions here are only logged; the callback is not called, so the listener
                // hears nothing for this request.
                UserApp.LogE(TAG, "获取广告素材线程异常，error:"+e.getMessage());
            }
        }
    }
}
