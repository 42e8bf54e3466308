/*
 * Shows one web page in a full-screen Activity whose views are all built in code. The layout is a
 * header with a back image, the page title and a close label, then a thin green progress strip,
 * then the WebView above a bottom bar that closes the screen. onCreate reads the onlineUrl and
 * offlineUrl extras and picks a starting URL. The WebViewClient switches to the offline URL when a
 * load fails, and the WebChromeClient drives the strip width and the title. The back key and the
 * back image share handleBack, the close controls share finish, and onDestroy detaches and
 * destroys the WebView.
 */
package com.common.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.ct.CtUrlHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.webview.FixedWebViewClient;

public class WebviewAct extends Activity {
	private WebView webView;
	private LinearLayout rootLayout;
	private TextView titleView;
	private LinearLayout progressBar;
	private int screenWidth;
	private String onlineUrl;
    private String offlineUrl;
    private String currentUrl;
	/**
	 * Strip height in pixels, used both by the reset at page start and by every progress update.
	 */
	private final int progressHeight = 4;// 进度条高度

    /**
     * Wraps a green rectangle in a horizontal ClipDrawable, which draws only the share of its
     * width set by its level (0 to 10000), so a caller shows progress by setting the level.
     */
    public static LayerDrawable getProgressBarLayerDrawable() {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(0);
        bg.setColor(Color.rgb(83, 189, 76));
        ClipDrawable[] layers = { new ClipDrawable(bg, 2,
                ClipDrawable.HORIZONTAL) };
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        return layerDrawable;
    }


    /**
	 * 初始化webview各项参数
	 * 
	 * @param webView
	 */
	public void initWebViewSettings(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= 17) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webSettings.setDomStorageEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	/*
	 * valid webclient对象
	 */
	private WebViewClient webViewClient = new FixedWebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Resets the strip to zero width at the start of every load, so it grows from empty
			// again, for example after the offline fallback.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, progressHeight);
			progressBar.setLayoutParams(layoutParams);
			super.onPageStarted(view, url, favicon);
		}

        // This overload runs on API 21 and later. The four-argument one below covers older
        // versions. Both funnel main-frame errors into fallbackToOffline, which switches at most once.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of subresources are ignored, so a broken image or script does not replace
            // the page.
            if (request.isForMainFrame()) {
                fallbackToOffline();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            fallbackToOffline();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            // A certificate error on any load is treated like a failed page and triggers the
            // fallback.
            fallbackToOffline();
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true marks the link as handled, so an empty URL loads nothing.
            if (TextUtils.isEmpty(url)) {
                UserAppHelper.LogD("URL为空");
                return true;
            }
            // Every other link is loaded into this same WebView instead of being passed to another
            // app.
            view.loadUrl(url);
            return true;
		}

	};
	/*
	 * WebChromeClient对象
	 */
	private WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The width scales with the percentage: for example, screenWidth 1080 at progress 45
			// gives 486 px, and at 100 the strip spans the whole screen.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (screenWidth * (newProgress / 100f)), progressHeight);
			progressBar.setLayoutParams(layoutParams);
			super.onProgressChanged(view, newProgress);
		}

		// Matches the WebChromeClient signature, so it overrides the base method even without the
		// annotation; the header shows each page title as it arrives.
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new LinearLayout(this);
		rootLayout.setBackgroundColor(Color.argb(255, 30, 30, 30));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		this.setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		/**
		 * setup data..
		 */
		Bundle extras = getIntent().getExtras();
		onlineUrl = extras.getString("onlineUrl");
        offlineUrl = extras.getString("offlineUrl");
        String ipaddress = NetworkHelper.getIpAddress(UserAppEnv.getAppMain());
        // Offline is the default; online is used only when both a local IP address and an online
        // URL are present, so a device with no IP address gets offline even when an online URL is
        // given.
        currentUrl = offlineUrl;
        if (!TextUtils.isEmpty(ipaddress)
                && !TextUtils.isEmpty(onlineUrl)) {
            currentUrl = onlineUrl;//都不为空
        }
		setupViews(currentUrl);
	}

    /**
     * The guards let the switch happen at most once and only when there is an offline URL to go
     * to. Once currentUrl equals offlineUrl, errors on the offline page itself return early
     * instead of reloading it again and again.
     */
    private void fallbackToOffline() {
        if (webView == null)
            return;
        if (TextUtils.isEmpty(offlineUrl))
            return;
        if (TextUtils.isEmpty(currentUrl))
            return;
        if (currentUrl.equals(offlineUrl))
            return;
        currentUrl = offlineUrl;
        webView.loadUrl(currentUrl);
        UserAppHelper.showToast(this, "打开失败");
    }

    /**
     * Back is acted on at key-up; returning true keeps the default handling from also closing the
     * Activity.
     */
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back at key-down keeps the default handling from starting there, so the press
		// is acted on only in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理返回事件
	 */
	private void handleBack() {
		if (webView.getProgress() < 100) {
			webView.stopLoading();
			return;
		}
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			this.finish();
		}
	}
	/**
	 * 初始化界面元素
	 */
	private void setupViews(String url) {
		// Measured before the WebView exists, because onProgressChanged scales the strip against
		// it.
		screenWidth = BaseActivityHelper.getScreenWidth(this);

		/**
		 * header
		 */
		{
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			RelativeLayout bodyLayout = new RelativeLayout(this);
			bodyLayout.setPadding(15, 15, 15, 15);
			bodyLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
			rootLayout.addView(bodyLayout, params);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			ImageView imageView = new ImageView(this);
			int resourceID = CtUrlHelper.getIdByName("drawable", "back");
			imageView.setBackgroundResource(resourceID);
			bodyLayout.addView(imageView, layoutParams);
			imageView.setOnClickListener(backClickListener);

			// The title box is centered and 60% of the screen wide, e.g. 648 px on a 1080 px
			// screen; being single-line with an end ellipsis, a long title is cut off instead of
			// spreading across the header.
			layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * 0.60),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			titleView = new TextView(this);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setGravity(Gravity.CENTER);
			titleView.setText("");
			titleView.setTextColor(Color.parseColor("#333333"));
			bodyLayout.addView(titleView, layoutParams);

			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			TextView closeText = new TextView(this);
			closeText.setText(CtUrlHelper.getIdByName("string", "dbt_close"));
			closeText.setTextColor(Color.parseColor("#333333"));
			bodyLayout.addView(closeText, layoutParams);

			closeText.setOnClickListener(closeClickListener);
		}

		// The strip sits between the header and the page in the vertical root, and stays at zero
		// width until a load reports progress.
		progressBar = new LinearLayout(this);
		progressBar.setBackgroundColor(Color.argb(255, 0, 225, 0));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, progressHeight);

		rootLayout.addView(progressBar, layoutParams);

		RelativeLayout bodyLayout = new RelativeLayout(this);
		bodyLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
		rootLayout.addView(bodyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		/**
		 * 知道了提示
		 */

		int bottomHeight = CommonUtil.dip2px(this, 45);
		LinearLayout ll = new LinearLayout(this);
		ll.setBackgroundColor(Color.argb(255, 153, 204, 255));
		// An explicit id lets the WebView's ABOVE rule refer to this bar, so the page fills the
		// space between the strip and the bar.
		ll.setId(10000);
		ll.setOnClickListener(closeClickListener);
		RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottomHeight);
		llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		bodyLayout.addView(ll, llParams);

		TextView know = new TextView(this);
		know.setText(CtUrlHelper.getIdByName("string", "dbt_know"));
		know.setGravity(Gravity.CENTER);
		know.setTextColor(Color.argb(255, 255, 255, 255));
		// Paint.setTextSize takes raw pixels, with no density scaling.
		know.getPaint().setTextSize(36);
		ll.addView(know, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		/**
		 * contentView
		 */

		webView = new WebView(getApplicationContext());
		initWebViewSettings(webView);
		webView.setHorizontalScrollBarEnabled(false);// 设置不显示水平滚动条
		webView.setVerticalScrollBarEnabled(false);// 设置不显示垂直滚动条
		webView.loadUrl(url);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);

		RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayoutParams.addRule(RelativeLayout.ABOVE, ll.getId());

		bodyLayout.addView(webView, contentLayoutParams);
	}

	@Override
	public void finish() {
		// Each close path in this class ends here: back with no history, the close label and the
		// bottom bar. It assumes setupViews has created webView, and clearCache(true) also removes
		// cached files on disk.
		webView.clearHistory();
		webView.clearCache(true);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The WebView is taken out of its parent first, so it is no longer attached to the
			// layout when destroy runs.
			ViewGroup parent = (ViewGroup) webView.getParent();
			if (parent != null) {
				parent.removeView(webView);
			}
			webView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * 返回事件
	 */
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleBack();
		}
	};

	/**
	 * 关闭事件
	 */
	View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
