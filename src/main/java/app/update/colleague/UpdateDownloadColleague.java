/*
 * Downloads the APK named in an UpdateAppBean into the update directory and relays download events
 * to the host. showUpdate resets the retry counter, checks the URL, creates the directory, starts
 * a DownloadTask and registers a connectivity receiver. The task's callback forwards start and
 * progress, and on success unregisters the receiver and hands the file to the host. On error it
 * may restart once at once on Wi-Fi, otherwise it unregisters the receiver and reports the error.
 * retryCount, downloadTask and the receiver are shared between these callbacks and cancelDownload.
 */
package app.update.colleague;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.update.listener.UpdateDownloadListener;
import com.common.appupdate.data.UpdateAppBean;
import com.common.appupdate.receiver.NetWorkChangeReceiver;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;
import update.callback.ChoiceCallback;
import update.callback.DownloadCallback;
import update.mediator.UpdateManager;
import update.util.DownloadTask;
import update.util.UpdateCommonUtils;
import update.util.UpdateStatistics;

import java.io.File;

public class UpdateDownloadColleague extends BaseColleague implements UpdateDownloadListener {

    private final String logTag = "Update-DownloadColleague";
    private UpdateAppBean updateBean;
    private NetWorkChangeReceiver networkReceiver;
    private DownloadTask downloadTask;
    /**
     * Together with retryCount, gates the restart from the network listener; retryCount counts
     * failures since the last showUpdate or success.
     */
    private final int maxRetry = 1;
    private int retryCount = 0;

    public UpdateDownloadColleague(UpdateManager host) {
        super(host);
    }

    @Override
    public void showUpdate(UpdateAppBean updateBean) {
        this.retryCount = 0;
        this.updateBean = updateBean;
        // An empty URL is reported to the host before any directory, task or receiver is set up.
        if (TextUtils.isEmpty(this.updateBean.getApkFileUrl())) {
            host.onError("配置的APK下载地址为空！");
            return;
        }
        String fileName = UpdateCommonUtils.getApkFileName(this.updateBean);
        String saveDir = UpdateCommonUtils.getDownloadDir();

        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        startDownload(saveDir, fileName);
        // Registration is skipped when a receiver from an earlier call is still registered.
        registerNetworkReceiver();
    }

    private void startDownload(String saveDir, String fileName) {
        downloadTask = new DownloadTask(saveDir + File.separator + fileName, new DownloadCallback() {
            @Override
            public void onStart() {
                LogUtil.d(logTag, "更新包下载开始");
                host.onStart();
            }

            @Override
            public void onProgress(float progress, long totalSize) {
                host.onProgress(progress, totalSize);
            }

            @Override
            public void onSuccess(File file) {
                retryCount = 0;
                LogUtil.i(logTag, "更新包下载完成:"+file.getAbsolutePath());
                UpdateStatistics.reportNormalDownloadSuccess();
                unregisterNetworkReceiver();
                host.onSuccess(file);
            }

            @Override
            public void onError(String error) {
                LogUtil.d(logTag, "更新包下载失败:" + error);
                // Clearing the task lets the network listener and cancelDownload see that nothing
                // is running.
                downloadTask = null;
                // Example: a first failure on Wi-Fi gives retryCount 1 and restarts with the same
                // path; a second failure makes it 2, so the else branch reports the error. A first
                // failure off Wi-Fi reports straight away.
                retryCount++;
                // Retry once right away when on Wi-Fi and the download was not cancelled
                if (retryCount == 1 && UpdateCommonUtils.isWifiConnected() && !host.isDownloadCancelled()) {
                    startDownload(saveDir,fileName);
                }else {
                    unregisterNetworkReceiver();
                    host.onError(error);
                }
            }
        });
        downloadTask.execute(updateBean.getApkFileUrl());
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            UserAppHelper.curApp().unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    private void registerNetworkReceiver() {
        if (networkReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetWorkChangeReceiver();
        networkReceiver.setListener(new ChoiceCallback() {
            @Override
            public void onChoice(boolean isConnected, boolean isWifi) {
                LogUtil.d(logTag, "netWorkChange...>" + isConnected);
                // Restart the download after a failure once the network is back
                if (isConnected && retryCount == maxRetry && downloadTask == null) {
                    LogUtil.d(logTag, "reDownload...>");
                    // showUpdate resets retryCount to 0, so this restart cannot fire again until
                    // another failure is counted.
                    if (updateBean!=null) {
                        showUpdate(updateBean);
                    }
                }
            }
        });
        // Registered on UserAppHelper.curApp(), the same object unregisterNetworkReceiver
        // unregisters from.
        UserAppHelper.curApp().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void cancelDownload() {
        // Clearing downloadTask after the cancel request means a later network callback sees no
        // active task; the receiver stays registered.
        if(downloadTask != null && !downloadTask.isCancelled()) {
            LogUtil.d(logTag, "取消下载任务");
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

}
