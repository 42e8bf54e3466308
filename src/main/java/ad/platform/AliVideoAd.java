/*
 * Adapts the Ali NGA SDK video ad to VideoAdapter. startRequestAd parses appId and pid, then posts
 * AliInitAndRequest, which inits the SDK if needed before requestAd calls loadAd with mAdListener.
 * The listener stores the ready controller for startShowAd, and reports the reward at close.
 */
package ad.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import ads.debug.AdsDebugHelper;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;
import ads.dau.config.AdConfig;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdSettings;

/**
 * 填写的adidval组成    appid,pid
 * 例如            APP_ID,PID
 */

public class AliVideoAd extends VideoAdapter {
	public static final int ADPLAT_ID = 654;
	private static String TAG = ADPLAT_ID+"------Ali Video ";
	private NGAdController controller;
	// 视频广告加载是否成功
	private boolean isloaded;
	private Boolean isReward = false;
	
	public AliVideoAd(Context context, AdConfig scc,AdPlatConfig platConfig,AdSettings mAdConfig) {
		super(context, scc,platConfig,mAdConfig);
	}

	/**
	 * Rebuilds TAG from the configured platId on each call, so the prefix follows the config
	 * rather than ADPLAT_ID.
	 */
	final void log(String msg) {
		TAG = adPlatConfig.platId + "------Ali Video  ";
		AdsDebugHelper.LogDByDebug(TAG + msg);
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		if(mAdListener != null){
			mAdListener = null;
		}
	}


	@Override
	public boolean startRequestAd(){
		// Requests are refused on API level 23 and below.
		if(Build.VERSION.SDK_INT<=23){
			log("android版本低于23,bugly 阿里广告报错过高");
			return false;
		}
		log("广告开始");
		isloaded = false;
		// adIdVals is read as "appId,pid", e.g. "A,B" gives appId A and pid B; extra fields are
		// ignored, and fewer than two return false.
		String[] vals = adPlatConfig.adIdVals.split(",");
		if(vals.length>=2) {
			String appId = vals[0];
			String pid = vals[1];
			log("appid : "+appId);
			log("pid : "+pid);
			// ctx must be an Activity; a finishing one aborts the request.
			if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(pid) || ctx == null || ((Activity) ctx).isFinishing()
					){
				return false;
			}
			((Activity)ctx).runOnUiThread(new AliInitAndRequest(this, appId, pid));
			return true;
		}
		return false;
	}

	public void requestAd(String appId, String pid){
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		// Skips loading once isTimeOut is set, e.g. when init finishes after the timeout.
		if (isTimeOut) {
			return;
		}
		NGAVideoProperties mProperties = new NGAVideoProperties((Activity) ctx, appId, pid);
		mProperties.setListener(mAdListener);
		NGASDKFactory.getNGASDK().loadAd(mProperties);
	}

	@Override
	public void requestTimeOut() {
		finish();
	}

	@Override
	public void startShowAd() {
		((Activity)ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// controller is set only by onReadyAd with a cached ad, so showing does nothing
				// before load or after close.
				if (controller != null) {
					controller.showAd();
				}
			}
		});
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}
	
	
	private NGAVideoListener mAdListener = new NGAVideoListener() {

		/**
		 * 请求广告
		 **/
		@Override
		public void onRequestAd() {
			log("onRequestAd");
		}

		/**
		 * 广告加载成功
		 **/
		@Override
		public  <T extends NGAdController>  void onReadyAd(T adController) {
			log("onReadyAd");
			if (null == ctx || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (null != adController) {
				// A controller without a cached ad is neither loaded nor reported as success or
				// failure.
				if (((NGAVideoController)adController).hasCacheAd()){
					isloaded = true;
					controller = adController;
					notifyRequestAdSuccess();
				}
			}
		}

		/**
		 * 广告出错
		 * @param errorCode 错误码
		 * @param message 错误提示
		 **/
		@Override
		public void onErrorAd(int errorCode, String message) {
			log("onErrorAd code=" + errorCode);
			notifyRequestAdFail(message);
		}

		/**
		 * 显示广告
		 **/
		@Override
		public void onShowAd() {
			log("onShowAd");
			notifyVideoStarted();
		}

		/**
		 * 点击广告
		 **/
		@Override
		public void onClickAd() {
			log("onClickAd");
			notifyClickAd();
		}

		/**
		 * 关闭广告
		 **/
		@Override
		public void onCloseAd() {
			log("onCloseAd");
			isloaded = false;
			controller = null;
			notifyVideoCompleted();
			// The reward is granted only if onCompletedAd fired before close, and the flag is
			// reset for the next ad.
			if(isReward){
				notifyVideoRewarded("");
				log("onCompletedAd:notifyVideoRewarded");
				isReward = false;
			}
			// The close notice goes out 100 ms later via this thread's Looper, after the completed
			// and rewarded notices.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					notifyCloseVideoAd();
				}

			}, 100);

		}

		/**
		 * 广告播放完毕
		 **/
		@Override
		public void onCompletedAd() {
			log("onCompletedAd");
			// Only sets the flag; onCloseAd reports the reward.
			isReward = true;
		}

	};
}
