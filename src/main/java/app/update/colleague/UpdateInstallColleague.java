/*
 * Starts installing a ready APK through UpdateCommonUtils only when the host reports installation
 * is ready; otherwise the file is ignored and just the completion log is written.
 */
package app.update.colleague;

import app.update.listener.FileDownloadCallback;
import com.common.common.utils.LogUtil;
import update.mediator.UpdateManager;
import update.util.UpdateCommonUtils;

import java.io.File;

public class UpdateInstallColleague extends BaseColleague implements FileDownloadCallback {

    private final String logTag = "Update-InstallColleague";

    public UpdateInstallColleague(UpdateManager host) {
        super(host);
    }

    @Override
    public void onFileReady(File file) {
        if (host.isInstallReady()) {
            LogUtil.d(logTag, "去安装 "+file.getAbsolutePath());
            UpdateCommonUtils.installApp(file);
        }
        LogUtil.d(logTag, "去安装完成");
    }
}
