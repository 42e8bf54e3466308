/*
 * Loads and shows a splash ad through the NGA SDK. startRequestAd splits adIdVals into app and
 * position ids and posts a SplashLoader to the UI thread. The loader reaches initSplash, directly
 * or via InitCallback, and initSplash binds properties to rootView and loads the ad. The listener
 * maps SDK events to the base class notify methods. A timeout sets isTimeOut and finishes, and
 * ready and show callbacks check that flag.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import ads.dau.config.AdConfig2;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdListener2;
import ads.debug.AdsDebugHelper;

public class SplashAd extends AdSplashBase {
	private static String TAG = SplashAd.ADPLAT_ID+"------Ali Splash ";
	public static final int ADPLAT_ID = 654;//平台id
	private long startTime;
	NGASDK ngasdk;
	private NGAWelcomeProperties properties;
	private boolean adIsLoaded =false;
	public SplashAd(ViewGroup viewGroup, Context context, AdConfig2 adzConfig, AdPlatConfig adPlatConfig, AdListener2 adListener2) {
		super(viewGroup, context, adzConfig, adPlatConfig, adListener2);
	}

	@Override
	public boolean startRequestAd() {
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){//android版本低于23,bugly 阿里广告报错过高
			log("android版本低于23,bugly 阿里广告报错过高");
			return false;
		}
		log("开屏广告开始");
		startTime = System.currentTimeMillis();
		// adIdVals must hold "appId,positionId". Fewer than two parts, or an empty part, fails the
		// request, and extra parts are ignored: "a,b,c" yields a and b.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if (ids.length >= 2) {
			String appid = ids[0];
			String poitionId = ids[1];
			log(" appid : " + appid);
			log(" pid : " + poitionId);
			if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(poitionId)) {
				return false;
			}

			// ctx must be an Activity. True means only that the load was posted to the UI thread.
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				((Activity)ctx).runOnUiThread(new SplashLoader(this,appid,poitionId));
				return true;
			}
		}
		return false;
	}

	@Override
	public int getCostomSkipOutTime() {
		return 5000;
	}
	final void log(String str) {
		// TAG is rebuilt from the configured platId on every call, so the log prefix follows the
		// config rather than ADPLAT_ID.
		TAG = adPlatConfig.platId + "------Ali Splash ";
		AdsDebugHelper.LogDByDebug(TAG+str);
	}

	/**
	 * Detaches the listener from properties before dropping both, so properties no longer reach
	 * this ad. With ngasdk null, a load that is still posted is skipped.
	 */
	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		if(ngasdk!=null){
			ngasdk = null;
		}
		if(properties!=null){
			properties.setListener(null);
			properties = null;
		}

		if(SplashAdListener!=null){
			SplashAdListener =null;
		}
	}

	@Override
	public void requestTimeOut() {
		log("requestTimeOut");
		// The flag is set before finish so the isTimeOut checks in initSplash, onReadyAd and
		// onShowAd stop further work.
		isTimeOut = true;
		finish();
	}
	final void initSplash(final String appid, final String poitionId) {
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			if(isTimeOut){
				return ;
			}
			// Marks the SDK initialized, so later SplashLoader runs skip init and call initSplash
			// directly.
			AliSdkManager.getInstance().setInit(true);
			log("init ali success");
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The load happens only while both rootView and ngasdk are still set.
					if (rootView != null && ngasdk != null) {
						properties = new NGAWelcomeProperties((Activity) ctx, appid, poitionId, rootView);
						properties.setListener(SplashAdListener);
						ngasdk.loadAd(properties);
					}
				}
			});
		}
	}
	private NGAWelcomeListener SplashAdListener = new NGAWelcomeListener() {
		@Override
		public void onClickAd() {
			log("onClickAd");
			notifyClickAd();
		}

		@Override
		public void onCloseAd() {
			log("onCloseAd");
			notifyCloseAd();
		}

		@Override
		public void onErrorAd(int errorCode, String errorMsg) {
			log("onErrorAd errorCode:"+errorCode+", message:"+errorMsg);
			notifyRequestAdFail(errorMsg);
		}

		@Override
		public <T extends NGAdController> void onReadyAd(T ngAdController) {
			log("onReadyAd");
			if (ctx != null && !((Activity) ctx).isFinishing()) {
				if(isTimeOut){
					return;
				}
				// Success is reported and adIsLoaded set before showAd, so onShowAd does not
				// report success a second time.
				notifyRequestAdSuccess();
				adIsLoaded =true;
				ngAdController.showAd();
			}
		}

		@Override
		public void onRequestAd() {
			log("onRequestAd");
		}

		@Override
		public void onShowAd() {
			log("onShowAd time:"+String.valueOf(System.currentTimeMillis() - startTime));
			if(isTimeOut){
				return;
			}
			// If onShowAd arrives without an earlier onReadyAd, success is reported first, so
			// success always precedes the show.
			if(!adIsLoaded){
				notifyRequestAdSuccess();
			}
			adIsLoaded = true;
			notifyShowAd();
		}

		@Override
		public void onTimeTickAd(long l) {

		}
	};

}
