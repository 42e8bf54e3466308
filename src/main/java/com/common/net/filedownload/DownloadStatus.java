package com.common.net.filedownload;

/**
 * Where a download task stands.
 */
public enum DownloadStatus {
    DOWNLOAD_PENDING, DOWNLOADING, DOWNLOAD_SUCCESS, DOWNLOAD_FAILED
}
