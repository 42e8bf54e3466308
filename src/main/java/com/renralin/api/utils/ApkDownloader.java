/*
 * Carries out the download flow for an app-download ad, starting at openInstalledApp. That method
 * launches the target package if it is installed. Otherwise it installs an existing file from the
 * Downloads directory, or enqueues it with DownloadManager. A completion broadcast looks up the
 * stored download id. On success the file is marked finished in preferences and installed, and a
 * package receiver is registered. On failure the URL is opened in a viewer. The package receiver
 * compares the installed package with the one read from the archive. Each stage is reported
 * through AdTracker.reportUrls using the ad's report map, and reporting a final stage unregisters
 * the receiver that stage belongs to.
 */
package com.renralin.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ApkDownloader {

    private Context context;
    private String url;
    private Map<String, Object> reportParams;
    private boolean  installReceiverRegistered;
    private boolean  downloadReceiverRegistered;
    private String apkPath;
    private String packageName;
    private String fileName;
    /**
     * Static, so it is shared by all instances; each constructor overwrites it with this app's
     * external Downloads path plus a separator.
     */
    private static String downloadRootDir;
    private DownloadManager downloadManager;
    private long downloadId;
    private AdTracker reporter;
    private int apiId;
    /**
     * Preference key reset to 0 on every download broadcast.
     */
    private final String loadSumKey = "key_load_sum";

    /**
     * With null data, packageName, reportParams and fileName stay null, and reportDownloadState
     * then only logs an error.
     */
    public ApkDownloader(Context context,String url,AdData data,AdTracker reporter ){
        this.context = context;
        this.url = url;
        this.reporter = reporter;
        if (data != null){
            setDownloadInfo(data.getPackageName(),data.getReports(),data.getFileName());
            setApiId(data.getApiId());
        }
        ApiLogger.logDebug("API", "installAPK url: " + url);
        ApiLogger.logDebug("API", "installAPK fileName : " + fileName);
        downloadRootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator;
        ApiLogger.logDebug("API", "installAPK downloadRootDir : " + downloadRootDir);
    }


    public void setApiId(int apiId) {
        this.apiId = apiId;
    }

    /**
     * Returns null unless the file stays inside downloadRootDir after canonicalisation. Example:
     * with root "/d/Download/", "a.apk" gives "/d/Download/a.apk" and is returned, but "../a.apk"
     * resolves to "/d/a.apk" and yields null. An IOException also yields null.
     */
    private static File resolveDownloadFile(String name) {
        File file = new File(downloadRootDir + name);
        try {
            String base = new File(downloadRootDir).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(base)) {
                return file;
            }
        } catch (IOException e) {
            ApiLogger.logDebug("API", "resolve file error : " + e.getMessage());
        }
        return null;
    }



    /**
     * The registered flag prevents a second registration of the same receiver.
     */
    private void registerInstallReceiver() {
        ApiLogger.logDebug("API","注册安装广播");
        if (context != null && installReceiver != null && !installReceiverRegistered) {
            ApiLogger.logDebug("API","注册安装广播");
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_PACKAGE_ADDED);
            intent.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intent.addDataScheme("package");
            context.registerReceiver(installReceiver, intent);
            installReceiverRegistered = true;
        }
    }


    /**
     * Posts a Throwable to the crash reporter as a caught exception, without throwing it, then
     * opens the URL with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * non-Activity context.
     */
    private void openUrlOnFailure() {
        ApiLogger.logDebug("API","api广告点击下载失败mApiID:" + apiId + " url:" + url);
        Throwable e = new Throwable("api广告点击下载失败mApiID:" + apiId + " url:" + url);

        BuglyLog.e("Download failed", "api广告点击下载失败"+" mApiID:" + apiId + " url:" + url);
        CrashReport.postCatchedException(e);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The event name is the key looked up in the report map. Failure or completion ends the
     * download receiver, and install ends the install receiver. download_begin and download_open
     * leave both registered.
     */
    private void reportDownloadState(String event) {
        if (reporter != null && reportParams != null) {
            ApiLogger.logDebug("API", "下载类App上报：" + event);

            reporter.reportUrls(reportParams, event, null);

            if ("download_fail".equals(event) || "download_access".equals(event)) {
                unregisterDownloadReceiver();
            } else if ("download_install".equals(event)) {
                unregisterInstallReceiver();
            }
        } else {
            ApiLogger.logDebug("API", "下载类上报对象错误，请程序员检查代码.");
        }
    }

    /**
     * Unregistering only while the flag is set avoids the IllegalArgumentException Android throws
     * for an unregistered receiver.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            ApiLogger.logDebug("API","解绑下载广播");
            if (context != null && downloadReceiverRegistered) {
                context.unregisterReceiver(downloadReceiver);
                downloadReceiverRegistered = false;
            }
        }
    }

    private void unregisterInstallReceiver() {
        if (context != null && installReceiverRegistered && installReceiver != null) {
            ApiLogger.logDebug("API","解绑安装广播");
            context.unregisterReceiver(installReceiver);
            installReceiverRegistered = false;
        }
    }

    /**
     * Sets the flag that unregisterDownloadReceiver checks before unregistering.
     */
    private void registerDownloadReceiver() {
        if (downloadReceiver != null) {
            ApiLogger.logDebug("API","注册下载广播");
            IntentFilter intent = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (context != null) {
                context.registerReceiver(downloadReceiver, intent);
                downloadReceiverRegistered = true;
            }
        }
    }

    /**
     * ACTION_DOWNLOAD_COMPLETE fires for any app download. handleDownloadStatus narrows it to this
     * instance's downloadId.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiLogger.logDebug("API", " receiverDownload  ");
            SharedPreferencesUtil.getInstance().setInt(loadSumKey, 0);
            if (intent != null && intent.getAction() != null && TextUtils.equals(DownloadManager
                    .ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
                handleDownloadStatus(context);
            }
        }
    };

    /**
     * Reads the DownloadManager row for the id stored by openInstalledApp, and returns early if no
     * download was enqueued here. PAUSED falls through PENDING into RUNNING, so all three only
     * log.
     */
    private void handleDownloadStatus(Context context) {
        Cursor cursor = null;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        // 获取下载管理器
        DownloadManager downloadManager = this.downloadManager;
        if (downloadManager == null) {
            return;
        }
        cursor = downloadManager.query(query);
        try {
        // An empty cursor, such as for an unknown id, leaves everything unchanged.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    ApiLogger.logDebug("API",">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    ApiLogger.logDebug("API",">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    ApiLogger.logDebug("API",">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    ApiLogger.logDebug("API",">>>下载完成");
                    // The file is resolved before reporting, so an invalid name still reports
                    // download_access but skips installation.
                    File downloadedFile = resolveDownloadFile(fileName);
                    reportDownloadState("download_access");
                    ApiLogger.logDebug("API","STATUS_SUCCESSFUL  fileName : " + fileName);
                    // The value "1" under the file name marks the download as complete;
                    // openInstalledApp uses it to tell a finished file from a partial one.
                    SharedPreferencesUtil.getInstance().setString(fileName,"1");
                    if (downloadedFile != null) {
                        installApk(downloadedFile,true);
                    } else {
                        ApiLogger.logDebug("API", "invalid fileName : " + fileName);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    ApiLogger.logDebug("API",">>>下载失败");
                    reportDownloadState("download_fail");
                    // After reporting, the URL is handed to a viewer as a fallback.
                    openUrlOnFailure();
                    break;
            }
        }
        } finally {
            // The cursor is closed on every path, including exceptions from reading the status.
            cursor.close();
        }
    }

    /**
     * isDown false means the file exists without a completion marker, so it is treated as still
     * downloading and only a toast is shown.
     */
    protected void installApk(File file,boolean isDown) {

        if (context == null) {
            ApiLogger.logDebug("API", "ctx为空");
            return;
        }
        if (!file.exists()) {
            ApiLogger.logDebug("API", "文件不存在:" + file.getPath());
            return;
        }
        if (!isDown){
            Toast.makeText(context, "正在下载", 200).show();
            return;
        }
        try {
            ApiLogger.logDebug("API","installAPK : " + file.getPath());
            // apkPath receives the package name read from the archive, which installReceiver
            // compares with broadcast names. The receiver is registered before the installer
            // starts so the PACKAGE_ADDED broadcast is not missed.
            apkPath = getApkPackageName(context, file.getAbsolutePath());
            registerInstallReceiver();
            BaseActivityHelper.installApk(context, file);
        }catch (Exception e) {
            ApiLogger.logDebug("API", "安装异常" + e.getMessage());
        }
    }

    /**
     * Stores the target package, the report map used by reportDownloadState, and the file name
     * under downloadRootDir.
     */
    public  void setDownloadInfo(String dlpkg, Map<String, Object> params,String fileName) {
        ApiLogger.logDebug("API", "setValue dlpkg: " + dlpkg);
        this.packageName = dlpkg;
        this.reportParams = params;
        this.fileName = fileName;
    }

    /**
     * The broadcast data string looks like "package:com.example.app"; splitting on ':' leaves
     * "com.example.app" to compare with apkPath. Fresh installs and replacements both report
     * download_install.
     */
    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ApiLogger.logDebug("API", "receiverInstall intent ： " + intent);
            if (intent != null && intent.getAction() != null) {
                ApiLogger.logDebug("API", "receiverInstall intent.getAction() ： " + intent.getAction());

                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                    String packageName = intent.getDataString();
                    if (packageName.split(":").length > 1){
                        packageName = packageName.split(":")[1];
                    }
                    ApiLogger.logDebug("API",String.format("packageName = %s, 安装应用:%s", apkPath, packageName));
                    if (TextUtils.equals(apkPath, packageName)) {
                        reportDownloadState("download_install");
                    }
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
                    String packageName = intent.getDataString();

                    ApiLogger.logDebug("API",String.format("packageName = %s, 覆盖安装应用 = %s", apkPath, packageName));
                    if (packageName.split(":").length > 1){
                        packageName = packageName.split(":")[1];
                    }
                    if (TextUtils.equals(apkPath, packageName)) {
                        reportDownloadState("download_install");
                    }
                }
            }
        }
    };

    /**
     * Three paths: launch the installed package, reuse an existing file, or start a new download.
     */
    public void openInstalledApp() {
        ApiLogger.logDebug("API", "installAPK mDlpkg: " + packageName);
        if (BitmapUtils.isAppInstalled(context, packageName)) {

            // download_open is reported before the launch intent is built.
            reportDownloadState("download_open");
            Intent startApk = context.getPackageManager().getLaunchIntentForPackage(packageName);
            startApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startApk.setAction(Intent.ACTION_MAIN);
            if (context != null) {
                context.startActivity(startApk);
            }
        } else {
            File downloadingFile = resolveDownloadFile(fileName);
            if (downloadingFile == null) {
                ApiLogger.logDebug("API", "invalid fileName : " + fileName);
                return;
            }
            ApiLogger.logDebug("API","file.exists() : " + downloadingFile.exists());
            if (downloadingFile.exists()) {
                ApiLogger.logDebug("API", "fileName : " + fileName);
                // A stored marker means the download finished, so installation proceeds; without
                // it, only a toast is shown.
                String loadNum = SharedPreferencesUtil.getInstance().getString(fileName, null);
                ApiLogger.logDebug("API", "loadNum : " + loadNum);
                if (TextUtils.isEmpty(loadNum)) {
                    installApk(downloadingFile,false);
                }else {
                    installApk(downloadingFile,true);
                }
            } else {
                // The receiver is registered before enqueueing so the completion broadcast cannot
                // be missed. The destination is the resolved file, so later calls check the same
                // path. On any exception the receiver is unregistered again.
                try {
                    Toast.makeText(context, "开始下载", 200).show();
                    reportDownloadState("download_begin");
                    registerDownloadReceiver();
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                    request.setAllowedOverRoaming(false);

                    request.setDestinationUri(Uri.fromFile(downloadingFile));

                    // The MIME type is guessed from the URL's file extension.
                    String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            MimeTypeMap.getFileExtensionFromUrl(url));
                    request.setMimeType(mimeString);
                    request.setVisibleInDownloadsUi(true);
                    downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                    request.setTitle(fileName);
                    request.setDescription("");

                    // downloadManager and downloadId are kept so handleDownloadStatus can query
                    // this download's row.
                    downloadId = downloadManager.enqueue(request);
                } catch (Exception e) {
                    ApiLogger.logDebug("API", "下载异常" + e.getMessage());
                    unregisterDownloadReceiver();
                }
            }
        }
    }

    /**
     * Parses the archive with PackageManager; returns null when the file cannot be parsed, and
     * then no install broadcast will match.
     */
    public String getApkPackageName(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            String packageName = appInfo.packageName; // 得到安装包名称
            return packageName;
        } else {
            return null;
       }
    }


}
