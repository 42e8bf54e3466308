/*
 * Builds a banner ad inside BaseView's shared adContainer as a centred image, an image with text,
 * text only, or a fixed-height HTML area. On a portrait screen, an image whose computed width is
 * at most half the screen width is not shown as a banner. In that case showBitmap switches the
 * display type to img_txt and calls onImageLoaded(null), which fetches the image URL through
 * Volley. The Volley listeners send a bitmap to onBitmapLoaded, and a null bitmap or an error to
 * onTextLoaded. Both end in onLoadFailed, which lays out the text, logo, label, close button and
 * white background and sets RequestSuccess, or reports RequestFail when there is no text. onShown
 * hosts the container full width at 100 dp high.
 */
package app.ads.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.BitmapUtils;
import com.renralin.api.utils.ImageSize;
import com.renralin.api.utils.RequestUrlBuilder;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

/**
 * 横幅广告
 */
public class BannerView extends BaseView {
	/**
	 * Tag passed to the base constructor and used as the log tag for every message in this class.
	 */
	private static final String bannerTag = "ban";
	/**
	 * Read only by getCloseButtomType, so the close button type stays hidden until
	 * setCloseButtonVisible(true) is called.
	 */
	private boolean closeButtonVisible = false; //关闭按钮是否显示
	
	/**
     * 构造函数
     *
     * @param context            上下文对象
     * @param locationId            广告位ID
     * @param appId 媒体id
     * @param apiId APId
     * @param cb                 播放状态回调
     */
	public BannerView(Context context, int locationId, String appId,
			String apiId, AdCallback cb) {
		super(context, bannerTag, locationId, appId, apiId, cb);
	}
	
	/** 图片加载时调用 */
	@Override
	protected void onImageLoaded(Bitmap bitmap) {
		// The context is cast to Activity here, in showBitmap and in both Volley listeners, so it
		// must be an Activity; once it is finishing, no views are added.
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		adContainer.removeAllViews();
		ApiLogger.logDebug(bannerTag, "开始处理图文广告");
		// A null bitmap means the image still has to be downloaded. The request uses max width and
		// height 0 and RGB_565, and its result arrives later in imageListener or
		// imageErrorListener, not in this call.
		if (bitmap == null) {
			String url = adData.getImageUrl();
			ApiLogger.logDebug(bannerTag, "图文广告URL:" + url);
			ImageRequest request = new ImageRequest(url, imageListener, 0, 0,
					ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, imageErrorListener);
			volleyQueue.addToRequestQueue(request);
		} else {
			onBitmapLoaded(bitmap);
		}
	}
	
	/**
	 * 展示bitmap数据
	 */
	@Override
	protected void showBitmap(Bitmap bitmap) {
		if (context == null || ((Activity) context).isFinishing()) {
			return;
		}
		adContainer.removeAllViews();
		//如果内容是图片，设置相应的View；
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ImageSize imageSize = BitmapUtils.computeImageSize(context, width, height);
		// Worked example: on a 1080x1920 portrait screen, a computed width of 500 is at most 540,
		// so the ad is redone as image with text, while a width of 600 keeps the banner. A
		// landscape screen never takes this branch.
		if(RequestUrlBuilder.getScreenWidth(context) < RequestUrlBuilder.getScreenHeight(context)
				&& imageSize.width <= RequestUrlBuilder.getScreenWidth(context)/2){
			ApiLogger.logDebug(bannerTag, String.format("当前Banner图片宽高:(%d, %d), 不适合作为Banenr, 转为图文广告处理。", width, height));
			// The bitmap in hand is dropped: onImageLoaded(null) downloads the ad's image URL
			// again for the image-with-text layout.
			adData.setDisplayType("img_txt");
			onImageLoaded(null);
			return;
		}
		ApiLogger.logDebug(bannerTag, "图片广告获取成功,开始填充图片广告");
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize.width, imageSize.height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, 0);
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		adContainer.addView(imageView, params);
		// Composite ads skip the logo. The label and close button are added in both cases, and
		// touches are taken on the image rather than on the container.
		if(!adData.isComposite())
			loadLogo(imageView);
		addAdLabel();
		addCloseButton(imageView);
		imageView.setOnTouchListener(touchListener);
		// The base class receives null, not the bitmap, after this class has built the views.
		super.showBitmap(null);
	}
	
	@Override
	protected RelativeLayout.LayoutParams createGifLayoutParams(byte[] data){
		// The bytes are decoded only to learn their pixel size; if decoding fails, null layout
		// params are returned to the caller.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if(bitmap==null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ApiLogger.logDebug(bannerTag, "width : " + width + " height : " + height);

		ImageSize imageSize = BitmapUtils.computeImageSize(context, width, height);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize.width, imageSize.height);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, 0);
		return params;
	}
	
	@Override
	protected void onTextLoaded() {
		ApiLogger.logDebug(bannerTag, "开始处理文本广告");
		// Text ads go through onLoadFailed with no anchor view, so the text fills the cleared
		// container and touches are taken on the whole container.
		onLoadFailed(null, adData.getTitle(), adData.getDescription());
		adContainer.setOnTouchListener(touchListener);
	}
	
	@Override
	protected CloseButtomType getCloseButtomType() {
		if(!closeButtonVisible) {
			return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		} else {
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
		}
	}
	
	@Override
	protected RelativeLayout.LayoutParams getHtmlLayoutParams(){
		int rw = RequestUrlBuilder.getScreenWidth(context);
		// Only in landscape is the width capped at dpToPx(720). For example, if the screen is 2400
		// px wide and dpToPx(720) gives 2160, rw becomes 2160. Portrait keeps the full screen
		// width, and the height is always 100 dp.
		if(rw > RequestUrlBuilder.getScreenHeight(context))
			rw = Math.min(rw, RequestUrlBuilder.dpToPx(context, 720));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rw, RequestUrlBuilder.dpToPx(context, 100));
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, 0, 0);
		ApiLogger.logDebug(bannerTag, "html webview size:" + rw + "-100");
		
		return params;
	}
	
	@Override
	protected void onLoadFailed(View view, String title, String description) {
		// Despite its name, this is the final layout step for both the text and image-with-text
		// paths. If title and description are both empty, it reports RequestFail and returns with
		// nothing added. If only one is present, it is shown alone; if both are, the title sits
		// above the description.
		if ((title == null || title.length() == 0)
				&& (description == null || description.length() == 0)) {
			notifyStatus(AdStatus.RequestFail, "文本(图文)广告请求错误,文本内容为空");
			return;
		} else if ((title == null || title.length() == 0)
				&& (description != null && description.length() > 0)) {
			addSingleText(view, description);
		} else if ((title != null && title.length() > 0)
				&& (description == null || description.length() == 0)) {
			addSingleText(view, title);
		} else {
			addTitleAndDescription(view, title, description);
		}
		// Logo, label and close button all receive null here, whereas the image-banner path passes
		// the image view.
		loadLogo(null);
		addAdLabel();
		addCloseButton(null);//关闭按钮根据需要添加
		adContainer.setBackgroundColor(Color.WHITE);
		// Success is set only when some text was added; the empty case returned above.
		setAdStatus(AdStatus.RequestSuccess);
	}
	
	private void addSingleText(View view, String text) {
		TextView description = new TextView(context);
		description.setText(text);
		description.setTextSize(16);
		description.setGravity(Gravity.CENTER_VERTICAL);
		description.getPaint().setFakeBoldText(true);//字体加粗
		description.setEllipsize(TextUtils.TruncateAt.END);
		description.setMaxLines(2);
		description.setTextColor(Color.parseColor("#333333"));

		// -1 means there is no anchor image, so the text is the whole ad and the container is
		// cleared first. Otherwise the text is placed to the right of the view through its id,
		// which is 100 when called from onBitmapLoaded.
		int imageViewId = -1;
		if (view != null) {
			imageViewId = view.getId();
		} else {
			adContainer.removeAllViews();
		}

		RelativeLayout.LayoutParams descrLayParm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(imageViewId!=-1)
			descrLayParm.addRule(RelativeLayout.RIGHT_OF, imageViewId);
		descrLayParm.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Margins are raw pixels: 15 on the left, 2 on the top.
		descrLayParm.setMargins(15, 2, 0, 0); // 文字靠左
		adContainer.addView(description, descrLayParm);
	}
	
	private void addTitleAndDescription(View view, String title,
			String description) {
		TextView title_textview = new TextView(context);
		title_textview.setText(title);
		title_textview.setTextSize(16);
		title_textview.setGravity(Gravity.CENTER_VERTICAL);
		title_textview.getPaint().setFakeBoldText(true);// 字体加粗
		title_textview.setEllipsize(TextUtils.TruncateAt.END);
		// Title and description are each one line, with the title pinned to the top and the
		// description to the bottom; the single-text layout instead allows two lines centred
		// vertically.
		title_textview.setSingleLine();
		title_textview.setTextColor(Color.parseColor("#333333"));

		TextView description_textview = new TextView(context);
		description_textview.setTextSize(12);
		// Falls back to the title when the description is empty; onLoadFailed calls this only when
		// both are non-empty.
		description_textview.setText((description == null || description
				.length() == 0) ? title : description);
		description_textview.setGravity(Gravity.CENTER_VERTICAL);
		description_textview.setEllipsize(TextUtils.TruncateAt.END);
		description_textview.setSingleLine();
		description_textview.setTextColor(Color.parseColor("#333333"));

		int imageViewId = -1;
		if (view != null) {
			imageViewId = view.getId();
		} else {
			adContainer.removeAllViews();
		}

		RelativeLayout.LayoutParams titleLayParm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(imageViewId!=-1)
			titleLayParm.addRule(RelativeLayout.RIGHT_OF, imageViewId);
		titleLayParm.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		titleLayParm.setMargins(15, 2, 0, 0); // 文字靠左

		RelativeLayout.LayoutParams descrLayParm = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(imageViewId!=-1)
			descrLayParm.addRule(RelativeLayout.RIGHT_OF, imageViewId);
		descrLayParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		descrLayParm.setMargins(15, 0, 0, 2);// 文字靠左

		adContainer.addView(title_textview, titleLayParm);
		adContainer.addView(description_textview, descrLayParm);
	}

	@Override
	protected void onShown(RelativeLayout layout) {
		// A view can have only one parent, and adding one that already has a parent throws. So
		// adContainer is detached from any earlier parent before it is added here.
		if (adContainer.getParent() != null)
			((ViewGroup) adContainer.getParent()).removeView(adContainer);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RequestUrlBuilder.dpToPx(context, 100));
		addView(adContainer, layoutParams);
	}
	
	/**
	 * 设置是否显示关闭按钮, 默认为false;
	 */
	public void setCloseButtonVisible(boolean visible){
		this.closeButtonVisible = visible;
	}
	
	@Override
	protected void onBitmapLoaded(Bitmap bitmap) {
		// Corners are rounded with argument 100 first. The bitmap's pixel width and height are
		// then passed through dpToPx to size the view.
		bitmap = BitmapUtils.roundCorners(context, bitmap, 100);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ApiLogger.logDebug(bannerTag, "图文广告获取成功,开始填充图文广告");

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RequestUrlBuilder.dpToPx(context, width),
				RequestUrlBuilder.dpToPx(context, height));
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// Anchored to the left and centred vertically with a 10 px margin. The image gets id 100
		// and is passed to onLoadFailed, so the title and description are laid out to its right.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		params.setMargins(10, 0, 0, 0);
		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		adContainer.addView(imageView, params);
		onLoadFailed(imageView, adData.getTitle(), adData.getDescription());
		// The touch listener is on the container, so the whole image-with-text area responds.
		adContainer.setOnTouchListener(touchListener);
	}
	
	// 当前广告的请求结果
	private Response.Listener<Bitmap> imageListener = new Response.Listener<Bitmap>() {
		@Override
		public void onResponse(Bitmap response) {
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}
			// A null bitmap falls back to the text-only layout, the same as a request error.
			if (response == null) {
				ApiLogger.logMessage(bannerTag, "图文广告bitmap为空,转为文字广告处理.");
				onTextLoaded();
			} else {
				// 若请求成功则显示广告
				onBitmapLoaded(response);
			}
		}
	};
	
	// 当前广告请求出错
	private Response.ErrorListener imageErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Same Activity check as the success path, since the response can arrive after the
			// screen is finishing.
			if (context == null || ((Activity) context).isFinishing()) {
				return;
			}
			ApiLogger.logMessage(bannerTag, "图文广告bitmap为空,转为文字广告处理.请求错误:"
					+ error.getMessage());
			onTextLoaded();
		}
	};

}
