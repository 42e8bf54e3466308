/*
 * WebView for web content. The constructor keeps the context and runs initWebView, which enables
 * JavaScript, DOM storage, automatic image loading and script-opened windows, hides the scrollbars
 * and installs DownloadHandler. Version checks guard the media autoplay and mixed-content
 * settings. loadUrl and onTouchEvent only pass through to WebView.
 */
package com.renralin.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
public class CustomWebView extends WebView {
    private static final String TAG = "API CustomWebView";
    private Context context;

    public CustomWebView(Context ctx) {
        super(ctx);
        context = ctx;
        initWebView();
    }

    private void setWebViewSetting(WebView view) {
        WebSettings webSetting = view.getSettings();
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 17)
            webSetting.setMediaPlaybackRequiresUserGesture(false);      //设为false,播放视频无需用户点击
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21. Compatibility mode lets an https page load
        // some http content.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void initWebView() {
        setWebViewSetting(this);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        // The WebView does not save downloads itself; DownloadHandler passes the url to another
        // app instead.
        this.setDownloadListener(new DownloadHandler());


        // The listener removes itself on the first pre-draw and returns true so that frame is
        // still drawn. It has no other effect.
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private class DownloadHandler implements DownloadListener {
        DownloadHandler() {
        }

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // A null or empty url is logged and ignored, so Uri.parse never sees it.
            if(url == null || url.length() == 0) {
                ApiLogger.logDebug("API", "onDownloadStart url is null");
                return;
            }
            try {
                ApiLogger.logDebug("API", "onDownloadStart url :" +url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the stored context need not be an Activity. If no app
                // handles the uri, startActivity throws, and the catch below prints the error.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
