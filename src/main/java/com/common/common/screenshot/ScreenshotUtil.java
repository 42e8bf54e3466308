/*
 * Captures a view or takes a given bitmap, adds a white footer card below it with a QR code, the
 * app icon, a title and a hint line, caps the width at 720 px, writes it as a PNG and opens the
 * system share sheet. The public entry points differ only in defaults and all funnel into
 * prepareCapture or postShare. These scroll the page to the top or wait, then after 500 ms render
 * on the main thread. An AsyncTask then composes and saves in the background, and shares the
 * returned path back on the main thread. Every intermediate bitmap is recycled along the way, so
 * inputs are consumed by the pipeline.
 */
package com.common.common.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.helper.QrCodeHelper;
import com.common.common.interior.R;
import com.common.common.utils.AesUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.LogUtil;
import com.common.share.SystemShareHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏工具类
 * 提供截屏并分享的功能
 */
public class ScreenshotUtil {
    //默认图片前缀
    public static String fileNamePrefix = "Screenshot";
    //文件后缀
    public static String fileExtension = ".png";

    /**
     * Tag for the progress and failure messages written while composing, saving and sharing.
     */
    public static String logTag = "screenshotBug";
    //保存文件格式
    public static Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * 检查是否已安装和挂载SD卡，没有外部储存则保存到内部储存中
     */
    public static String getSaveDir(Context c) {
        // Uses the app's external cache directory when external storage is mounted or not
        // removable. Otherwise it uses a Pictures folder beside the internal files directory, i.e.
        // the files dir's parent plus "/Pictures".
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            //外部存储器
            path = c.getExternalCacheDir().getPath();
        } else {
            path = c.getFilesDir().getParent() + "/" + Environment.DIRECTORY_PICTURES;
        }
        return path;
    }

    /***
     *保存图片
     */
    private static void saveBitmap(Bitmap bitmap, String dir, String filePrefix) throws IOException {
        // Creates any missing parent directories first. The file itself is opened with
        // FileOutputStream, which overwrites an existing file of the same name.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream os = new FileOutputStream(joinPath(dir, filePrefix));
        // Always encodes PNG at quality 100, whatever fileExtension says; PNG ignores the quality
        // value anyway.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
    }

    /**
     * 图片合成并保存
     * 图片二维码合成
     */
    private static String composeAndSave(Activity activity, String dir, String filePrefix, Bitmap bitmap, int iconId,int resIdTitle) {
        // 生成带logo的二维码
        Bitmap iconBitmap = BitmapFactory.decodeResource(activity.getResources(), iconId);
        // drawShareCard is called with isRecycle true, so the incoming bitmap and iconBitmap are
        // recycled inside it; the isRecycled checks below keep the second recycle from repeating.
        Bitmap qrBitmap = drawShareCard(bitmap, iconBitmap, activity,true,resIdTitle);
        Bitmap mixBitmap = scaleBitmap(qrBitmap);
        //合并之后释放图片
        if (!iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        // The full-size card is no longer needed once scaleBitmap has produced the width-capped
        // copy.
        if (!qrBitmap.isRecycled()) {
            qrBitmap.recycle();
        }
        //图片写入SD卡
        String screenSavePath = null;
        // Returns the joined path only when the write succeeds; on IOException it stays null,
        // which the callers treat as failure.
        try {
            UserApp.LogD(logTag, "合成图片成功开始写存储卡");
            saveBitmap(mixBitmap, dir, filePrefix);
            screenSavePath = joinPath(dir, filePrefix);
            UserApp.LogD(logTag, "写存储卡成功");
        } catch (IOException e) {
            e.printStackTrace();
            UserApp.LogD(logTag, "写存储卡失败");
            e.printStackTrace();
        } finally {
            // Runs whether the write succeeded or not, so the saved bitmap never outlives this
            // call.
            if (!mixBitmap.isRecycled()) {
                mixBitmap.recycle();
            }
        }
        return screenSavePath;
    }

    /**
     * 截屏并分享
     */
    public static void shareView(Activity activity,View captureView, boolean isAutoFindScroll, View flStatusBar,String filePrefix,int iconId,int resIdTitle) {
        // No explicit scroll view is given, so scrolling to the top happens only if
        // isAutoFindScroll finds one among captureView's direct children; no callback is reported.
        View  scrollView = null;
        ShareCallback callback = null;
        String dir = getSaveDir(activity);
        prepareCapture(activity,captureView, scrollView, isAutoFindScroll, flStatusBar, dir, filePrefix, callback,iconId,resIdTitle);
    }

    /**
     * 截屏并分享
     */
    public static void shareWithCallback(Activity activity,View captureView, View flStatusBar, ShareCallback callback,int iconId,int resIdTitle) {
        // Uses the default file prefix and never searches for a scroll view; the callback receives
        // the saved path or a failure.
        String filePrefix = fileNamePrefix;
        View scrollView = null;
        boolean isAutoFindScroll = false;
        String dir = getSaveDir(activity);
        prepareCapture(activity,captureView, scrollView, isAutoFindScroll, flStatusBar, dir, filePrefix, callback,iconId,resIdTitle);
    }

    /**
     * Builds a bitmap of the capture's width and its height plus 180 dp, with the capture on top
     * and a white card below. The card is split at half width: the QR code sits centred in the
     * left half and the icon, title and hint in the right half. Example with a 1080x1920 capture,
     * cardHeight 540 and a 450 px QR: the QR box is left 45, top 1965, right 495, bottom 2415, and
     * the divider runs at x 540 from y 1970 to 2410.
     */
    private static Bitmap drawShareCard(Bitmap bitmap, Bitmap icon, Context context, boolean isRecycle,int resIdTitle) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cardHeight = CommonUtil.dip2px(context, 180);
            int shareWidth = width;
            int shareHeight = height + cardHeight;
            Bitmap shareBitmap = Bitmap.createBitmap(shareWidth, shareHeight, bitmapConfig);
            Canvas canvas = new Canvas(shareBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Bitmap cardBitmap = Bitmap.createBitmap(shareWidth, cardHeight, bitmapConfig);
            Canvas cardCanvas = new Canvas(cardBitmap);
            cardCanvas.drawColor(Color.WHITE);
            canvas.drawBitmap(cardBitmap, 0, height, null);

            // The decoded text is a prefix; the app's package name is appended to it to form the
            // default QR content. If decoding throws, the prefix stays empty and the package name
            // alone is used.
            String shareurl_base = "";
            try {
                shareurl_base = new String(AesUtil.decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                LogUtil.d("ScreenshotUtil", "shareurl_base is " + shareurl_base);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String default_shareurl = UserApp.getAppPkgName(context);
            default_shareurl = shareurl_base + default_shareurl;

            // An online config value "ShareUrl" overrides the default; null and empty both fall
            // back to it.
            String qrContent = BaseActivityHelper.getOnlineConfigParams("ShareUrl");
            if (qrContent == null || qrContent.isEmpty()) {
                qrContent = default_shareurl;
            }

            //二维码绘制
            int qrHeight = height + cardHeight / 2;
            int QRWidthHeight = CommonUtil.dip2px(context, 150);
            int qrWidth = width / 2;
            Bitmap qrBitmap2D = QrCodeHelper.create2DCodeWithLogo(qrContent, QRWidthHeight, "#000000", "#eeeeee", null);
            // If QR generation returns null, the left half is left blank and the rest of the card
            // is still drawn.
            if (qrBitmap2D != null) {
                RectF qrDrawRect = new RectF();

                qrDrawRect.left = (qrWidth - QRWidthHeight) / 2f;
                qrDrawRect.right = qrDrawRect.left + QRWidthHeight;
                qrDrawRect.top = qrHeight - QRWidthHeight / 2f;
                qrDrawRect.bottom = qrHeight + QRWidthHeight / 2f;
                canvas.drawBitmap(qrBitmap2D, null, qrDrawRect, null);
            }
            Paint dividPaint = new Paint();
            dividPaint.setStrokeWidth(1);
            dividPaint.setColor(Color.parseColor("#dedede"));
            //画布分割线
            canvas.drawLine(qrWidth, height + 50, qrWidth, shareHeight - 50, dividPaint);
            //应用icon绘制
            int icoWidth = CommonUtil.dip2px(context, 50), icoLeft = qrWidth + CommonUtil.dip2px(context, 20);
            int icoTop = qrHeight - icoWidth / 2;
            RectF iconRect = new RectF(icoLeft, icoTop, icoLeft + icoWidth, icoTop + icoWidth);
            canvas.drawBitmap(icon, null, iconRect, null);
            //文字绘制
            TextPaint txtPaint = new TextPaint();
            txtPaint.setAntiAlias(true);
            txtPaint.setColor(Color.parseColor("#333333"));
            txtPaint.setTextSize(40);
            Resources res = context.getResources();
            String appName = res.getString(resIdTitle);
            // The title starts half of 20 dp right of the icon. Its baseline is 18 px below the
            // icon's centre line, so in the example it is drawn at (780, 2208).
            float qrTxtX = iconRect.right + CommonUtil.dip2px(context, 20) / 2f, qrTxtY = iconRect.top + icoWidth / 2f + 18;
            canvas.drawText(appName, qrTxtX, qrTxtY, txtPaint);
            txtPaint.setTextSize(32);
            txtPaint.setColor(Color.parseColor("#7a7a7a"));
            String screenshot_hint = UserApp.curApp().getString(R.string.screenshot_hint);
            // The hint is left-aligned with the icon and sits 20 dp below its bottom edge.
            canvas.drawText(screenshot_hint, iconRect.left, iconRect.bottom + CommonUtil.dip2px(context, 20), txtPaint);
            //画布保存资源回收
            canvas.save();
            canvas.restore();
            // The icon is recycled unconditionally, so callers must not reuse it after this call.
            if (isRecycle) {
                bitmap.recycle();
            }
            icon.recycle();
            if (qrBitmap2D != null) {
                qrBitmap2D.recycle();
            }
            return shareBitmap;
    }
    /**
     * Allocates, but does not draw, a bitmap of rootView's width. Its height is the status-bar
     * offset when that offset is non-zero, and the full view height otherwise. Drawing the view
     * into a shorter bitmap keeps only its top part.
     */
    private static Bitmap createViewBitmap(Activity activity, View rootView, View flStatusBar) {
        //获取需要截屏的长和宽
        int height = rootView.getHeight();
        int width = rootView.getWidth();
        //在真实界面截图的时候需要考虑到顶部title的高度偏移
        int titleOffsetY = 0;
        if (flStatusBar != null) {
            int[] location = new int[2];
            flStatusBar.getLocationOnScreen(location);
            titleOffsetY = getTitleBarOffset(activity,location[1]);
        }
        //创建对应大小的bitmap
        return Bitmap.createBitmap(width, titleOffsetY != 0 ? titleOffsetY : height, bitmapConfig);
    }

    //titleOffsetY为了计算statusBar The vertical coordinate on the screen, in pixels Note that this value may be negative
    private static int getTitleBarOffset(Activity activity,int titleOffsetY) {
        Rect frame = null;
        if (Build.VERSION.SDK_INT >= 19 && ((activity.getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)) {
            frame = null;
        } else {
            frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            titleOffsetY = titleOffsetY - frame.top;
        }
        return titleOffsetY;
    }

    /**
     * 截图并分享
     */
    public static void shareBitmap(Activity activity, Bitmap bitmap, int iconId,int resIdTitle) {
        // Skips view capture entirely and sends the given bitmap through the delayed scale,
        // compose and share path, using the default prefix.
        String dir = getSaveDir(activity);
        String fileNamePrefix = ScreenshotUtil.fileNamePrefix;
        postShare(activity,bitmap, dir, fileNamePrefix, iconId,resIdTitle);
    }

    /**
     * Opens the system share for the saved image only when the context is an Activity; for any
     * other context nothing happens.
     */
    public static void onShareComplete(Context context, String screenSavePath) {
        if (context instanceof Activity) {
            SystemShareHelper.getInstance().shareImage((Activity) context, "", "", "", screenSavePath, null);
        }
    }
    /**
     * @param rootView   需要绘制的根节点
     * @param scrollView 需要滑动定位的子节点
     * @param flHeader   头部Header高度
     * @param dir        保存图片的目录
     * @param filePrefix 保存图片的文件名
     */
    public static void shareScrollView(Activity activity,View rootView, View scrollView
            , View flHeader, String dir, String filePrefix,int iconId,int resIdTitle) {
        // Scroll view lookup is on, but it is used only when scrollView is null; dir is taken as
        // given rather than from getSaveDir.
        boolean isAutoFindScroll =true;
        ShareCallback callback=null;
        prepareCapture(activity,rootView, scrollView, isAutoFindScroll, flHeader, dir, filePrefix, callback,iconId,resIdTitle);
    }

    public static void shareViewDefault(Activity activity, View captureView, View flStatusBar, String filePrefix, int iconId,int resIdTitle) {
        // Same flow as shareView, but without a scroll-view search and without a callback.
        View  scrollView = null;
        boolean isAutoFindScroll = false;
        ShareCallback callback = null;
        String dir = getSaveDir(activity);
        prepareCapture(activity,captureView, scrollView, isAutoFindScroll, flStatusBar, dir, filePrefix, callback,iconId,resIdTitle);
    }

    /**
     * Joins with a single "/"; the file name is expected to already carry its extension.
     */
    private static String joinPath(String dir, String filePrefix) {
        return new StringBuffer().append(dir).append("/").append(filePrefix).toString();
    }

    /**
     * Leaves images up to 720 px wide at their size. Wider ones are scaled to 720 with the height
     * kept in proportion. Example: 1080x2460 scales by 720/1080 to 720x1640.
     */
    private static Bitmap scaleBitmap(Bitmap qrBitmap) {
        int w = qrBitmap.getWidth();
        int h = qrBitmap.getHeight();
        int wantWidth = w;
        if (w > 720) {
            float scale = 720f / (w * 1.0f);
            wantWidth = 720;
            h = (int) (h * scale);
        }
        //scale
        w = wantWidth;
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(qrBitmap, w, h, false);
        return scaleBitmap;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
     * normally the main thread. The file name is built when the delay ends, not at the call.
     */
    public static void postShare(Activity activity,Bitmap bitmap, String dir, String filePrefix, int iconId,int resIdTitle) {
        // 延迟500毫秒后执行
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String fileName = buildFileName(filePrefix);
                shareImage(activity,bitmap, dir, fileName, iconId,resIdTitle);
            }
        }, 500);
    }

    /**
     * The background step stretches the bitmap to the screen width before composing. The share
     * itself happens in onPostExecute on the main thread.
     */
    public static void shareImage(final Activity activity, final Bitmap bitmap, final String dir, final String fileName, final int iconId, final int resIdTitle) {
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                UserApp.LogD(logTag, "开始分享,路径：" + s);
                // A null or empty path means composing or saving failed, and no share sheet is
                // shown.
                if (!TextUtils.isEmpty(s)) {
                    onShareComplete(activity, s);
                }
            }

            //耗时操作
            @Override
            protected String doInBackground(String... params) {
                int width = activity.getResources().getDisplayMetrics().widthPixels;
                // Keeps the aspect ratio in integer math. Example: 720x1280 on a 1080 px wide
                // screen becomes 1080x1920.
                int height = (bitmap.getHeight() * width / bitmap.getWidth());
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                String path = composeAndSave(activity,dir, fileName, scaleBitmap, iconId,resIdTitle);
                return path;
            }
        }.execute();
    }

    /**
     * The view must be laid out, with non-zero width and height, before this runs, or
     * Bitmap.createBitmap fails. The captured bitmap is recycled during composing, so it is owned
     * by this pipeline.
     */
    public static void captureAndShare(Activity activity,View captureView, View flStatusBar, String dir
            , String fileName,ShareCallback callback,int iconId,int resIdTitle) {
        // The view is drawn here on the main thread; the worker only gets the finished bitmap.
        Bitmap bitmap = createViewBitmap(activity,captureView,flStatusBar);
        // 利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);
        //绘制图片
        captureView.draw(canvas);
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                //耗时操作
                //分享的时候生成二维码并且插入图片中保存图片
                String path = composeAndSave(activity,dir, fileName, bitmap, iconId,resIdTitle);
                //绘制同步，返回地址
                return path;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                UserApp.LogD(logTag, "开始分享,路径：" + s);
                // The share sheet opens before the callback's onSuccess. The callback is optional
                // on both branches.
                if (!TextUtils.isEmpty(s)) {
                    onShareComplete(activity, s);
                    if (callback != null) {
                        callback.onSuccess(s);
                    }
                } else {
                    if (callback != null)
                        callback.onFailure();
                }
            }
        }.execute();
    }

    /**
     * Checks only direct children, not deeper descendants, and returns the first RecyclerView or
     * ScrollView in child order; otherwise it returns null.
     */
    private static View findScrollableChild(View rootView) {
        if (rootView instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) rootView;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = vg.getChildAt(i);
                if (view instanceof RecyclerView) {
                    return view;
                } else if (view instanceof ScrollView) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Second-resolution timestamp between prefix and extension. Two captures in the same second
     * get the same name, and the later one overwrites the earlier file.
     */
    private static String buildFileName(String filePrefix) {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        String stringTime = sdf.format(new Date(time));
        StringBuffer name = new StringBuffer().append(filePrefix)
                .append(stringTime).append(fileExtension);
        return name.toString();
    }

    /**
     * Resolution order: an explicit scrollView wins, then an auto-found child if requested. The
     * RecyclerView or ScrollView is smooth-scrolled to the top only if it can still scroll up.
     */
    public static void prepareCapture(Activity activity,View captureView, View scrollView, boolean isAutoFindScroll, View flStatusBar, String dir, String filePrefix, ShareCallback callback,int iconId,int resIdTitle) {
        View childView = null;
        if (scrollView == null && isAutoFindScroll) {
            scrollView = findScrollableChild(captureView);
        }
        if (scrollView != null) {
            childView = scrollView;
        }
        if (childView != null) {
            if (childView instanceof RecyclerView) {
                RecyclerView rv = (RecyclerView) childView;
                if (rv.canScrollVertically(-1)) {
                    //定位到首个中间然后做跳转
                    rv.smoothScrollToPosition(0);
                }
            } else if (childView instanceof ScrollView) {
                ScrollView sv = (ScrollView) childView;
                if (sv.canScrollVertically(-1)) {
                    sv.smoothScrollTo(0, 0);
                }
            }
        }
        // 延迟500毫秒后截屏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String fileName = buildFileName(filePrefix);
                captureAndShare(activity,captureView, flStatusBar, dir, fileName, callback,iconId,resIdTitle);
            }
        }, 500);
    }

    /**
     * 截屏并分享
     */
    public static void shareViewSimple(Activity activity, View captureView, int iconId,int resIdTitle) {
        String filePrefix = fileNamePrefix;
        View flStatusBar = null;
        shareViewDefault(activity,captureView, flStatusBar, filePrefix,iconId,resIdTitle);
    }
}
