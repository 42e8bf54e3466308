package com.common.net.filedownload;

import android.content.Context;

/**
 * The file downloader's setup: the app context whose files folder holds downloads by default.
 */
public class FileDownloader {
    /** Folder name (under the app's files folder) of downloads without a path. */
    public static final String DEFAULT_SAVE_PATH = "download";
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
