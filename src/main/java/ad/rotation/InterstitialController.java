/*
 * Runs interstitial ads for one ad slot and relays every adapter event back to a single
 * AdsCallback. Adapters are built by reflection from the classes registered under "inters", and
 * each one gets this controller as its AdCoreListener, so adapter load, show, click, close and
 * failure events come back through the on* methods. show() reports a request, asks the base class
 * to show, and on success starts a timeout (TimeShowRunnable) that onShowAd cancels. Closing an ad
 * starts a new round of adapter requests. The orientation captured at each show is compared with
 * orientations passed to onConfigChanged to decide whether an adapter needs reloading.
 */
package ad.rotation;

import ads.dau.manager.DAUAdzManager;
import ads.debug.AdsDebugHelper;

import ad.platform.BaseAdAdapter;
import ad.platform.InterstitialAdAdapter;

import ads.dau.config.AdInterstitialConfig;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdCoreListener;
import ads.dau.listener.AdsCallback;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import java.lang.reflect.Constructor;

public class InterstitialController extends VideoControllerBase implements AdCoreListener {

	String logTag = "DAUInterstitialController";
	Context context;
	AdsCallback callback;
	private int mLoadOrientation = Configuration.ORIENTATION_PORTRAIT;
	private int mShowOrientation = Configuration.ORIENTATION_PORTRAIT;

	/**
	 * Timeout fallback, posted only after a successful show call. It fires only if onShowAd has
	 * not removed it first. It then sends event 4, handle(0) and onShowDelay to the current
	 * adapter. It clears currentAdapter afterwards so that a second run does nothing.
	 */
	private Runnable TimeShowRunnable = new Runnable() {

		@Override
		public void run() {
			if (currentAdapter != null) {
				int platId = currentAdapter.getAdPlatId();
				log(" inter TimeShowRunnable platId " + platId);
				currentAdapter.adsOnNewEvent(4);
				currentAdapter.handle(0);
				currentAdapter.onShowDelay();
				currentAdapter = null;
			}
		}
	};

	public InterstitialController(AdInterstitialConfig config, Context context, AdsCallback callback) {
		this.config = config;
		this.context = context;
		this.callback = callback;
		// The adapter classes are looked up while AdType is still "inters". The relabelling below
		// affects only what log() and later readers of AdType see. For example, an adzCode of "x4"
		// becomes "time inters", but a code containing both "2" and "4" becomes "home inters"
		// because the first branch wins.
		this.AdType = "inters";
		this.adapters = DAUAdzManager.getInstance().getAdapterClass().get(AdType);
		if (config.adzCode.contains("2") || config.adzCode.contains("3")) {
			AdType = "home inters";
		} else if (config.adzCode.contains("4")) {
			AdType = "time inters";
		}
		// Base initialisation runs only after config, context, callback, adapters and the final
		// AdType are all set.
		super.init(context);
	}

	@Override
	public BaseAdAdapter newDAUAdsdapter(Class<?> adsAdapter, AdPlatConfig c) {
		try {
			// Every registered adapter class must expose a public constructor taking (Context,
			// AdInterstitialConfig, AdPlatConfig, AdCoreListener) and must be an
			// InterstitialAdAdapter. Any reflection or cast failure is printed and yields null.
			Constructor mConstructor = adsAdapter.getConstructor(Context.class, AdInterstitialConfig.class,
					AdPlatConfig.class, AdCoreListener.class);
			InterstitialAdAdapter oAsapter = (InterstitialAdAdapter) mConstructor
					.newInstance(context, config, c, this);
			return oAsapter;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void log(String s) {
		AdsDebugHelper.LogDByDebug(logTag + "-" + AdType + "-" + s);
	}

	private boolean needReload(InterstitialAdAdapter adapter) {
		// True only when the adapter opts in and the orientation last given to onConfigChanged
		// differs from the one captured at the last show. For example, if portrait was captured
		// and onConfigChanged(ORIENTATION_LANDSCAPE) was called, the result is true for an
		// opting-in adapter.
		return adapter.reLoadByConfigChang() && mShowOrientation != mLoadOrientation;
	}

	public void show() {
		if (null == config) {
			return;
		}
		reportIntersRequest();
		super.show(new ShowCallback() {

			@Override
			public void onAdSuccessShow() {
				// If the adapter reports onShowAd before this delay ends, the runnable is removed
				// and never fires.
				mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
			}

			@Override
			public void onAdFailedToShow(String s) {

			}
		});
		// This runs after super.show, so mLoadOrientation holds the device orientation at the most
		// recent show call.
		setOrientation();
	}

	private int getShowOutTime() {
		// Uses the current adapter's own timeout when there is one, and otherwise the base class
		// default.
		if (currentAdapter != null) {
			return currentAdapter.getShowOutTime();
		}
		return super.defaultShowOutTime;
	}

	private void reportIntersRequest() {
		log("DAUInterstitialController reportIntersRequest");
		super.reportPlatformRequest();
	}

	private void reportIntersBack() {
		log("DAUInterstitialController reportIntersBack");
		if (null == config) {
			return;
		}
		super.reportPlatformBack();
	}

	@Override
	public void onReceiveAdSuccess(InterstitialAdAdapter adapter) {
		super.onAdLoaded(adapter);
		callback.onReceiveAdSuccess();
	}

	@Override
	public void onShowAd(InterstitialAdAdapter adapter) {
		if (mHandler != null) {
			// Cancelling here keeps the timeout path from firing for a show that did happen.
			mHandler.removeCallbacks(TimeShowRunnable);
		}
		reportIntersBack();
		callback.onShowAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String error) {
		callback.onReceiveAdFailed(error);
	}

	@Override
	public void onReceiveAdFailed(InterstitialAdAdapter adapter, String error) {
		log("onReceiveAdFailed adapter " + adapter);
		// The callback is not told here. Its onReceiveAdFailed is reached only through
		// notifyReceiveAdFailed.
		super.checkRequestComplete();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCloseAd(InterstitialAdAdapter adapter) {
		// The callback hears about the close first, then the base class handles it, and then
		// adapters are requested again so the next interstitial starts loading.
		callback.onCloseAd();
		super.onAdClosed(adapter);
		requestAdapters();
	}

	@Override
	public void onClickAd(InterstitialAdAdapter adapter) {
		callback.onClickAd();
	}

	public void onConfigChanged(int orientation) {
		// This only records the orientation; the comparison happens in needReload.
		mShowOrientation = orientation;
	}

	private void setOrientation() {
		if (context == null || context.getResources() == null) {
			return;
		}
		mLoadOrientation = context.getResources().getConfiguration().orientation;
	}

	public void close() {
		// After this, setOrientation returns early and newly built adapters receive a null
		// Context.
		context = null;
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
	}
}
