/*
 * Shows an update described by an UpdateAppBean, or cancels its download.
 */
package app.update.listener;

import com.common.appupdate.data.UpdateAppBean;

public interface UpdateDownloadListener {

    void showUpdate(UpdateAppBean updateAppBean);

    void cancelDownload();

}
