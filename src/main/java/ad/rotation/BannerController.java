/*
 * Runs a rotating banner ad slot inside a container view. show() tears down earlier state, creates
 * a new container and starts requests through the base class. newDAUAdsdapter builds each platform
 * adapter by reflection and hands it that container, with this controller as its listener. When an
 * adapter reports it is shown, onShowAd may add a close button, finishes the adapter shown before
 * and keeps the new one. Pressing the close button hides the container and pauses requests, then
 * restores both after a delay; the close timestamp is static and shared by every instance.
 */
package ad.rotation;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.BannerAdConfig;
import ads.dau.listener.BannerAdListener;
import ads.dau.listener.BannerCallback;
import ads.dau.manager.DAUAdzManager;
import ad.platform.AbstractBannerAd;
import ad.platform.BaseAdAdapter;
import ads.debug.AdsDebugHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.common.common.ConstantLookup;
import com.common.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BannerController extends BannerControllerBase implements
		BannerAdListener {
	  String logTag = "DAUBannerController";
	  Context context;
	  BannerCallback listener;
	  
	  com.jh.view.BannerContainerView adView;
	
	public BannerController(BannerAdConfig config, Context context,
			BannerCallback callback) {
		this.config = config;
		this.context = context;
		this.listener = callback;
		AdType = "banner";
		// AdType must be set before this line because it is the key for the adapter class list
		// here and is part of every log message.
		adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
		super.init(context);

	}
	
	private void log(String msg) {
		  AdsDebugHelper.LogDByDebug(logTag + "-" + AdType + "-" + msg);
	}
	
	/**
	 * Clearing the listener before finish leaves the old adapter no way to call back into this
	 * controller. The executor is nulled, not just shut down, and resume() only rebuilds an
	 * executor that exists and is shut down, so requests stay stopped after close.
	 */
	public void close() {
		if (this.adapter != null) {
			this.adapter.setReaAdListener(null);
			this.adapter.finish();
			adapter = null;
		}

		if (requestExecutor != null) {
			requestExecutor.shutdownNow();
			requestExecutor = null;
		}

		if (requestTask != null) {
			requestTask = null;
		}

		// The container is detached from whatever layout holds it and then dropped, so getAdView()
		// returns null until show() builds a new one.
		if (adView != null) {
			adView.removeAllViews();
			ViewGroup viewParent = (ViewGroup) this.adView.getParent();
			if (viewParent != null) {
				viewParent.removeView(adView);
			}

			adView = null;
		}
	}
	
	/**
	 * With context null, onShowAd ignores later show events, since it requires a non-null context.
	 */
	public void destroy() {
		  close();
		  context = null;
	}
	
	/**
	 * Any instance's close button writes this, and the static getter reads it, so it holds the
	 * most recent close time across all banners.
	 */
	private static volatile long closeBannerTime;
	
	public static void setCloseBannerTime() {
        closeBannerTime = System.currentTimeMillis();
        AdsDebugHelper.LogD("设置关闭时间:"+ closeBannerTime);
    }
	
	public static long getCloseBannerTime() {
        return closeBannerTime;
    }
	
	//根据资源名称 和 类型 返回资源 ID(int)
		private int getResourcesID(Context context, String resoursesType,
				String resoursesName) {
			// getIdentifier returns 0 when no resource of that name and type exists in the app
			// package.
			int resouceId = 0;
			ApplicationInfo applicationInfo = context.getApplicationInfo();
			resouceId = context.getResources().getIdentifier(resoursesName,
					resoursesType, applicationInfo.packageName);
			return resouceId;
		}

		private Button getCloseButton(Context context, View adView) {
			int id = getResourcesID(context, "drawable", "ic_ad_close");
			Drawable drawable = context.getResources().getDrawable(id);
			// 20 dp for both sides; dip2px converts it to pixels for this screen.
			int size = 20;
			Button btn = new Button(context);
			btn.setBackgroundDrawable(drawable);
			btn.setPadding(0, 0, 0, 0);
			btn.setOnClickListener(closeBtnClick);
			int btnwidth = CommonUtil.dip2px(context, size);
			int btnheight = CommonUtil.dip2px(context, size);
			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
					btnwidth, btnheight);
			// An id of -1 means the ad view has none, so the button is pinned to the parent's
			// top-right corner; otherwise it is aligned to the ad view's own top and right edges.
			int createId = adView.getId();
			if (createId == -1) {
				btnParams
						.addRule(RelativeLayout.ALIGN_PARENT_TOP, adView.getId());
				btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						adView.getId());
			} else {
				btnParams.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
				btnParams.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
			}
			int left = 0;
			int top = 0;
			int right = 0;
			int bottom = 0;
			btnParams.setMargins(left, top, right, bottom);
			btn.setLayoutParams(btnParams);
			return btn;
		}
		
		/**
		 * Hides the banner and stops its requests, then resumes and shows it again after the close
		 * delay. The Handler is built on the clicking thread, which is the main thread for a
		 * click, so the delayed resume runs there too. The caller is told of the close even when
		 * no container exists.
		 */
		private View.OnClickListener closeBtnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				log("closeBtnClick------onClick : ");
				
				setCloseBannerTime();
				if (adView != null) {
					adView.setVisibility(View.GONE);
					pause();
					// Delays under 15 s are raised to 60 s: 10000 becomes 60000, while 20000 is
					// kept.
					int closeTime = getBannerCloseTime();
					if (closeTime < 15000) {
						closeTime = 60000;
					}
					log("closeBtnClick------closeTime " + closeTime);
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// By now close() or show() may have replaced or nulled adView, hence
							// the fresh null check.
							resume();
							log("closeBtnClick------onClick adView : " + adView);
							if (adView != null) {
								adView.setVisibility(View.VISIBLE);
							}

						}
					}, closeTime);

				}
				listener.onCloseAd();
			}
		};
		
		public RelativeLayout getAdView() {
			return adView;
		}

		/**
		 * Prefers the current adapter's value. Without an adapter, the config's banCloseTime is
		 * multiplied by 1000, so 30 gives 30000 ms.
		 */
		private int getBannerCloseTime() {
			if (adapter != null) {
				return ((AbstractBannerAd) adapter).getBannerCloseTime();
			} else {
				return new Double(
						((BannerAdConfig) config).banCloseTime * 1000).intValue();
			}

		}
		
		/**
		 * The adapter class needs a public constructor taking exactly (ViewGroup, Context,
		 * BannerAdConfig, AdPlatConfig, BannerAdListener). If lookup or construction throws, the
		 * trace is printed and null is returned. The container passed is whatever adView holds at
		 * call time, which show() sets before requesting.
		 */
		@Override
		protected BaseAdAdapter newDAUAdsdapter(Class<?> class1,
				AdPlatConfig adPlatConfig) {
			try {
				Constructor<?> constructor = class1
						.getConstructor(new Class[] { ViewGroup.class, Context.class,
								BannerAdConfig.class, AdPlatConfig.class,
								BannerAdListener.class });
				return (AbstractBannerAd) constructor.newInstance(new Object[] {
						adView, context, config, adPlatConfig, this });
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void notifyReceiveAdFailed(String error) {
			 listener.onReceiveAdFailed(error);
		}

		public boolean onBackPressed() {
			if (adapter != null) {
				return adapter.onBackPressed();
			}
			return false;
		}

		@Override
		public void onClickAd(AbstractBannerAd adapter) {
			 listener.onClickAd();
		}

		@Override
		public void onCloseAd(AbstractBannerAd adapter) {
			 listener.onCloseAd();
		}

		/**
		 * A failed adapter is only finished here; the caller hears of failure through
		 * notifyReceiveAdFailed instead.
		 */
		@Override
		public void onReceiveAdFailed(AbstractBannerAd adapter, String error) {
			if (adapter != null) {
				adapter.setReaAdListener(null);
				adapter.finish();
			}
		}

		@Override
		public void onReceiveAdSuccess(AbstractBannerAd adapter) {
			 listener.onReceiveAdSuccess();
		}

		@Override
		public void onShowAd(AbstractBannerAd adapter) {
			// Ignored once destroy() or close() has cleared context or adView.
			if (adView != null && context != null) {
				// The close button needs three things: the adapter's showCloseBtn flag, closeBtn
				// == 1 in the config, and the ShowBannerCloseButton lookup flag, which defaults to
				// false.
				if (null != adapter && adapter.showCloseBtn
						&& ((BannerAdConfig) config).closeBtn == 1) {
					if (ConstantLookup.getAdsBoolean("ShowBannerCloseButton", false)) {
						Button closeBtn = getCloseButton(context, adView);
						adView.addView(closeBtn);
					}
				}
				log("onShowAd------old---this.adapter : " + this.adapter);
				// The previously shown adapter is finished and replaced, so only the latest shown
				// adapter is kept in this.adapter.
				if (this.adapter != null) {
					this.adapter.setReaAdListener(null);
					this.adapter.finish();
					this.adapter = null;
				}
				this.adapter = adapter;
				 listener.onShowAd();
			}
		}

		public void pause() {
			// 刷新时间很长的广告不暂停请求
			if (adapter == null || !(adapter instanceof AbstractBannerAd)
					|| ((AbstractBannerAd) adapter).getBannerRefreshTime() <= 600000) {
				if (requestExecutor != null) {
					requestExecutor.shutdownNow();
				}
			}
			if (adapter != null) {
				adapter.onPause();
			}
		}

		public void resume() {
			if (adapter == null || !(adapter instanceof AbstractBannerAd)
					|| ((AbstractBannerAd) adapter).getBannerRefreshTime() <= 600000) {
				// Only an executor that exists and has been shut down is replaced. A new
				// single-thread scheduler then runs a fresh RequestAdTask 5000 ms later. A null
				// executor, as after close(), stays null.
				if (requestExecutor != null && requestExecutor.isShutdown()) {
					requestExecutor = null;
					requestExecutor = Executors.newScheduledThreadPool(1);

					if (requestTask != null) {
						requestTask = null;
					}

					requestTask = new RequestAdTask();
					requestExecutor.schedule(requestTask, 5000, TimeUnit.MILLISECONDS);
				}
			}
			if (adapter != null) {
				adapter.onResume();
			}
		}
		
		public void show() {
			// close() always nulls adView, so the null check below always holds and each call
			// builds a new container.
			close();
			if (adView == null) {
				adView = new com.jh.view.BannerContainerView(context);
			}
			adView.setVisibility(View.VISIBLE);
			startRequestAd();
		}
		
		public void startRequestAd() {
			super.startRequestAd(0);
		}
		
		 public void show(boolean isHighMemorySDK){
		    	// Same as show() except that the high-memory flag is stored first.
		    	setHighMemorySDK(isHighMemorySDK);
		    	close();
				if (adView == null) {
					adView = new com.jh.view.BannerContainerView(context);
				}
				adView.setVisibility(View.VISIBLE);
				startRequestAd();
		    }
		
}
