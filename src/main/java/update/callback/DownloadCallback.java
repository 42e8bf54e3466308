/*
 * Listener that DownloadTask calls for start, progress with total size, the finished file, or an
 * error message.
 */
package update.callback;

import java.io.File;

public interface DownloadCallback {
    void onStart();
    void onProgress(float currentProgress, long totalSize);
    void onSuccess(File apkFile);
    void onError(String error);
}
