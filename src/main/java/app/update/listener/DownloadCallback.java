/*
 * Receives a download's start, a DoneCallback for its info, progress against a total, and a
 * finished file or an error.
 */
package app.update.listener;

import update.callback.DoneCallback;

import java.io.File;

public interface DownloadCallback {

    void onStart();

    void onDownloadInfo(DoneCallback call);

    void onProgress(float progress, long total);

    void onSuccess(File file);

    void onError(String e);

}
