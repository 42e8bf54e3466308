/*
 * Shows rotating video ads over the host activity behind a loading overlay. If there is no
 * network, show() returns early; otherwise it puts up a dimmed, touch-blocking overlay with a
 * spinning image and calls the base show, and every outcome except a missing cache removes the
 * overlay. A successful show posts a 3-second timer on the main-thread handler; onVideoStarted
 * cancels it, and if it fires first the showing adapter gets event 4 and is finished. Other
 * adapter events go to the VideoCallback, and load results are only logged. appContext is cast to
 * Activity for all UI work.
 */
package ad.rotation;

import ads.dau.config.AdConfig;
import ads.dau.config.AdPlatConfig;
import ads.dau.listener.AdSettings;
import ads.dau.listener.VideoCallback;
import ads.dau.manager.DAUAdzManager;
import ad.platform.BaseAdAdapter;
import ad.platform.VideoAdapter;
import ads.debug.AdsDebugHelper;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.common.ct.CtUrlHelper;
import com.common.common.net.NetworkHelper;
import com.common.common.utils.CommonUtil;

import java.lang.reflect.Constructor;
import java.util.List;

public class RealVideoController extends RotaAdController implements AdSettings {
  String logTag = "DAURealVideoController";
  
  Context appContext;
  private ObjectAnimator rotation;
  private ImageView loadingImg;
  private RelativeLayout loadBackGroundView;
  private Handler mHandler;
  
  VideoCallback listener;
  
  public RealVideoController(AdConfig config, Context context,
      VideoCallback callback) {
    this.config = config;
    appContext = context;
    listener = callback;
    AdType = "video";

    // Bound to the main looper, so the timeout posted on show and the removal on video start use
    // one queue, whatever thread the callbacks come from.
    mHandler = new Handler(Looper.getMainLooper());
    adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
    super.init(context);

  }
  
  
  @SuppressLint("ClickableViewAccessibility")
  private void addLoadingView() {
    // Any earlier overlay is removed first; both methods go through runOnUiThread, so the removal
    // runs before the new overlay is added either way.
    removeLoadingView();
    log(" 增加 loading");
    // Nothing is added while the activity is finishing.
    if (appContext != null && !((Activity) appContext).isFinishing()) {
      ((Activity) appContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          int loadingImgID = CtUrlHelper.getIdByName("drawable",
              "ad_loading");
          // -1 is treated as no such image, and then no overlay is added at all.
          if (loadingImgID == -1) {
            log(" 无登录loading 图片");
            return;
          }
          loadBackGroundView = new RelativeLayout(appContext); 
          // Black at alpha 160 of 255 dims the screen behind the spinner.
          loadBackGroundView.setBackgroundColor(Color.argb(160, 0, 0, 0)); 
          // Consuming every touch keeps the user from tapping the activity underneath while
          // loading.
          loadBackGroundView.setOnTouchListener(new View.OnTouchListener() { 
             
                    @Override 
                  public boolean onTouch(View v, MotionEvent event) { 
                         return true; 
                    } 
           }); 
          
          // The overlay fills the activity's content area on top of the existing views.
          FrameLayout.LayoutParams rlp2=new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
      );
          ((Activity) appContext).addContentView(loadBackGroundView, rlp2);
   
          loadingImg  = new ImageView(appContext);
          loadingImg.setId(10006);
          loadingImg.setBackgroundResource(loadingImgID);
          // 创建 RelativeLayout.LayoutParams 布局参数对象
          RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.WRAP_CONTENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
          params.addRule(RelativeLayout.CENTER_IN_PARENT,  RelativeLayout.TRUE);
          // The spinner is 60 dp square, centred in the overlay.
          params.width  = CommonUtil.dip2px(appContext, 60);
          params.height =  CommonUtil.dip2px(appContext, 60);
          loadBackGroundView.addView(loadingImg, params);
          
          // One full turn every 2000 ms, repeating until removeLoadingView ends the animator.
          rotation = ObjectAnimator
          .ofFloat(loadingImg, "rotation", 0.0f, 360.0f);
        rotation.setDuration(2000);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
        }
      });
    }
  }

  
  private void log(String msg) {
	  AdsDebugHelper.LogDByDebug(logTag + "-" + AdType + "-" + msg);
  }
  
  /**
   * The overlay reference is cleared only when the overlay is attached to a parent; the image
   * reference is always dropped.
   */
  private void removeLoadingView() {
    if (appContext != null && !((Activity) appContext).isFinishing()) {
      ((Activity) appContext).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (rotation != null) {
            rotation.end();
            rotation = null;
          }
          if (loadBackGroundView != null) {
            if ( loadBackGroundView.getParent() != null ) {
              ViewGroup parentView = (ViewGroup) loadBackGroundView.getParent();
              parentView.removeView( loadBackGroundView);
              loadBackGroundView.removeAllViews();
              loadBackGroundView = null;
            }
          }
          if (loadingImg != null) {
            loadingImg = null;
          }
        }
      });
    }
  }


  @Override
  protected void notifyReceiveAdFailed(String error) {
    listener.onVideoAdFailedToLoad(error);
  }

  @Override
  public boolean isLoaded() {
    return super.isLoaded();
  }

  @Override
  public void onActivityResult(int arg0, int arg1, Intent arg2) {
    super.onActivityResult(arg0, arg1, arg2);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public BaseAdAdapter newDAUAdsdapter(Class<?> class1, AdPlatConfig adPlatConfig) {
    try {
      Constructor<?> constructor = class1
          .getConstructor(new Class[] { Context.class, AdConfig.class, AdPlatConfig.class,
              AdSettings.class });
      return (VideoAdapter) constructor.newInstance(new Object[] { appContext, 
          config, adPlatConfig, this });
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void onVideoAdClicked(VideoAdapter adapter) {
	  listener.onVideoAdClick();
  }

  /**
   * The order is fixed: the caller hears of the close, the base class handles it, and then the
   * caller is told an ad is loaded, without any isLoaded check.
   */
  @Override
  public void onVideoAdClosed(VideoAdapter adapter) {
	  listener.onVideoAdClosed();
	  super.onAdClosed(adapter);
	  
	  listener.onVideoAdLoaded();
  }

 

  /**
   * Load results are only logged here; failures reach the caller through notifyReceiveAdFailed.
   */
  @Override
  public void onVideoAdFailedToLoad(VideoAdapter adapter, String error) {
	 log(" onVideoAdFailedToLoad");
  }

  @Override
  public void onVideoAdLoaded(VideoAdapter adapter) {
	  log(" onVideoAdLoaded");
  }

  @Override
  public void onVideoCompleted(VideoAdapter adapter) {
	  listener.onVideoCompleted();
  }

  @Override
  public void onVideoRewarded(VideoAdapter adapter, String message) {
	  listener.onVideoRewarded(message);
  }

  @Override
  public void onVideoStarted(VideoAdapter adapter) {
	  listener.onVideoStarted();
	  
	  // 视频已开始播放，取消三秒展示超时检测
	  if ( mHandler != null ) {
		  mHandler.removeCallbacks(TimeShowRunnable);
	  }
  }

  @Override
  public void pause() {
    super.pause();
  }

  /**
   * Each report method does nothing without a config and otherwise defers to the matching base
   * class report.
   */
  public void reportVideoBack() {
	  log("DAUVideoController reportVideoBack");
    if (null == config) {
      return;
    }

    super.reportPlatformBack();
  }

  public void reportVideoClick() {
    if (null == config) {
      return;
    }
    
    super.reportPlatformClick();
  }

  public void reportVideoRequest() {
	  log("DAUVideoController reportVideoRequest");
	    if (null == config) {
	      return;
	    }
	    
	    super.reportPlatformRequest();
  }

  @Override
  public void resume() {
    super.resume();

  }

  public void show() {
	  log(" net " + NetworkHelper.getInstance().isNetworkAvailable(appContext));
    // The network check is skipped when appContext is null. With no network nothing is shown, no
    // overlay appears and the caller gets no callback.
    if ( appContext != null ) {
    	if ( !NetworkHelper.getInstance().isNetworkAvailable(appContext) ) {
    		 log(" 当前无网络，展示失败");
    		 return ;
    	}
    }
    addLoadingView();
    // Overlay handling per outcome: failure and waitRequest remove it, success starts the timeout
    // and removes it, and onNoCacheAd only logs, leaving the overlay up.
    super.show(new RotaAdController.AdShowListener() {

      @Override
      public void onAdFailedToShow(String error) {
    	  log(" 展示失败，移除loadding");
        removeLoadingView();
      }

      @Override
      public void onAdSuccessShow() {
    	log(" 展示成功，移除loadding");
    	// 三秒内未开始播放则关闭当前广告
    	mHandler.postDelayed(TimeShowRunnable, 3 * 1000);
    	removeLoadingView();
      }
      @Override
      public void onNoCacheAd() {
    	  log(" 没有缓存");
      }

	@Override
	public void waitRequest() {
		removeLoadingView();
	}

    });
  }
  
 // 展示成功后未开始播放时关闭当前广告
 private Runnable TimeShowRunnable = new Runnable() {
    public void run() {
      // Runs on the main looper 3 s after a successful show unless onVideoStarted removed it. The
      // adapter is sent event 4, finished and cleared from showAdapter; with no showing adapter it
      // does nothing.
      BaseAdAdapter adapter = showAdapter;
      if (adapter != null) {
        int platId = adapter.getAdPlatId();
        log("video TimeShowRunnable platId " + platId);
        showAdapter.adsOnNewEvent(4);
     	showAdapter.finish();
     	showAdapter = null;
      }
    }
  };
}
