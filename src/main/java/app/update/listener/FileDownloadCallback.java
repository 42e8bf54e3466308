/*
 * Receives a downloaded file once it is ready.
 */
package app.update.listener;

import java.io.File;

public interface FileDownloadCallback {

    void onFileReady(File file);

}
