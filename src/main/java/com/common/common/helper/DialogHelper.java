package com.common.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plain dialogs shown by the SDK.
 */
public class DialogHelper {

    /**
     * Shows the page at url in a dialog with the given title and a close button. context must be
     * an Activity.
     */
    public static void showWebDialog(Context context, String url, String title) {
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(webView)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.show();
    }
}
