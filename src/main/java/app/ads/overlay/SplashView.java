/*
 * Builds a full-screen splash ad in BaseView's adContainer from image, GIF or HTML content;
 * image-with-text and text results are reported as RequestFail. showBitmap fills the container
 * with the image, adding a logo, label and close button. For composite ads it instead overlays an
 * optional sub-image, scaled to 90% of the largest size that fits the screen, and adds the label.
 * onShown adds the container at full size on a semi-transparent black background.
 */
package app.ads.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralin.api.base.BaseView;
import com.renralin.api.utils.AdCallback;
import com.renralin.api.utils.ApiLogger;
import com.common.common.BaseActivityHelper;

/**
 * 开屏广告
 */
public class SplashView extends BaseView {
    /**
     * Tag passed to the base constructor and used for every log line in this class.
     */
    private static final String splashTag = "splash";

    /**
     * 构造函数
     *
     * @param context            上下文对象
     * @param locationId             广告位id
     * @param appId 媒体id
     * @param apiId APId
     * @param cb                 播放状态回调
     */
    public SplashView(Context context, int locationId, String appId, String apiId, AdCallback cb) {
        super(context, splashTag, locationId, appId, apiId, cb);
    }

    /**
     * The main composite image fills the container, gets id 100 and receives the close button; no
     * logo is loaded on this path.
     */
    private void addImage(Bitmap bitmap) {
        ApiLogger.logDebug(splashTag, " addImages");
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(100);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(touchListener);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        adContainer.addView(imageView, params);
        addCloseButton(imageView);
    }

    private Bitmap scaleBitmap(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ApiLogger.logDebug(splashTag, "resizeSubImage width : " + width + " height : " + height);

        int screenWidth = BaseActivityHelper.getScreenWidth(context);
        int screenHeight = BaseActivityHelper.getScreenHeight(context);
        float scaleWidth = ((float) screenWidth / width);
        float scaleHeight = ((float) screenHeight / height);
        // The smaller ratio is taken so the whole image fits the screen, then shrunk by 10%.
        // Worked example: a 600x800 image on a 1080x1920 screen gives ratios 1.8 and 2.4, so the
        // scale is 1.62 and the result is 972x1296.
        float scale = (scaleWidth < scaleHeight) ? scaleWidth : scaleHeight;
        scale = (float) (scale * 0.9);
        Matrix matrix = new Matrix(); // 定义矩阵对象
        matrix.postScale(scale, scale); // 缩放原图
        // createBitmap returns the scaled bitmap, and the view shows that one rather than the
        // input.
        image = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
        ApiLogger.logDebug(splashTag, "resizeSubImage getWidth : " + image.getWidth() + " getHeight : " + image.getHeight());
        return image;
    }

    private void addSubImage(Bitmap bitmap) {
        ApiLogger.logDebug(splashTag, " addSubImg");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);//居中

        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(scaleBitmap(bitmap));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(touchListener);

        // Added after the main image, so it is drawn above it at the centre; it has no id.
        adContainer.addView(imageView, params);
    }

    private void showSplashImages(Bitmap bitmap) {
        addImage(bitmap);

        // The sub-image is optional; without it, only the main image and the label are shown.
        Bitmap s = adData.getSubImage();//获取子图广告
        if (s != null) {
            addSubImage(s);
        }

        addAdLabel();
    }

    /**
     * 结果为图文，我们这里不支持
     */
    @Override
    protected void onImageLoaded(Bitmap bitmap) {
        notifyStatus(AdStatus.RequestFail, "开屏暂不支持使用图文拼装广告");
    }

    /**
     * 展示bitmap数据
     */
    @Override
    protected void showBitmap(Bitmap bitmap) {
        ApiLogger.logDebug(splashTag, "图片广告获取成功,开始填充图片广告");
        //如果内容是图片，设置相应的View；
        if (adData.isComposite()) {
            showSplashImages(bitmap);
            super.showBitmap(null);
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(100);
        imageView.setPadding(0, 0, 0, 0);
        adContainer.addView(imageView, params);

        loadLogo(imageView);
        addAdLabel();
        addCloseButton(imageView);
        imageView.setOnTouchListener(touchListener);
        // As in the composite branch, the base class receives null rather than the bitmap.
        super.showBitmap(null);
    }

    @Override
    protected RelativeLayout.LayoutParams createGifLayoutParams(byte[] data) {
        // The GIF bytes are not read; a GIF fills the container like a static image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * text广告
     */
    @Override
    protected void onTextLoaded() {
        notifyStatus(AdStatus.RequestFail, "开屏暂不支持使用文本拼装广告");
    }

    /**
     * 设置WebView的参数
     *
     * @return RelativeLayout.LayoutParams
     */
    @Override
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    @Override
    protected void onShown(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 0xb0000000 is ARGB black with alpha 0xb0 (176 of 255), so whatever lies beneath the ad
        // shows through dimmed.
        adContainer.setBackgroundColor(0xb0000000);
        addView(adContainer, layoutParams);
    }

}
