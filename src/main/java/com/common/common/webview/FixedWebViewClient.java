/*
 * WebViewClient that handles a lost WebView renderer. On API 26 and above it detaches and destroys
 * the WebView when the renderer crashed, and reports the loss as handled. Each branch is logged.
 */
package com.common.common.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.common.utils.LogUtil;

public class FixedWebViewClient extends WebViewClient {
    /**
     * Declared final, so subclasses cannot change this handling; returning true tells the system
     * the app dealt with the loss, while returning false lets it end the app process.
     */
    @TargetApi(26)
    @Override
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        logSi("onRenderProcessGone: super");
        super.onRenderProcessGone(webView, detail);
        if (Build.VERSION.SDK_INT >= 26) {
            logSi("onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            if (detail.didCrash()) {
                logSi("onRenderProcessGone: detail.didCrash(): true");
                ViewGroup parent = (ViewGroup) webView.getParent();
                // The view is removed from its parent before destroy, so the hierarchy does not
                // keep a dead WebView; the cast assumes the parent is a ViewGroup.
                parent.removeView(webView);
                webView.destroy();
                logSi("onRenderProcessGone: return: true");
            } else {
                logSi("onRenderProcessGone: detail.didCrash(): false");
            }
            // True even when the renderer was killed rather than crashed, and in that case the
            // WebView is left in place.
            return true;
        }
        logSi("onRenderProcessGone: detail.didCrash(): return :false");
        return false;
    }

    private void logSi(String msg) {
        LogUtil.d("FixedWebViewClient", msg);
    }
}
