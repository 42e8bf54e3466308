/*
 * Static helpers for the app self-update flow. They locate the downloaded APK, check it by MD5,
 * build and launch the install intent, and open the channel's app market. They also answer device
 * queries (Wi-Fi, running services, screen density) and give app info (name, icon). getApkFile and
 * isApkValid both build the path from getDownloadDir and getApkFileName, so they always refer to
 * the same file. Several helpers take their Context from the current application instead of a
 * parameter.
 */
package update.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.common.appupdate.data.UpdateAppBean;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.net.UpdateLimitHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.AppVersionProvider;
import com.common.common.utils.AppInstallUtil;
import com.common.common.utils.CryptoUtil;
import com.common.common.utils.LogUtil;

import java.io.File;
import java.util.List;

public class UpdateCommonUtils {

    private static String TAG = "Update-UpdateCommonUtils";

    public static DisplayMetrics getDisplayMetrics2(Context context){
        // getScreenDensity and dpToPx read the density from these metrics.
        return context.getResources().getDisplayMetrics();
    }

    public static String getAppName(Context context) {
        PackageInfo info = getPackageInfo2(context);
        // Falls back to an empty string when getPackageInfo2 returned null.
        if (info != null) {
            return info.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } else
            return "";
    }

    //检查是否安装新版本成功
    public static void checkInstallSuccess() {
        // Reads the version name stored under "lastVerSp" (empty if unset) so it can be compared
        // with the running version name.
        String last = UserApp.curApp().getSharePrefParamValue("lastVerSp", "");
        String newVerName = AppVersionProvider.getInstance().getVersionName(UserAppHelper.curApp());
        LogUtil.debug(TAG, "checkIsNewVersionInstallSuccess>" + last + "<.newVersionName.>" + newVerName);
        // A stored "1.0" with running "1.1" counts as success and is reported. An unset value or
        // an identical name reports nothing. This method only reads the stored value and never
        // writes it.
        boolean installSucc = !TextUtils.isEmpty(last) && !last.equals(newVerName);
        if (installSucc) {
            LogUtil.debug(TAG,"新版本安装成功.newVersionName>" + newVerName);
            //统计
            UpdateStatistics.reportInstallPackageSuccess();
        }
    }


    public static PackageInfo getPackageInfo2(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 request basic package data only. A NameNotFoundException is logged and null
            // is returned.
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            return pi;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }


    /**
     * 根据 UpdateAppBean 信息获取本地apk文件
     *
     * @param updateApp 更新包信息
     * @return 本地文件对象
     */
    public static File getApkFile(UpdateAppBean updateApp) {
        String fileName = getApkFileName(updateApp);
        // This is the same path isApkValid hashes: the download directory, a separator, then the
        // name from getApkFileName.
        return new File(getDownloadDir().concat(File.separator + fileName));
    }

    /**
     * 安装意图
     *
     * @param context 上下文
     * @param apk     安装包对象
     * @return 意图
     */
    public static Intent getInstallIntent(Context context, File apk) {
        try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", apk);
                installIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                installIntent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            return installIntent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 判断 Service是否正在运行
     *
     * @param context     上下文
     * @param serviceName Service完整类名
     * @return 是否运行
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Lists all running services and compares each component's full class name exactly with
        // serviceName; the first match returns true.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() <= 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 打开常用应用商店进行下载
     */
    public static boolean openMarketToUpdate() {
        // The channel's market package must be non-empty and installed before any intent is sent.
        String market = CommonUtil.getChannelApp();
        if (!TextUtils.isEmpty(market) && AppInstallUtil.getInstance().isInstalled(UserApp.curApp(), market)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The details URI opens this app's own page, and setPackage limits the intent to the
            // channel's market app.
            intent.setData(Uri.parse("market://details?id=" + UserApp.curApp().getPackageName()));
            // 查找市场
            intent.setPackage(market);
            try {
                UserApp.curApp().startActivity(intent);
                LogUtil.debug(TAG,"开屏页检测强制升级打开应用市场去更新~");
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.warn(TAG,"打开应用市场失败，直接执行下载功能~");
            }
        } else {
            LogUtil.warn(TAG,"未安装当前渠道应用市场，直接执行下载功能~");
        }
        // Returns false when no market is installed or launching it threw; returns true only after
        // startActivity returned.
        return false;
    }

    public static View inflateView(Context context, int layoutId) {
        // Inflates with no parent, so the layout params on the XML root are not applied.
        return View.inflate(context, layoutId, null);
    }

    @NonNull
    public static String getApkFileName(UpdateAppBean updateApp) {
        String downloadUrl = updateApp.getApkFileUrl();
        // Keeps the text after the last "/": "dl/My Game.apk" gives "My Game.apk", returned as
        // "MyGame.apk". A name not ending in ".apk", for example one with a query string, becomes
        // "temp.apk". The URL must be non-null.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
        if (!fileName.endsWith(".apk")) {
            fileName = "temp.apk";
        }
        return fileName.replaceAll(" ", "");
    }

    public static Bitmap getAppIcon() {
        Context context = UserAppHelper.curApp();
        try {
            Drawable drawable = context.getPackageManager().getApplicationIcon(context.getPackageName());
            // Draws the icon at its intrinsic size into a new bitmap. It uses ARGB_8888 when the
            // drawable is not opaque, to keep transparency, and RGB_565 otherwise.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must be set before draw, otherwise the drawable renders into whatever bounds
            // it already had.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isWifiConnected() {
        Context context = UserAppHelper.curApp();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network; otherwise returns true only for Wi-Fi.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void installApp(File appFile) {
        try {
            Context context = UserAppHelper.curApp();
            Intent installIntent = getInstallIntent(context, appFile);
            if (installIntent != null) {
                // Starts the installer only if some activity resolves the intent, so a missing
                // handler does nothing instead of throwing.
                List list = context.getPackageManager().queryIntentActivities(installIntent, 0);
                if (list.size() > 0) {
                    LogUtil.debug("Update-installApp","installApp");
                    // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, which
                    // getInstallIntent sets.
                    context.startActivity(installIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("Update-installApp","install fail  : " + e.getMessage());
        }
    }

    //是否能展示当天版本更新弹框
    public static boolean canShowUpdate() {
        // The decision rests entirely with UpdateLimitHelper for the current application.
        return UpdateLimitHelper.getInstance().canShow(UserAppHelper.curApp());
    }

    public static boolean isApkValid(UpdateAppBean updateApp) {
        String newMD5;
        newMD5 = updateApp.getNewMd5();
        // Without an expected MD5 the file cannot be verified, so it counts as invalid.
        if (TextUtils.isEmpty(newMD5)) return false;
        String fileName = getApkFileName(updateApp);
        String apkPath = getDownloadDir().concat(File.separator + fileName);
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        } else {
            String currentMD5 = "";
            try {
                // If hashing throws, currentMD5 stays empty and cannot equal the non-empty newMD5,
                // so the result is false. The comparison ignores case, so upper- and lower-case
                // hex digests match.
                currentMD5 = CryptoUtil.getFileMd5(apkPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return currentMD5.equalsIgnoreCase(newMD5);
        }
    }

    public static float getScreenDensity(Context context) {
        return getDisplayMetrics2(context).density;
    }

    public static int dpToPx(float dpValue, Context context) {
        final float scale = getScreenDensity(context);
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return 安装包下载目录
     */
    public static String getDownloadDir(){
        String dir = "";
        // The external cache is used only when storage is mounted and the directory exists.
        // Otherwise, or when its path is empty, the internal cache directory is used.
        if (android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED)
                && UserApp.curApp().getExternalCacheDir() != null) {
            dir = UserApp.curApp().getExternalCacheDir()
                    .getAbsolutePath();
        }

        if (TextUtils.isEmpty(dir)){
            dir = UserApp.curApp().getCacheDir().getAbsolutePath();
        }
        return dir;
    }
}
