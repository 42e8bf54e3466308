/*
 * Combines the check, download and file callback interfaces with accessors for the current update
 * bean and two status queries, so that one implementation receives all of them.
 */
package update.mediator;

import app.update.listener.DownloadCallback;
import app.update.listener.FileDownloadCallback;
import app.update.listener.UpdateCheckCallback;
import app.update.listener.UpdateDownloadListener;

import com.common.appupdate.data.UpdateAppBean;

public interface UpdateManager extends
        UpdateCheckCallback,
        DownloadCallback,
        UpdateDownloadListener,
        FileDownloadCallback{

    boolean isInstallReady();

    UpdateAppBean getUpdateBean();

    void setUpdateBean(UpdateAppBean updateApp);

    boolean isDownloadCancelled();

}
