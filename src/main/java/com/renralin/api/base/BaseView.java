/*
 * Builds one API-sourced ad as a RelativeLayout. It requests ad data and, by ad type, fills a
 * hidden container with a WebView, a decoded bitmap or a GIF view, plus a logo, an ad label and a
 * close or skip control. Every state change passes through notifyStatus, which stores the status,
 * forwards it to the AdCallback delegate and, for most placements, calls showAd as soon as the
 * content is ready. Touches become clicks that try deeplinks first and then open the click URL
 * according to the ad's action type. A Handler built on this view drives the skip countdown and
 * the deferred show tracking. load() must run first, because it creates the handler and the
 * container that every later step uses.
 */
package com.renralin.api.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.localasset.LocalAssetLoader;
import com.renralin.api.act.InAppWebViewAct;
import com.renralin.api.gif.GifDownloadRequest;
import com.renralin.api.gif.GifImageView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.AdCallback2;
import com.renralin.api.utils.AdConstants;
import com.renralin.api.utils.AdData;
import com.renralin.api.utils.AdTracker;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.ApkDownloader;
import com.renralin.api.utils.BitmapUtils;
import com.renralin.api.utils.CustomWebView;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.utils.StoragePaths;
import com.renralin.api.utils.TouchInfo;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;
import com.common.common.webview.FixedWebViewClient;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class BaseView extends RelativeLayout implements Handler.Callback {

    /**
     * getCloseButtomType matches the ad data's integer close type against these ordinals, so the
     * declaration order is the wire mapping: 0 hidden, 1 skip, 2 transparent, 3 inside the ad
     * view, 4 outside it. Reordering or inserting a constant changes what each server value means.
     */
    public enum CloseButtomType {
        CLOSEBUTTONTYPE_HIDDEN, //隐藏
        CLOSEBUTTONTYPE_SKIP, //跳过
        CLOSEBUTTONTYPE_TRNSPARENT, //透明
        CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW, //广告内部
        CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW, //广告外部
    }

    /**
     * isAdReady and showAd compare ordinals, so this order is load-bearing. showAd accepts any
     * status at or after RequestSuccess, which includes ShowAPI, ClickAPI, CloseAPI, Destory and
     * Complete. Inserting a constant before RequestSuccess would change which statuses count as
     * loaded.
     */
    public enum AdStatus {
        RequestStart,
        LoadAPIFail,
        LoadAPICuccess,
        RequestFail,
        RequestSuccess,
        ShowAPI,
        ClickAPI,
        CloseAPI,
        Destory,
        Complete
    }

    /**
     * The ordinals of these constants are used as Message.what values for the handler, and
     * handleMessage compares against them the same way.
     */
    protected enum MsgWhat {
        MSG_SKIP_COUNTDOWN,
        MSG_BANNER_ROTATE,
        MSG_INSERT_ROTATE,
        MSG_TRACK_SHOW
    }

    protected int apiId;
    protected Context context;
    /**
     * Written only by notifyStatus. It stays null until the first status arrives, and isAdReady
     * and showAd treat null as not loaded.
     */
    protected AdStatus adStatus;
    /**
     * Created lazily in loadApiData and reused for every later load. It is therefore null until
     * load() has run.
     */
    public AdTracker tracker;
    protected String placement;
    /**
     * Created hidden by load() and parent of every ad child view. closeAd sets it to null, and so
     * can destroy, so each later use must expect null.
     */
    protected RelativeLayout adContainer;
    protected VolleySingleton volleyQueue;
    protected RequestUrlBuilder settings;
    /**
     * In the itst placement this holds the main ad bitmap, not a logo. The bitmap is kept here
     * from the image response until showAd passes it to showBitmap.
     */
    private Bitmap logoBitmap;
    ApkDownloader downloadTask;
    /**
     * Set by any touch on the ad view and cleared by openAdUrl. The html client uses it to tell a
     * user-driven navigation from one the page started by itself.
     */
    private boolean touchedWebView;

    /**
     * May be null, either when the caller passes none or after destroy. getDelegate then supplies
     * a logging-only callback.
     */
    private AdCallback delegate = null;
    protected AdData adData;
    private String appId;
    private String locationId;

    // counters for the html ad's WebView callbacks
    private int pageStartCount = 0;
    /**
     * Counts progress-100 events so the html success path (status, logo, label) runs only on the
     * first one, even when the page reaches 100 again on redirects or reloads.
     */
    private int pageFinishCount = 0;
    /**
     * Lets only the first html or SSL error report RequestFail. Later errors are counted but send
     * nothing further to the delegate.
     */
    private int errorCount = 0;

    /**
     * Only stores identifiers and prepares the URL builder and the shared Volley queue, taken
     * through the application context. The handler and the container are not created until load().
     */
    public BaseView(Context context, String placementName, int apiId, String appId, String locationId, AdCallback delegate) {
        super(context);
        this.context = context;
        this.placement = placementName;
        this.delegate = delegate;
        this.apiId = apiId;
        this.appId = appId;
        this.locationId = locationId;
        ApiLogger.logDebug(placement, " mApiID : " + this.apiId);
        settings = new RequestUrlBuilder();
        settings.init(this.context);
        volleyQueue = VolleySingleton.getInstance(this.context.getApplicationContext());
    }

    /**
     * Full-size, centred parameters for the html WebView. showLogo, addAdLabel and the close
     * button are later aligned to this view's edges.
     */
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Counters are reset before the clients are built so a repeated html load reports success and
     * failure again. Success is detected in the chrome client's progress callback, not in
     * onPageFinished.
     */
    private void loadHtmlAd() {
        ApiLogger.logDebug(placement, "开始处理html广告");

        pageStartCount = 0;
        pageFinishCount = 0;
        errorCount = 0;
        FixedWebViewClient webClient = new FixedWebViewClient() {

            // Counts page starts. Nothing in this class reads the count.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageStartCount++;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Always returns true, so the WebView never navigates itself. Every link goes either
            // through openAdUrl or nowhere.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ApiLogger.logDebug(placement, "点击html广告:" + url);

                // Online switch "ApiAutoJump". An empty or missing value counts as "1", which
                // blocks navigations that no touch preceded.
                String configParams = BaseActivityHelper.getOnlineConfigParams(context, "ApiAutoJump");
                UserAppHelper.LogD("AutoSkip", "configParams：" + configParams);
                if (TextUtils.isEmpty(configParams)) {
                    configParams = "1";
                }
                // No recorded touch means the page tried to navigate without the user. That
                // attempt is logged, sent as an analytics event, and posted with the ad's html to
                // the crash reporter as a caught exception.
                if (touchedWebView) {
                    UserAppHelper.LogD("AutoSkip", "点击html广告");
                } else {
                    UserAppHelper.LogD("AutoSkip", "试图自动跳转的广告信息 mApiID:" + apiId + " mAppID:" + appId + " mLocationID:" + locationId + " html:" + adData.getHtml());
                    BaseActivityHelper.onEvent("ApiAutoJumpTrack", NumberParser.valueToString(apiId));
                    Throwable throwable = new Throwable("自动跳转的Html广告信息 mApiID:" + apiId + " mAppID:" + appId + " mLocationID:" + locationId + " html:" + adData.getHtml());
                    BuglyLog.e("AutoSkip", "试图自动跳转的广告信息 mApiID:" + apiId + " mAppID:" + appId + " mLocationID:" + locationId + " html:" + adData.getHtml());
                    CrashReport.postCatchedException(throwable);
                    // When the switch is "1" the untouched navigation is dropped. Any other value
                    // lets it continue to openAdUrl below, just like a real click.
                    if ("1".equals(configParams)) {
                        return true;
                    }
                }
                // The html link serves as both the deeplink candidate and the fallback URL, and
                // touchInfo is null, so no tap position is substituted into its macros.
                openAdUrl(null, url, url);
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                ApiLogger.logDebug(placement, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view, event);
            }

            // Only the first error turns into RequestFail, so the delegate is not told about every
            // failing sub-resource.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ApiLogger.logDebug(placement, "html广告，onReceivedError:code = " + errorCode + " description = " + description);
                if (errorCount == 0) {
                    setAdStatus(AdStatus.RequestFail);
                }
                errorCount++;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ApiLogger.logDebug(placement, "html广告，onReceivedSslError = " + error.toString());
                if (errorCount == 0) {
                    setAdStatus(AdStatus.RequestFail);
                }
                errorCount++;
                super.onReceivedSslError(view, handler, error);
            }
        };

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress 100 stands in for page finished. On the first occurrence RequestSuccess
                // is set, which through notifyStatus can already call showAd, and then the logo
                // and label are added on top of the WebView with id 101.
                if (newProgress == 100) {
                    if (pageFinishCount == 0) {
                        ApiLogger.logDebug(placement, "html广告onPageFinished");
                        setAdStatus(AdStatus.RequestSuccess);
                        loadLogo(view);
                        addAdLabel();
                    }
                    pageFinishCount++;
                }
            }
        };

        // Clearing first keeps a repeated load from stacking several WebViews, logos and labels in
        // one container.
        adContainer.removeAllViews();
        WebView webview = new CustomWebView(context);
        webview.setWebViewClient(webClient);
        webview.setWebChromeClient(chromeClient);

        ApiLogger.logDebug(placement, "add WebView");
        adContainer.addView(webview, getHtmlLayoutParams());
        // The WebView must already be in the container here, because loadHtmlContent gives it id
        // 101 and then anchors the close button to it.
        loadHtmlContent(webview);
    }

    public void playVideo() {
    }

    /**
     * Anchors the logo to the bottom-right corner of the ad view: id 101 for html or id 100 for
     * img. When that view is not found it falls back to the container's bottom-right. The -1 rule
     * value equals RelativeLayout.TRUE.
     */
    private void showLogo(Bitmap logo) {
        int belowId = -1;
        if ("html".equals(adData.getAdType())) {
            View view = BitmapUtils.findChildById(adContainer, 101);
            if (view != null) {
                belowId = view.getId();
            }
        } else if ("img".equals(adData.getAdType())) {
            View view = BitmapUtils.findChildById(adContainer, 100);
            if (view != null) {
                belowId = view.getId();
            }
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        if (belowId == -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, belowId);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, belowId);
        }

        ImageView logoView = new ImageView(context);
        logoView.setImageBitmap(logo);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        logoView.setPadding(0, 0, 0, 0);

        // The parameters are built before this check, so a container already released by closeAd
        // or destroy just drops the logo.
        if (adContainer != null) {
            adContainer.addView(logoView, layoutParams);
        }
    }

    /**
     * Lazily installs a callback that only logs, so notifyStatus can always call the delegate.
     * After destroy clears the delegate, the next status creates this logging callback again.
     */
    private AdCallback getDelegate() {
        if (this.delegate == null) {
            this.delegate = new AdCallback() {
                @Override
                public void onClicked(View view) {
                    ApiLogger.logDebug(placement, "Listener onClicked");
                }

                @Override
                public void onClosedAd(View view) {
                    ApiLogger.logDebug(placement, "Listener onClosedAd");

                }

                @Override
                public void onCompleted(View view) {
                    ApiLogger.logDebug(placement, "Listener onCompleted");
                }

                @Override
                public void onDisplayed(View view) {
                    ApiLogger.logDebug(placement, "Listener onDisplayed");
                }

                @Override
                public void onRecieveFailed(View view, String errorMess) {
                    ApiLogger.logDebug(placement, "Listener onSpreadPrepareClosed");
                }

                @Override
                public void onRecieveSuccess(View view) {
                    ApiLogger.logDebug(placement, "Listener onRecieveSuccess");
                }

                @Override
                public void onSpreadPrepareClosed() {
                    ApiLogger.logDebug(placement, "Listener onSpreadPrepareClosed");
                }
            };
        }
        return this.delegate;
    }


    /**
     * True only for RequestSuccess, ShowAPI and ClickAPI. A closed ad (CloseAPI) or a destroyed
     * one is not ready, although showAd's ordinal check would still accept those statuses.
     */
    public boolean isAdReady() {
        if (this.adStatus == null) {
            return false;
        }
        return this.adStatus.ordinal() == AdStatus.RequestSuccess.ordinal()
                || this.adStatus.ordinal() == AdStatus.ShowAPI.ordinal()
                || this.adStatus.ordinal() == AdStatus.ClickAPI.ordinal();
    }


    protected void onLoadFailed(View adView, String errorMess, String url) {
    }

    protected void onShown(RelativeLayout container) {
    }

    protected void onLoadComplete() {
    }

    /**
     * Passes the raw bytes of a GIF download to addGifImage. Failures go to the shared
     * errorListener.
     */
    private Response.Listener<byte[]> gifListener = new Response.Listener<byte[]>() {
        @Override
        public void onResponse(byte[] resp) {
            addGifImage(resp);
        }
    };


    /**
     * Returns null in this class. addGifImage then stops before adding the view, so only a
     * subclass that returns parameters gets a GIF on screen.
     */
    protected RelativeLayout.LayoutParams createGifLayoutParams(byte[] bytes) {
        return null;
    }

    /**
     * Assumes context is an Activity. A non-Activity context throws ClassCastException, and a
     * finishing Activity makes the response be ignored.
     */
    protected void addGifImage(byte[] bytes) {
        ApiLogger.logDebug(placement, "addGifImages ctx is null " + (context == null));
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (bytes == null) {
            ApiLogger.logMessage(placement, "gif 为空");
            return;
        }

        // Id 100 is the id that showLogo and addAdLabel look for when anchoring to an img ad.
        GifImageView gifImgaeView = new GifImageView(context);
        gifImgaeView.setId(100);
        gifImgaeView.setGifResource(bytes);
        gifImgaeView.resume();

        RelativeLayout.LayoutParams params = this.createGifLayoutParams(bytes);

        if (params == null) {
            ApiLogger.logMessage(placement, "params 为空");
            return;
        }

        // The GIF view is added before logo, label and close button, so they can find id 100 and
        // stack above it in drawing order.
        adContainer.addView(gifImgaeView, params);

        // Local ads carry no logo, so only network ads load one.
        if (!adData.isLocalAd()) {
            loadLogo(gifImgaeView);
        }

        addAdLabel();

        addCloseButton(gifImgaeView);

        gifImgaeView.setOnTouchListener(touchListener);

        // Success is reported last, so a showAd triggered from notifyStatus shows a container that
        // is already fully built.
        setAdStatus(AdStatus.RequestSuccess);
    }


    /**
     * Bitmaps for the itst placement are only stored and reported as success, and display waits
     * for showAd. Other placements go straight to showBitmap, which reports success itself.
     */
    private Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            if (context == null || ((Activity) context).isFinishing())
                return;

            if (response == null) {
                ApiLogger.logMessage(placement, "图片广告bitmap为空");
                return;
            }

            if (adData.getPlacement() == "itst") {
                logoBitmap = response;
                setAdStatus(AdStatus.RequestSuccess);
            } else {
                showBitmap(response);
            }
        }
    };

    /**
     * Subclasses can override this to place the bitmap. This version only reports RequestSuccess,
     * and only outside the itst placement.
     */
    protected void showBitmap(Bitmap bitmap) {
        if (adData.getPlacement() != "itst") {
            setAdStatus(AdStatus.RequestSuccess);
        }
    }


    /**
     * Shared by image and GIF requests. A finishing Activity suppresses the report, otherwise
     * RequestFail reaches the delegate with Volley's message.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (context == null || ((Activity) context).isFinishing())
                return;
            notifyStatus(AdStatus.RequestFail, "图片广告请求错误:" + error.getMessage());
        }
    };

    /**
     * First tries a market URI limited to the store package. If no activity resolves it, it falls
     * back to the https store page, and if neither resolves it does nothing.
     */
    private void startGooglePlay(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri uri = Uri.parse("market://details?id=" + adData.getPackageName());

            ApiLogger.logDebug(placement, "startGooglePlay uri : " + uri);

            intent.setData(uri);
            intent.setPackage("com.android.vending");
            ApiLogger.logDebug(placement, "startGooglePlay intent : " + intent.resolveActivity(context.getPackageManager()));

            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adData.getPackageName());
                ApiLogger.logDebug(placement, "startGooglePlay uri : " + uri);
                intent2.setData(uri);
                ApiLogger.logDebug(placement, "startGooglePlay intent2 : " + intent2.resolveActivity(context.getPackageManager()));
                if (intent2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent2);
                }
            }
        } catch (ActivityNotFoundException anfe) {
            ApiLogger.logDebug(placement, "GoogleMarket Intent not found");
        }
    }

    private void loadGifAd(String url) {
        GifDownloadRequest gifReq = new GifDownloadRequest(url, gifListener, errorListener);
        ApiLogger.logDebug(placement, " RequestGifImage ");
        volleyQueue.addToRequestQueue(gifReq);
    }


    /**
     * An empty image URL returns without setting any status, so the delegate hears neither success
     * nor failure for this ad.
     */
    private void loadImageAd() {
        String imageUrl = this.adData.getImageUrl();
        ApiLogger.logDebug(placement, "开始处理图片广告 url ：" + imageUrl);

        if (TextUtils.isEmpty(imageUrl)) return;

        // The suffix test is case-sensitive. Only URLs ending in lowercase ".gif" are downloaded
        // as raw bytes for GifImageView, and all others are decoded by Volley.
        if (imageUrl.endsWith(".gif")) {
            loadGifAd(imageUrl);
        } else {
            // Max width and height 0 tell Volley not to downscale. RGB_565 uses two bytes per
            // pixel instead of four, and drops alpha.
            ImageRequest imageRequest = new ImageRequest(imageUrl,
                    bitmapListener,
                    0,
                    0,
                    ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565,
                    errorListener);
            volleyQueue.addToRequestQueue(imageRequest);
        }
    }

    protected void onBitmapLoaded(Bitmap bitmap) {
    }

    protected void onTextLoaded() {
    }

    public void onVideoLoaded() {
    }

    protected void onImageLoaded(Bitmap bitmap) {
    }


    /**
     * The logo is cached under the API directory with a file name taken from its URL, defaulting
     * to a ".png" extension. A cache hit is decoded and shown directly, while a miss starts a
     * network request whose listener shows the logo and writes the cache.
     */
    protected void loadLogo(View adView) {
        String fileName = CommonUtil.getUrlFileName(adData.getLogoUrl(), ".png");
        File file = new File(StoragePaths.getApiDir() + "/" + fileName);
        if (!file.exists()) {
            String requestUrl = adData.getLogoUrl();
            ApiLogger.logDebug(placement, "本地logo不存在,尝试获取网络logo:" + requestUrl);
            // An empty logo URL means no logo. Nothing is requested and nothing is reported.
            if (TextUtils.isEmpty(requestUrl)) return;
            ImageRequest imageRequest = new ImageRequest(requestUrl,
                    logoListener,
                    0,
                    0,
                    ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565,
                    logoErrorListener);
            volleyQueue.addToRequestQueue(imageRequest);
        } else {
            ApiLogger.logDebug(placement, "读取本地logo:" + fileName);
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                showLogo(bitmap);
            }
        }
    }

    /**
     * Shows the logo before writing it to disk, so a failure while caching only costs the next
     * load a network fetch.
     */
    private Response.Listener<Bitmap> logoListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {

            if (context == null || ((Activity) context).isFinishing())
                return;

            if (response == null) {
                ApiLogger.logDebug(placement, "尝试获取网络Logo图片失败");
                return;
            }
            ApiLogger.logDebug(placement, "尝试获取网络Logo图片成功");
            showLogo(response);

            // Without an API directory the logo is shown but not cached.
            if (StoragePaths.getApiDir() == null) return;

            String requestUrl = CommonUtil.getUrlFileName(adData.getLogoUrl(), ".png");
            File file = new File(StoragePaths.getApiDir() + "/" + requestUrl);
            try {
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 90 has no effect. The file name matches
                // the one loadLogo checks on the next load.
                response.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Response.ErrorListener logoErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            if (context == null || ((Activity) context).isFinishing())
                return;

            ApiLogger.logDebug(placement, "尝试获取网络Logo图片失败");
        }
    };

    /**
     * Shared by every close and skip control built in addCloseButton. Each of them leads into
     * closeAd.
     */
    private OnClickListener closeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ApiLogger.logDebug(placement, "手动关闭广告");
            closeAd();
        }
    };

    /**
     * One TouchInfo per listener is reused across gestures. The ACTION_DOWN values therefore stay
     * in place until the matching ACTION_UP hands the whole record to handleAdClick.
     */
    protected OnTouchListener touchListener = new OnTouchListener() {
        private TouchInfo touchInfo = new TouchInfo();

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touch flag is set before the URL check, so even a touch that is then passed on
            // to the WebView counts as user interaction for the html auto-jump check.
            if (!touchedWebView) {
                UserAppHelper.LogD("AutoSkip", "touchWebview = true");
                touchedWebView = true;
            }
            String url = NumberParser.toStringOrDefault(adData.getExtras().get("atu"), null);
            UserAppHelper.LogD("AutoSkip", "touchWebview url:" + url);

            // Without a valid click URL in the extras the listener returns false, so the view, for
            // example the WebView, handles the touch itself.
            if (!BitmapUtils.isValidUrl(url))
                return false;

            if (adData == null)
                return false;

            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int[] widthHeight = new int[2];
            widthHeight[0] = v.getWidth();
            widthHeight[1] = v.getHeight();

            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Coordinate type 1 records screen positions: the view's on-screen origin plus
                    // the local offset. Any other type records view-local pixels plus per-mille of
                    // the view size. For example, x 360 in a 720-wide view gives rawDownX 500.
                    if (adData.getCoordinateType() == 1) {
                        touchInfo.downX = (int) (location[0] + event.getX());
                        touchInfo.downY = (int) (location[1] + event.getY());
                    } else {
                        touchInfo.downX = (int) (event.getX());
                        touchInfo.downY = (int) (event.getY());
                        touchInfo.rawDownX = (int) ((event.getX()) / (float) widthHeight[0] * 1000);
                        touchInfo.rawDownY = (int) ((event.getY()) / (float) widthHeight[1] * 1000);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (adData.getCoordinateType() == 1) {
                        touchInfo.upX = (int) (location[0] + event.getX());
                        touchInfo.upY = (int) (location[1] + event.getY());
                    } else {
                        touchInfo.upX = (int) (event.getX());
                        touchInfo.upY = (int) (event.getY());
                        touchInfo.rawUpX = (int) ((event.getX()) / (float) widthHeight[0] * 1000);
                        touchInfo.rawUpY = (int) ((event.getY()) / (float) widthHeight[1] * 1000);
                    }
                    handleAdClick(touchInfo);
                    break;
                default:
                    break;
            }
            // Returning true consumes the gesture, so inside an html ad with a click URL the taps
            // go through handleAdClick, not through the page's own links.
            return true;
        }
    };

    /**
     * Each deeplink in the list is tried in order, with spaces removed, and the first one that
     * BitmapUtils.openDeeplink reports as 1 ends the click after the deeplink and click tracking.
     * If none works, the single deeplink and the click URL are passed to openAdUrl.
     */
    protected void handleAdClick(TouchInfo touchInfo) {
        if (adData == null)
            return;

        String url = NumberParser.toStringOrDefault(adData.getExtras().get("atu"), null);
        if (url != null) {
            url = url.replaceAll(" ", "");
        }

        ApiLogger.logMessage(placement, "url : " + url);

        boolean betterClicked = false;
        List<String> dpUrls = adData.getDeeplinkUrls();
        if (dpUrls != null && dpUrls.size() > 0) {
            for (String dpUrl : dpUrls) {
                if (dpUrl != null) {
                    dpUrl = dpUrl.replaceAll(" ", "");
                }
                ApiLogger.logMessage(placement, "dpUrl : " + dpUrl);
                if (1 == BitmapUtils.openDeeplink(context, dpUrl)) {
                    betterClicked = true;
                    break;
                }
            }
            if (betterClicked) {
                ApiLogger.logMessage(placement, "deeplink成功，不在继续打开URL.");
                tracker.track(adData, "Track_deeplink");
                tracker.trackWithPosition(adData, "Track_Click", touchInfo);
                return;
            }
        }
        if (!betterClicked) {
            String dpUrl = adData.getDeeplinkUrl();
            if (dpUrl != null) {
                dpUrl = dpUrl.replaceAll(" ", "");
            }
            ApiLogger.logMessage(placement, "dpUrl : " + dpUrl);
            openAdUrl(touchInfo, dpUrl, url);
        }
    }

    /**
     * Resets the touch flag so that a later self-started html navigation needs a new touch. It
     * tries the deeplink, rewrites tracking macros in the URL with the tap position, and opens the
     * result according to the ad's action type.
     */
    protected void openAdUrl(TouchInfo touchInfo, String dpUrl, String url) {
        if (adData == null)
            return;

        if (touchedWebView) {
            touchedWebView = false;
            UserAppHelper.LogD("AutoSkip", "touchWebview = false");
        }

        if (1 == BitmapUtils.openDeeplink(context, dpUrl)) {
            ApiLogger.logMessage(placement, "deeplink成功，不在继续打开URL.");
            tracker.track(adData, "Track_deeplink");
            tracker.trackWithPosition(adData, "Track_Click", touchInfo);
            return;
        }
        // Recorded whenever the deeplink did not open, including when dpUrl was null or empty.
        tracker.track(adData, "Track_deeplink_fail");

        String mTrackClick = AdTracker.replaceTrackMacros(url, touchInfo);

        if (!TextUtils.isEmpty(mTrackClick) && !mTrackClick.startsWith("http")) {
            int deeplinkRet = BitmapUtils.openDeeplink(context, mTrackClick);
            if (1 == deeplinkRet) {
                tracker.trackWithPosition(adData, "Track_Click", touchInfo);
                ApiLogger.logMessage(placement, "url不是一个正常的url，尝试使用deeplink打开。");
                return;
            } else if (2 == deeplinkRet) {
                // 将自定义的scheme替换为http
                String[] cspStartClickSplite = mTrackClick.split("://");
                if (cspStartClickSplite.length > 1) {
                    mTrackClick = "http" + mTrackClick.substring(cspStartClickSplite[0].length());
                }
            }
        }
        if (TextUtils.isEmpty(mTrackClick)) {
            ApiLogger.logMessage(placement, "点击广告URL为空");
            return;
        }

        if (touchInfo != null) {
            ApiLogger.logDebug(placement, String.format("点击广告,位置为：down(%d, %d),up(%d, %d), url=%s", touchInfo.downX, touchInfo.downY, touchInfo.upX, touchInfo.upY, mTrackClick));
        }

        // getActionType must be a numeric string, otherwise parseInt throws. 1 opens the in-app
        // WebView activity, 2 starts a download, 3 opens the app market, and any other number
        // hands the URL to the system with ACTION_VIEW.
        if (1 == Integer.parseInt(adData.getActionType())) {
            Intent intent = new Intent(this.context, InAppWebViewAct.class);
            intent.putExtra("url", mTrackClick);
            this.context.startActivity(intent);
        } else if (2 == Integer.parseInt(adData.getActionType())) {
            ApiLogger.logDebug("API", "DOWNLOAD url: " + mTrackClick);
            confirmDownload(context, mTrackClick, adData);
        } else if (3 == Integer.parseInt(adData.getActionType())) { // 打开应用市场
            BaseActivityHelper.gotoMaket(this.context, adData.getMarketAppId(), BaseActivityHelper.getChannelApp());
        } else {
            Uri uri = Uri.parse(mTrackClick);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.context.startActivity(intent);
        }

        // Click tracking and ClickAPI follow every opened path. The paths that return early above
        // track their own click and do not notify ClickAPI.
        tracker.trackWithPosition(adData, "Track_Click", touchInfo);
        notifyStatus(AdStatus.ClickAPI, "");
    }

    /**
     * With the confirm flag set, the download starts only from the positive dialog button, and the
     * neutral button just dismisses. Without the flag it starts at once.
     */
    private void confirmDownload(final Context ctx, final String url, final AdData adData) {
        if (adData.isDownloadConfirm()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage("下载提示框");

            builder.setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    startDownload(ctx, url, adData);
                    dialog.dismiss();
                }
            });

            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            startDownload(ctx, url, adData);
        }
    }

    private void startDownload(Context ctx, String url, final AdData adData) {
        // The downloader receives the tracker, and a reference is kept in downloadTask.
        downloadTask = new ApkDownloader(ctx, url, adData, tracker);
        downloadTask.openInstalledApp();
    }

    /**
     * The page URL comes from BitmapUtils.getHtmlUrl, using the ad's html and a name built from
     * the placement. Id 101 is the id that showLogo, addAdLabel, closeAd and destroy look up.
     */
    protected void loadHtmlContent(WebView webView) {
        webView.loadUrl(BitmapUtils.getHtmlUrl(context, placement + ".html", adData.getHtml()));
        webView.setId(101);
        webView.setOnTouchListener(touchListener);
        addCloseButton(webView);
    }

    /**
     * Compares the integer against each ordinal in turn. For example, 4 gives NORMAL_OUT_ADVIEW,
     * while values outside 0 to 4 fall back to hidden.
     */
    protected CloseButtomType getCloseButtomType() {
        int closeType = adData.getCloseType();
        ApiLogger.logDebug(placement, " closeType : " + closeType);

        if (closeType == CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.ordinal()) {
            return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
        }
        if (closeType == CloseButtomType.CLOSEBUTTONTYPE_SKIP.ordinal()) {
            return CloseButtomType.CLOSEBUTTONTYPE_SKIP;
        }
        if (closeType == CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT.ordinal()) {
            return CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT;
        }
        if (closeType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.ordinal()) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
        }
        if (closeType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.ordinal()) {
            return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
        }
        return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
    }

    /**
     * 0 from either size method makes addCloseButton use wrap_content for both dimensions.
     * Subclasses return pixel sizes to override this.
     */
    protected int getCloseBtnWidth() {
        return 0;
    }

    protected int getCloseBtnHeight() {
        return 0;
    }

    /**
     * Text comes from the string resource "api_ad", looked up by name. The label anchors to the
     * html view (101) or, for img or local ads, to the image view (100), and to the container when
     * neither exists.
     */
    protected  void addAdLabel() {
        if (context == null)
            return;
        TextView label = new TextView(context);
        label.setBackgroundColor(Color.argb(180, 30, 30, 30));
        label.setTextColor(Color.rgb(180, 180, 180));
        label.setTextSize(9);
        String adString = context.getResources().getString(CtUrlHelper.getIdByName("string", "api_ad"));
        label.setText(adString);
        int belowId = -1;
        if ("html".equals(adData.getAdType())) {
            View view = BitmapUtils.findChildById(adContainer, 101);
            if (view != null) {
                belowId = view.getId();
            }
        } else if (adData.isLocalAd() || "img".equals(adData.getAdType())) {
            View view = BitmapUtils.findChildById(adContainer, 100);
            if (view != null) {
                belowId = view.getId();
            }
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (belowId == -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, -1);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, belowId);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, belowId);
        }
        if (adContainer != null) {
            adContainer.addView(label, layoutParams);
        }
    }

    /**
     * Does nothing when the handler is null, meaning before load() or after closeAd or destroy,
     * because the skip countdown needs it. An ad view without an id returns View.NO_ID, which is
     * -1, so the button then aligns to the container.
     */
    protected void addCloseButton(View adview) {
        if (this.handler == null) return;

        ApiLogger.logDebug(placement, "开始添加关闭按钮");

        int belowId = -1;

        if (adview != null) {
            belowId = adview.getId();
        }

        CloseButtomType closeBtnType = getCloseButtomType();

        if (CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.equals(closeBtnType)) {
            ApiLogger.logDebug(placement, "不添加关闭按钮");
        } else if (CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.equals(closeBtnType)) {
            // Drawable looked up by name. The button gets id 103 and sits at the ad view's
            // top-right corner.
            int resId = CtUrlHelper.getIdByName("drawable", "ic_ad_close");

            Drawable closebg = this.context.getResources().getDrawable(resId);
            Button closeButton1 = new Button(context);
            closeButton1.setBackgroundDrawable(closebg);
            closeButton1.setPadding(0, 0, 0, 0);
            closeButton1.setId(103);
            closeButton1.setOnClickListener(closeClickListener);


            int adWidth = getCloseBtnWidth();
            int adhight = getCloseBtnHeight();
            if (adWidth == 0 || adhight == 0) {
                adWidth = LayoutParams.WRAP_CONTENT;
                adhight = LayoutParams.WRAP_CONTENT;
            }
            ApiLogger.logDebug(placement, "关闭按钮在广告View内:" + adWidth + "-" + adhight);
            LayoutParams layoutParams = new LayoutParams(adWidth, adhight);

            if (belowId == -1) {
                layoutParams.addRule(ALIGN_PARENT_TOP, -1);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
            } else {
                layoutParams.addRule(ALIGN_TOP, belowId);
                layoutParams.addRule(ALIGN_RIGHT, belowId);
            }
            layoutParams.setMargins(0, 0, 0, 0);
            adContainer.addView(closeButton1, layoutParams);
        } else if (CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.equals(closeBtnType)) {
            ApiLogger.logDebug(placement, "广告样式为：广告外部");
            int resId = CtUrlHelper.getIdByName("drawable", "ic_ad_close_outview");

            Drawable closebg = this.context.getResources().getDrawable(resId);
            final Button closeButton2 = new Button(context);
            closeButton2.setBackgroundDrawable(closebg);
            closeButton2.setId(104);
            closeButton2.setPadding(0, 0, 0, 0);
            closeButton2.setOnClickListener(closeClickListener);


            int adWidth = getCloseBtnWidth();
            int adhight = getCloseBtnHeight();
            if (adWidth == 0 || adhight == 0) {
                adWidth = LayoutParams.WRAP_CONTENT;
                adhight = LayoutParams.WRAP_CONTENT;
            }
            ApiLogger.logDebug(placement, "关闭按钮在广告View外:" + adWidth + "-" + adhight);

            final LayoutParams layoutParams = new LayoutParams(adWidth, adhight);
            if (belowId == -1) {
                layoutParams.addRule(ALIGN_PARENT_TOP, -1);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);
            } else {
                layoutParams.addRule(ALIGN_TOP, belowId);
                layoutParams.addRule(ALIGN_RIGHT, belowId);
            }
            layoutParams.setMargins(0, 0, 0, 0);
            adContainer.addView(closeButton2, layoutParams);

            // The button's height is known only after layout. On the first pass its top margin is
            // set to minus its height, which moves it just above the ad view, and the listener
            // then removes itself so this runs once.
            closeButton2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                public void onGlobalLayout() {
                    layoutParams.setMargins(0, -(closeButton2.getHeight()), 0, 0);
                    closeButton2.setLayoutParams(layoutParams);
                    closeButton2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        } else if (CloseButtomType.CLOSEBUTTONTYPE_SKIP.equals(closeBtnType)) {
            ApiLogger.logDebug(placement, "广告样式为：跳过广告");

            DisplayMetrics metric = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metric);
            float density = metric.density;

            int resId = CtUrlHelper.getIdByName("drawable", "ic_ad_skip");
            Drawable drawable = this.context.getResources().getDrawable(resId);
            RelativeLayout layout = new RelativeLayout(context);
            layout.setBackgroundDrawable(drawable);
            layout.setPadding(0, 0, 0, 0);
            layout.setId(105);

            int bgWidth = drawable.getIntrinsicWidth();
            int bgHeight = drawable.getIntrinsicHeight();

            LayoutParams imagaParams = new LayoutParams(bgWidth, bgHeight);
            imagaParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            final RelativeLayout outlayout = new RelativeLayout(context);
            outlayout.setOnClickListener(closeClickListener);

            // The padding scales with density. At density 2 the box is drawable width plus 40 px
            // by drawable height plus 80 px, with a 20 px top margin and a 40 px right margin.
            LayoutParams layoutParams = new LayoutParams(bgWidth + (int) (20 * density), bgHeight + (int) (40 * density));
            layoutParams.addRule(ALIGN_PARENT_TOP, -1);
            layoutParams.addRule(ALIGN_PARENT_RIGHT, -1);


            outlayout.addView(layout, imagaParams);


            layoutParams.setMargins(0, (int) (10 * density), (int) (20 * density), 0);
            adContainer.addView(outlayout, layoutParams);

            LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            textParams.setMargins((int) (bgWidth * 0.15f), 0, 0, 0);
            TextView mTextView = new TextView(context);
            // Whole seconds, truncated by integer division: 5500 ms shows "5". handleMessage later
            // parses this text back, so it must stay a plain integer.
            mTextView.setText(Integer.toString(adData.getSkipDuration() / 1000));
            mTextView.setTextColor(Color.WHITE);
            layout.addView(mTextView, textParams);

            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            layoutParams2.setMargins(0, 0, (int) (bgWidth * 0.14f), 0);

            TextView skipTextView = new TextView(context);
            skipTextView.setText(AdConstants.SKIP_LABEL);
            skipTextView.setTextColor(Color.WHITE);
            layout.addView(skipTextView, layoutParams2);
            skipTextView.setOnClickListener(closeClickListener);

            // The first countdown tick comes after one second. The text view travels in msg.obj so
            // handleMessage can update it.
            Message msg = new Message();
            msg.what = MsgWhat.MSG_SKIP_COUNTDOWN.ordinal();
            msg.obj = mTextView;
            handler.sendMessageDelayed(msg, 1000);
        }
    }


    /**
     * Created by load() on the calling thread's Looper and set to null by closeAd and destroy.
     * addCloseButton, handleMessage and showAd all treat null as the end of the ad's life.
     */
    protected Handler handler;

    public void setRotate(boolean rotate) {

    }

    /**
     * The message is copied because the dispatched one is recycled after this call and cannot be
     * sent again. Returning false also lets the Handler's own empty handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (this.handler == null)
            return false;
        Message mg = new Message();
        mg.what = msg.what;
        mg.obj = msg.obj;
        if ((msg.what == MsgWhat.MSG_SKIP_COUNTDOWN.ordinal())) {
            TextView textView = (TextView) msg.obj;
            // Reads the count back from the text view. Starting at "5", ticks show 4, 3, 2, 1, 0,
            // and the tick after 0 closes the ad, about six seconds after the button was added,
            // provided shouldCountDown allowed each step.
            int count = Integer.parseInt(textView.getText().toString());
            if (count != 0) {
                handler.sendMessageDelayed(mg, 1000);
                // Ticks are re-posted even when shouldCountDown is false. The countdown then
                // pauses instead of stopping.
                if (BitmapUtils.shouldCountDown(context)) {
                    count--;
                    textView.setText(Integer.toString(count));
                }
            } else
                closeAd();
        } else if ((msg.what == MsgWhat.MSG_TRACK_SHOW.ordinal())) {
            ApiLogger.logDebug(placement, "满足条件，开始上报展示.");
            // Removes any queued show-tracking messages, so repeated showAd calls report
            // Track_Show once per burst.
            this.handler.removeMessages(msg.what);
            ApiLogger.logDebug(placement, "mApiID ： " + apiId + "  data.getActionType() : " + adData.getActionType());
            // Show tracking is skipped for apiId 23, and for apiId 22 unless the action type is 2.
            // Because of short-circuit evaluation, the action type is parsed only when apiId is
            // 22. ShowAPI is reported either way.
            if ((this.apiId == 23)
                    || ((this.apiId == 22) && (2 != Integer.parseInt(this.adData.getActionType())))) {
                ApiLogger.logDebug(placement, "do not track show");
            } else {
                ApiLogger.logDebug(placement, "track show");
                tracker.track(adData, "Track_Show");
            }
            setAdStatus(AdStatus.ShowAPI);
        }
        return false;
    }

    /**
     * onHidden and CloseAPI run first, so the delegate hears about the close while the views still
     * exist. Then the WebView is destroyed, pending countdown and tracking messages are dropped,
     * and the container is detached and released. A second call reports CloseAPI again and stops
     * at the null container.
     */
    public void closeAd() {
        ApiLogger.logDebug(placement, "关闭广告");
        onHidden();
        setAdStatus(AdStatus.CloseAPI);
        if (this.adContainer == null)
            return;
        if (this.adData != null && "html".equals(adData.getAdType())) {
            WebView webView = (WebView) BitmapUtils.findChildById(this.adContainer, 101);
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        this.adContainer.removeAllViews();
        ViewGroup viewGroup = (ViewGroup) this.adContainer.getParent();
        if (viewGroup != null)
            viewGroup.removeView(this.adContainer);
        this.adContainer = null;
    }

    public void onHidden() {
    }

    /**
     * The tracker is created once and kept. appID and apiLoc must not be null because they are
     * trimmed. Loaded data arrives through onAdClick and errors through onAdError, and both are
     * ignored once the Activity is finishing or the context has been cleared.
     */
    protected void loadApiData(int apiID, String appID, String apiLoc) {
        if (this.tracker == null) {
            tracker = new AdTracker(context, volleyQueue, apiID, placement);
        }

        AdLoader loder = new AdLoader(context, placement);
        String trackUrl = RequestUrlBuilder.buildUrl(context, placement, "Track_request", apiID);
        loder.requestAd(apiID, appID.trim(), apiLoc.trim(), trackUrl, new AdCallback2() {
            @Override
            public void onAdClick(final AdData adData) {
                if (context == null || ((Activity) context).isFinishing())
                    return;
                // This callback delivers the loaded ad data, not a click, and passes it on to
                // onDataLoaded.
                onDataLoaded(adData);
            }

            @Override
            public void onAdError(String errorMessage) {
                if (context == null || ((Activity) context).isFinishing())
                    return;
                notifyStatus(BaseView.AdStatus.LoadAPIFail, "API数据请求错误:" + errorMessage);
            }
        });
    }

    /**
     * Stores the status before any callback, so isAdReady and showAd called from inside the
     * delegate see the new value. RequestStart, LoadAPICuccess and Destory are only stored.
     */
    protected void notifyStatus(AdStatus status, String message) {
        this.adStatus = status;
        if (AdStatus.RequestStart.equals(status)) {

        } else if (AdStatus.LoadAPICuccess.equals(status)) {

        } else if (AdStatus.LoadAPIFail.equals(status)) {
            ApiLogger.logDebug(placement, "API请求失败:" + message);
            getDelegate().onRecieveFailed(this, message);
        } else if (AdStatus.RequestFail.equals(status)) {
            ApiLogger.logDebug(placement, "广告请求失败:" + message);
            getDelegate().onRecieveFailed(this, message);
        } else if (AdStatus.RequestSuccess.equals(status)) {
            ApiLogger.logDebug(placement, "广告请求成功");
            // Draw tracking fires on every RequestSuccess. Placements itst, video and feeds wait
            // for an explicit showAd, while all others are shown immediately.
            tracker.track(adData, "Track_draw");
            getDelegate().onRecieveSuccess(this);
            if (!(("itst".equals(placement)) || ("video".equals(placement)) || ("feeds".equals(placement)))) {
                this.showAd();
            }
        } else if (AdStatus.ShowAPI.equals(status)) {
            getDelegate().onDisplayed(this);
        } else if (AdStatus.ClickAPI.equals(status)) {
            getDelegate().onClicked(this);
        } else if (AdStatus.CloseAPI.equals(status)) {
            getDelegate().onClosedAd(this);
        } else if (AdStatus.Destory.equals(status)) {

        } else if (AdStatus.Complete.equals(status)) {
            getDelegate().onCompleted(this);
        }
    }

    protected void setAdStatus(AdStatus status) {
        notifyStatus(status, "");
    }

    /**
     * Must be the first call. It creates the handler, which needs a Looper on the current thread,
     * and the hidden container, then starts the data request. onLoadComplete runs once loadApiData
     * returns.
     */
    public void load() {
        this.handler = new Handler(this);
        adContainer = new RelativeLayout(context);
        adContainer.setVisibility(View.GONE);
        ApiLogger.logDebug(placement, "load mApiID : " + this.apiId);
        this.loadApiData(apiId, appId, locationId);
        onLoadComplete();
    }

    /**
     * Reports LoadAPICuccess, tags the data with this placement and dispatches by ad type. A local
     * ad without a bitmap only re-initialises the local assets and reports nothing, and unknown ad
     * types do nothing.
     */
    private void onDataLoaded(AdData data) {
        ApiLogger.logDebug(placement, "数据获取成功，开始处理数据。");
        setAdStatus(AdStatus.LoadAPICuccess);
        data.setPlacement(placement);

        this.adData = data;


        if (this.adData.isLocalAd()) {
            Bitmap bitmap = this.adData.getLocalBitmap();
            if (bitmap != null) {
                this.showBitmap(bitmap);
            } else {
                LocalAssetLoader.saveAssetsZipPath(null);
                LocalAssetLoader.initLocalImg(context);
            }
        } else if ("html".equals(this.adData.getAdType())) {
            loadHtmlAd();
        } else if ("img".equals(this.adData.getAdType())) {
            loadImageAd();
        } else if ("txt".equals(this.adData.getAdType())) {
            onTextLoaded();
        } else if ("img_txt".equals(this.adData.getAdType())) {
            onImageLoaded(null);
        } else if ("video".equals(this.adData.getAdType())) {
            onVideoLoaded();
        }
    }

    /**
     * Refuses to show before RequestSuccess or after the handler is gone, for example after
     * closeAd. Video ads only call playVideo and leave the container's visibility unchanged, while
     * others make the container visible and call onShown.
     */
    public boolean showAd() {
        if (this.adStatus == null || this.adStatus.ordinal() < AdStatus.RequestSuccess.ordinal() || this.handler == null) {
            ApiLogger.logDebug(placement, "广告未加载成功，请确定在加载成功之后在调用show函数");
            return false;
        }
        ApiLogger.logDebug(placement, " data.getIsVideoAd() : " + adData.getIsVideoAd() + "  data.getAdType() : " + adData.getAdType());
        if (adData.getIsVideoAd() && "video".equals(adData.getAdType())) {
            playVideo();
        } else {
            if (adData.getPlacement() == "itst") {
                if (logoBitmap != null)
                    showBitmap(logoBitmap);
            }
            this.adContainer.setVisibility(View.VISIBLE);
            onShown(adContainer);
        }
        ApiLogger.logDebug(placement, "广告View设置为Visible");
        // Show tracking runs on a later turn of the handler's loop, not inside this call. Repeated
        // calls before it runs collapse into one report.
        Message msg = new Message();
        msg.what = MsgWhat.MSG_TRACK_SHOW.ordinal();
        this.handler.sendMessage(msg);

        return true;
    }

    /**
     * Destory is stored at once on the calling thread, while the teardown is posted to the UI
     * thread. Clearing the context last makes later network and download callbacks bail out at
     * their context checks.
     */
    public void destroy() {
        ApiLogger.logDebug(placement, "销毁广告:onDestroy");
        setAdStatus(AdStatus.Destory);
        if (context == null) {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With the delegate cleared, any later status goes to the logging callback from
                // getDelegate.
                if (delegate != null) {
                    delegate = null;
                }
                if (adContainer != null) {
                    if (adData != null && "html".equals(adData.getAdType())) {
                        WebView webview = (WebView) BitmapUtils.findChildById(adContainer, 101);
                        webview.clearHistory();
                        webview.clearCache(true);
                        webview.destroy();
                    }
                    adContainer.removeAllViews();
                    ViewGroup viewGroup = (ViewGroup) adContainer.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeView(adContainer);
                        adContainer = null;
                    }
                }
                // Drops a pending countdown or show-tracking message so it cannot fire on a
                // destroyed ad.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                context = null;
            }
        });
    }

}
