/*
 * Hub shared by four colleague objects. Each colleague is built with this instance, and every
 * UpdateManager call is forwarded to one of them, so the colleagues reach each other only through
 * the checker. Download progress, start, errors and download info go to the dialog colleague, and
 * check results go to the config colleague. Showing the update and cancelling go to the download
 * colleague, while a finished file goes to the install colleague before the dialog colleague.
 */
package update.mediator;

import app.update.colleague.UpdateConfigColleague;
import app.update.colleague.UpdateDialogColleague;
import app.update.colleague.UpdateDownloadColleague;
import app.update.colleague.UpdateInstallColleague;

import com.common.appupdate.data.UpdateAppBean;

import java.io.File;

import update.callback.CheckCallback;
import update.callback.DoneCallback;

public class UpdateChecker implements UpdateManager {
    private String logTag = "Update-UpdateMediator";
    private UpdateConfigColleague mediatorHelper;
    private UpdateInstallColleague fileHelper;
    private UpdateDownloadColleague downloadHelper;
    private UpdateDialogColleague checkHelper;
    private UpdateAppBean updateBean;

    {
        mediatorHelper = new UpdateConfigColleague(this);
        fileHelper = new UpdateInstallColleague(this);
        downloadHelper = new UpdateDownloadColleague(this);
        checkHelper = new UpdateDialogColleague(this);
    }

    @Override
    public boolean isInstallReady() {
        return checkHelper.isDialogShowing();
    }

    @Override
    public void onCheckResult(CheckCallback checkCallback) {
        mediatorHelper.onCheckResult(checkCallback);

    }

    @Override
    public void onProgress(float progress, long total) {
        checkHelper.onProgress(progress, total);
    }

    @Override
    public UpdateAppBean getUpdateBean() {
        return updateBean;
    }

    @Override
    public void onSuccess(File file) {
        // The install colleague is told first, then the dialog colleague.
        onFileReady(file);
        checkHelper.onSuccess(file);
    }

    @Override
    public void showUpdate(UpdateAppBean updateApp) {
        downloadHelper.showUpdate(updateApp);
    }

    @Override
    public void onStart() {
        checkHelper.onStart();
    }

    @Override
    public void setUpdateBean(UpdateAppBean updateApp) {
        this.updateBean = updateApp;
    }

    @Override
    public void cancelDownload() {
        downloadHelper.cancelDownload();
    }

    @Override
    public boolean isDownloadCancelled() {
        return checkHelper.canRetryDownload();
    }

    @Override
    public void onError(String msg) {

        checkHelper.onError(msg);
    }

    @Override
    public void onDownloadInfo(DoneCallback doneCallback) {
        checkHelper.onDownloadInfo(doneCallback);
    }

    @Override
    public void onFileReady(File file) {
        fileHelper.onFileReady(file);

    }
}
