/*
 * Shows the update dialog on the current Activity and keeps it in step with the download.
 * onDownloadInfo builds an UpdateDialog from the host's UpdateAppBean and wires its events back to
 * the host: download request, install, cancel and dismissal. Download start, progress, success and
 * error arrive through the DownloadCallback methods and reach the dialog only while it is showing,
 * so events after dismissal are dropped.
 */
package app.update.colleague;

import android.app.Activity;

import app.update.listener.DownloadCallback;
import com.common.appupdate.data.UpdateAppBean;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.contract.ActivityAccess;
import com.common.common.utils.LogUtil;
import update.callback.DoneCallback;
import update.dialog.BaseUpdateDialog;
import update.dialog.UpdateDialog;
import update.mediator.UpdateManager;
import update.util.UpdateCommonUtils;
import update.util.UpdateStatistics;

import java.io.File;

public class UpdateDialogColleague extends BaseColleague implements DownloadCallback {

    private final String logTag = "Update-UpdateDialogColleague";
    /**
     * Replaced on each onDownloadInfo call, so download events only reach the latest dialog.
     */
    private UpdateDialog dialog;
    private Activity activity;

    public UpdateDialogColleague(UpdateManager host) {
        super(host);
    }

    @Override
    public void onProgress(float progress, long totalSize) {
        if (dialog != null && dialog.isShowing()) {
            dialog.onProgress(progress, totalSize);
        }
    }

    /**
     * True only while the dialog is showing and reports the update as cancelled; a hidden or
     * never-created dialog gives false.
     */
    public boolean canRetryDownload() {
        if (dialog != null && dialog.isShowing()) {
            return dialog.isUpdateCancelled();
        }
        return false;
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onStart() {
        if (dialog != null && dialog.isShowing()) {
            dialog.onDownloadStart();
        }
    }

    @Override
    public void onSuccess(File file) {
        if (dialog != null && dialog.isShowing()) {
            dialog.onDownloadComplete(file);
        }
    }

    @Override
    public void onError(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.onDownloadCancelled(msg);
        }
    }

    @Override
    public void onDownloadInfo(DoneCallback doneCallback) {
        // Without an Activity from ActManager no dialog can be shown, so a statistic is reported
        // and doneCallback runs at once to let the flow go on.
        ActivityAccess accessHost = ActManager.getInstance().getContextHost();
        if (accessHost != null && accessHost.getAct() != null) {
            activity = accessHost.getAct();
        }else {
            UpdateStatistics.reportGameActNotExist();
            if (doneCallback!=null) {
                doneCallback.onDone();
            }
            return;
        }

        UpdateAppBean updateBean = host.getUpdateBean();
        // When isApkValid accepts the bean's APK, the dialog is built in its installed state and
        // the install-dialog statistic is reported instead of the plain dialog one.
        boolean installed = UpdateCommonUtils.isApkValid(updateBean);
        LogUtil.d(logTag, "showUpdateDialog isInstall = " + installed);
        dialog = new UpdateDialog(activity, updateBean, installed);

        dialog.setOnUpdateEventListener(new BaseUpdateDialog.UpdateEventListener() {
            @Override
            public void onDownloadRequest() {
                host.showUpdate(updateBean);
            }

            @Override
            public void onInstall() {
                // Install goes through the host with the bean's APK file, which reaches the
                // install step without a new download.
                host.onFileReady(UpdateCommonUtils.getApkFile(updateBean));
            }

            @Override
            public void onCancelDownload() {
                host.cancelDownload();
            }

            // doneCallback runs on any dismissal, whichever button led there, so the caller learns
            // the dialog has finished.
            @Override
            public void onDialogDismiss() {
                if (doneCallback!=null) {
                    doneCallback.onDone();
                }
            }
        });

        dialog.show();

        if (installed) {
            UpdateStatistics.reportInstallDialogShow();
        } else {
            UpdateStatistics.reportDialogShow();
        }

    }

}
