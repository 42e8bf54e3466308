/*
 * Callback contract through which a download task reports its start, failure, byte progress,
 * success and task-list updates.
 */
package com.common.net.filedownload;

import java.util.List;

public interface DownloadListener2 {
    void onDownloadStart(DownloadTask task);
    void onDownloadFailed(DownloadTask task,String erorrMsg);
    void onDownloadProgress(DownloadTask task,long current, long total);
    void onDownloadSuccess(DownloadTask task);
    void onTaskListUpdated(List<DownloadTask> taskList);
}
