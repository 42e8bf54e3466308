/*
 * Implements every DownloadListener2 callback with an empty body, so a subclass overrides only the
 * start, success, progress, failure or task-list events it needs and the rest do nothing.
 */
package com.common.net.filedownload;

import java.util.List;

/**
 * 下载监听适配器类
 */
public class DownloadListenerAdapter implements DownloadListener2 {
    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadSuccess(DownloadTask task) {

    }

    @Override
    public void onDownloadProgress(DownloadTask task, long downloadedLength, long totalLength) {

    }

    @Override
    public void onDownloadFailed(DownloadTask task, String errorMsg) {

    }

    @Override
    public void onTaskListUpdated(List<DownloadTask> taskList) {

    }


}
