/*
 * Interstitial ad view that overrides BaseView hooks to fill one centered ad inside a dimmed
 * full-screen container. Image, GIF and HTML material is sized to fit within 80% of the screen in
 * each direction, keeping its aspect ratio. Composed image-text and text ads are reported as
 * request failures. Video material is loaded through VideoAdLoader, and playVideo then starts
 * VideoAct with the ad's details. The host Activity must pass its activity result to
 * handleActivityResult, which reports a click or completion and closes the ad.
 */
package app.ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.act.VideoAct;
import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.video.VideoAdLoader;

/**
 * 插屏广告视图，图片/视频素材填充与显示
 */
public class InterstitialAdView extends BaseView{
	private static final String POSITION_TYPE = "itst";

	public InterstitialAdView(Context context, int apiId, String appKey, String placement, AdCallback listener) {
		super(context, POSITION_TYPE, apiId, appKey, placement, listener);
	}

	private VideoAdLoader videoAd;
	/**
	 * The context must be an Activity, because it is cast for both the launch and the finish. The
	 * request code 0 result comes back through the host's onActivityResult.
	 */
	public static void launchActivity(Context context, Class<?> target, boolean isFinish, Bundle bundle){
		Intent intent = new Intent(context, target);
		if(bundle!=null){
			intent.putExtras(bundle);
		}
		((Activity)context).startActivityForResult(intent, 0);
		if(isFinish) {
			((Activity) context).finish();
		}
	}

	@Override
	protected void onImageLoaded(Bitmap bitmap) {
		notifyStatus(AdStatus.RequestFail, "插屏暂不支持使用图文拼装广告");
	}
	@Override
	protected void showBitmap(Bitmap bitmap) {
		// The context is cast to Activity, and nothing is added once that Activity is finishing.
		if(context==null||((Activity)context).isFinishing()){
			return;
		}
		ApiLogger.logDebug(POSITION_TYPE, "图片广告获取成功,开始填充图片广告");
		//使原始图像比例不会发生变化，一定会全部显示
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		// Fit rule: scale to 80% of screen width, unless the scaled height would reach 80% of
		// screen height. For a 1080x1920 screen the limits are 864x1536. A 400x300 image gets
		// scale 2.16 and becomes 864x648. A 300x800 image would be 2304 tall, so it uses
		// 1536/800=1.92 and becomes 576x1536.
		int maxWidth = (int)(RequestUrlBuilder.getScreenWidth(context)*0.8);
		int maxHeight = (int)(RequestUrlBuilder.getScreenHeight(context)*0.8);
		float scale = maxWidth/(float)imgWidth;//按宽拉伸
		if(!(scale*imgHeight<maxHeight)){//按高拉伸
			scale = maxHeight/(float)imgHeight;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(imgWidth*scale), (int)(imgHeight*scale));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(0, 0, 0, 0);

		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		adContainer.addView(imageView,params);

		// The logo, label and close button are placed relative to this image view, so they must
		// come after it is added to adContainer.
		if(!adData.isLogoHidden()){
			loadLogo(imageView);
		}
		//设置广告标签
		addAdLabel();
		addCloseButton(imageView);
		imageView.setOnTouchListener(touchListener);

		super.showBitmap(null);
	}

	@Override
	protected RelativeLayout.LayoutParams createGifLayoutParams(byte[] data) {
		// The bytes are decoded only to read their dimensions, and the same fit-to-80% rule as
		// showBitmap is applied. It returns null when the data is not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap==null){
			return null;
		}
		int imgWidth = bitmap.getWidth();
		int imgHeight = bitmap.getHeight();
		ApiLogger.logDebug(POSITION_TYPE, "width : " + imgWidth + " height : " + imgHeight);
		int maxWidth = (int)(RequestUrlBuilder.getScreenWidth(context)*0.8);
		int maxHeight = (int)(RequestUrlBuilder.getScreenHeight(context)*0.8);
		float scale = maxWidth/(float)imgWidth;//按宽拉伸
		if(!(scale*imgHeight<maxHeight)){//按高拉伸
			scale = maxHeight/(float)imgHeight;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(imgWidth*scale), (int)(imgHeight*scale));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(0, 0, 0, 0);
		return params;
	}

	/**
	 * Close-button override: type 0 keeps the base defaults, type 1 puts a button inside the ad
	 * view, and type 2 puts it outside.
	 */
	private int closeBtnType = 0;
	private int closeBtnSize = 0;
	public void setCloseButtonSize(int type, int size){
		closeBtnType = type;
		closeBtnSize = size;
	}
	@Override
	protected int getCloseBtnWidth() {//优先使用设置的关闭按钮大小
		// Width is overridden only when the size is above 10. Height follows the type whatever the
		// size, so type 1 with size 8 gets the base width but a height of 8.
		if(closeBtnSize>10){
			return closeBtnSize;
		}
		return super.getCloseBtnWidth();
	}
	@Override
	protected int getCloseBtnHeight() {
		if(closeBtnType==1){
			return closeBtnSize;
		}else if(closeBtnType==2){
			// Type 2 keeps a 32:53 width-to-height ratio, for example a size of 32 gives 32 wide
			// and 53 tall.
			return closeBtnSize*53/32;
		}
		return super.getCloseBtnHeight();
	}
	@Override
	protected CloseButtomType getCloseButtomType() {
		if(closeBtnType==1){
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
		}else if(closeBtnType==2){
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
		}
		return super.getCloseButtomType();
	}

	@Override
	protected void onTextLoaded() {
		notifyStatus(AdStatus.RequestFail, "插屏暂不支持使用文本拼装广告");
	}

	@Override
	protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
		if(adData.useDefaultHtmlSize()){
			return super.getHtmlLayoutParams();
		}
		//使原始图像比例不会发生变化，一定会全部显示
		int contentWidth = adData.getContentWidth();
		int contentHeight = adData.getContentHeight();
		// Missing or non-positive content dimensions fall back to 480x700 before the same 80% fit
		// is applied.
		if(contentWidth<=0||contentHeight<=0){//兼容容错处理
			contentWidth = 480;
			contentHeight = 700;
		}
		int maxWidth = (int)(RequestUrlBuilder.getScreenWidth(context)*0.8);
		int maxHeight = (int)(RequestUrlBuilder.getScreenHeight(context)*0.8);
		float scale = maxWidth/(float)contentWidth;//按宽拉伸
		if(!(scale*contentHeight<maxHeight)){//按高拉伸
			scale = maxHeight/(float)contentHeight;
		}
		int resultWidth = (int)(contentWidth*scale);
		int resultHeight = (int)(contentHeight*scale);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(resultWidth, resultHeight);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		params.setMargins(0, 0, 0, 0);
		ApiLogger.logDebug(POSITION_TYPE, "html webview size:"+resultWidth+"-"+resultHeight);
		return params;
	}

	@Override
	public void playVideo() {//调用播放前app处理的内容
		ApiLogger.logDebug(POSITION_TYPE, "showView");
		Bundle bundle = new Bundle();
		// Each value travels to VideoAct under these key names, so renaming a key changes what
		// that activity receives. videoAd must already be set by onVideoLoaded, or these calls
		// throw.
		bundle.putString("videoPath", videoAd.getVideoFullPath());
		bundle.putInt("videoDura", videoAd.getVideoDuration());
		bundle.putSerializable("videoPgtMap", videoAd.getPercentBundle());
		bundle.putSerializable("videoEvtMap", videoAd.getEventBundle());
		bundle.putString("cadStart", videoAd.getVideoPath());
		bundle.putString("cadEnd", videoAd.getCoverFileName());
		bundle.putString("dpUrl", videoAd.getAdUrl());
		bundle.putSerializable("dpUrlList", videoAd.getDeepLinks());
		bundle.putInt("urlAtt", videoAd.getSourceId());
		bundle.putString("urlAtu", videoAd.getClickUrl());
		bundle.putInt("clickPosType", videoAd.getAdType());
		bundle.putSerializable("trackMap", videoAd.getIconInfo());
		bundle.putString("positionType", placement);
		bundle.putInt("apiId", apiId);
		bundle.putString("dlpkg", videoAd.getAdSource());
		bundle.putInt("keep", videoAd.getAdSlot());
		bundle.putString("icon", videoAd.getIconFileName());
		bundle.putString("title", videoAd.getAdName());
		bundle.putString("subtitle", videoAd.getAdCode());
		bundle.putString("text", videoAd.getAdDesc());
		launchActivity(context, VideoAct.class, false, bundle);
		super.playVideo();
	}

	@Override
	protected void onShown(RelativeLayout rootLayout) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Alpha 0xb0 dims the content behind the ad to about 69% black.
		adContainer.setBackgroundColor(0xb0000000);
		// Returning true consumes every touch on the backdrop, so it does not pass through to
		// views underneath.
		adContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		addView(adContainer, params);
	}

	@Override
	public void onVideoLoaded() {
		ApiLogger.logDebug(POSITION_TYPE, "开始处理视频做插屏广告");
		videoAd = new VideoAdLoader(context);
		videoAd.setAdData(adData);
		videoAd.setCallback(new VideoAdLoader.LoadCallback() {
			@Override
			public void onResult(Boolean success) {
				// The loader's boolean result becomes the ad status, so the view is ready only
				// after the video loads.
				setAdStatus(success?AdStatus.RequestSuccess:adStatus.RequestFail);
			}
		});
		videoAd.loadAds();
	}
	@Override
	public void onHidden() {
		ApiLogger.logDebug(POSITION_TYPE, "removeVideo");
		super.onHidden();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		ApiLogger.logDebug(POSITION_TYPE, "onActivityResult  requestCode : " +requestCode+
				"  resultCode : " +resultCode+
				"  data : " +data);
		if(data==null){
			return;
		}
		int resultApiId = data.getIntExtra("api_id", -1);
		String stringExtra = data.getStringExtra("position_type");
		// Only a successful result carrying this view's apiId and the "itst" position type is
		// handled. Results meant for other ad views are ignored.
		if(resultCode==Activity.RESULT_OK&&apiId==resultApiId&& TextUtils.equals(stringExtra, POSITION_TYPE)){
			Boolean videoClick = data.getBooleanExtra("video_click", false);

			// A click is reported before any completion, and the ad is closed whether or not
			// either flag is set.
			if(videoClick){
				notifyStatus(AdStatus.ClickAPI, "");
			}
			Boolean videoComplete = data.getBooleanExtra("video_complete", false);
			if(videoComplete){
				setAdStatus(AdStatus.Complete);
			}
			closeAd();
		}
	}
}
