/*
 * Shows rotating video ads through VideoControllerBase and passes adapter events on to a
 * VideoCallback. After a successful show, two delayed tasks are posted on mHandler. One is a
 * timeout that sends event 4 to the current adapter and hands it off, unless onVideoStarted
 * cancels it first; the other is RequestAdRunnable, posted after requestDelay. Load success goes
 * to the base onAdLoaded and failure to checkRequestComplete. The caller is then told loaded or
 * failed according to isLoaded().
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

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Constructor;
import java.util.List;

public class VideoController extends VideoControllerBase implements AdSettings {
  String logTag = "DAUVideoController";
  Context context;
  VideoCallback listener;
  public VideoController(AdConfig config, Context context,
      VideoCallback callback) {
    this.config = config;
    this.context = context;
    listener = callback;
    AdType = "video";

    adapters = (List) DAUAdzManager.getInstance().getAdapterClass().get(AdType);
    super.init(context);

  }
  
  private int getShowOutTime() {
	  // The current adapter's own timeout wins; defaultShowOutTime applies when there is none, for
	  // example after the timeout has cleared currentAdapter.
	  if ( currentAdapter != null ) {
		  return currentAdapter.getShowOutTime();
	  }
	  return defaultShowOutTime;
  }
  
private void log(String msg) {
	  AdsDebugHelper.LogDByDebug(logTag + "-" + AdType + "-" + msg);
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
      // Adapter classes need a public (Context, AdConfig, AdPlatConfig, AdSettings) constructor;
      // any reflection failure prints the trace and returns null.
      Constructor<?> constructor = class1
          .getConstructor(new Class[] { Context.class, AdConfig.class, AdPlatConfig.class,
              AdSettings.class });
      return (VideoAdapter) constructor.newInstance(new Object[] { context, config, adPlatConfig,this });
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void notifyReceiveAdFailed(String error) {
    listener.onVideoAdFailedToLoad(error);
  }

  @Override
  public void onVideoAdClicked(VideoAdapter adapter) {    
    listener.onVideoAdClick();
  }

  @Override
  public void onVideoAdClosed(VideoAdapter adapter) {    
    listener.onVideoAdClosed();
    super.onAdClosed(adapter);
  }

  @Override
  public void onVideoAdFailedToLoad(VideoAdapter adapter,String error) {    
	  // The caller is not told directly; checkRequestComplete in the base class decides what
	  // follows.
	  log("onVideoAdFailedToLoad adapter " + adapter);
	  super.checkRequestComplete();
  }

  @Override
  public void onVideoAdLoaded(VideoAdapter adapter) {    
	  // The base records the load first, so setVideoStateCallBack sees the updated isLoaded().
	  super.onAdLoaded(adapter);
	  setVideoStateCallBack();
  }

  @Override
  public void onVideoCompleted(VideoAdapter adapter) { 
	  listener.onVideoCompleted();
  }

  @Override
  public void onVideoRewarded(VideoAdapter adapter,String message) {    
	listener.onVideoRewarded(message);
  }

  @Override
  public void onVideoStarted(VideoAdapter adapter) {
	  listener.onVideoStarted();
	  
	  // 视频已开始播放，取消展示超时检测
	  if ( mHandler != null ) {
		  mHandler.removeCallbacks(TimeShowRunnable);
	  }
	  
	  super.onAdStarted(adapter);
  }

  @Override
  public void pause() {
    super.pause();
  }

  @Override
  public void resume() {
    super.resume();

  }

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
  
  private void setVideoStateCallBack() {
	  // Reports the overall state: loaded when isLoaded() is true, otherwise a failure with an
	  // empty message.
	  if (isLoaded()) {
		  listener.onVideoAdLoaded();
        } else {
        	listener.onVideoAdFailedToLoad("");
        }
  }

  public void show() {
    // A failed show is answered with the current load state rather than a show-specific error.
    super.show(new VideoControllerBase.VideoShowListener() {
      @Override
      public void onAdFailedToShow(String error) {
    	setVideoStateCallBack();
      }

      @Override
      public void onAdSuccessShow() {
    	// 展示超时内未开始播放则关闭当前广告
    	  mHandler.postDelayed(TimeShowRunnable, getShowOutTime());
    	  // The timeout is read from getShowOutTime() at posting time; RequestAdRunnable fires
    	  // after requestDelay whether or not playback starts.
    	  mHandler.postDelayed(RequestAdRunnable, requestDelay);
      }
    });
  }
  
  // 展示成功后未开始播放时关闭当前广告
  private Runnable TimeShowRunnable = new Runnable() {
	    public void run() {
	      // Fires after the show timeout unless onVideoStarted removed it. The adapter gets event
	      // 4 and then handle(0), and currentAdapter is cleared.
	      BaseAdAdapter adapter = currentAdapter;
	      if (adapter != null) {
	        int platId = adapter.getAdPlatId();
	        log("video TimeShowRunnable platId " + platId);
	        currentAdapter.adsOnNewEvent(4);
	     	currentAdapter.handle(0);
	     	currentAdapter = null;
	      }
	    }
	  };

}
