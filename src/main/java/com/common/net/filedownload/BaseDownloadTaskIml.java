package com.common.net.filedownload;

import java.util.HashMap;

/**
 * A download task: what to fetch, where to save it, and its state.
 */
public interface BaseDownloadTaskIml {
    DownloadStatus getDownloadStatus();

    String getFilename();

    HashMap<String, String> getHeaders();

    int getId();

    String getPath();

    String getTag();

    String getUrl();

    boolean isPathAsDirectory();

    DownloadTask addHeader(String key, String value);

    DownloadTask setFileName(String filename);

    DownloadTask setTag(String tag);

    DownloadTask setPath(String path);

    DownloadTask setPath(String path, boolean pathAsDirectory);
}
