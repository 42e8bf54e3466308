package com.common.net.filedownload;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the file downloader: paths, task ids and names.
 */
public class FileDownloadUtils {

    /** The folder of that name in the app's files folder (the name itself before init). */
    public static String getDefaultSavePath(String folder) {
        if (FileDownloader.appContext == null) {
            return folder;
        }
        return new File(FileDownloader.appContext.getFilesDir(), folder).getAbsolutePath();
    }

    /** One id per url and target (the path counts as a folder or a file). */
    public static int generateId(String url, String path, boolean pathAsDirectory) {
        return (url + File.pathSeparator + path + File.pathSeparator + pathAsDirectory).hashCode();
    }

    public static String format(String msg, Object... args) {
        return String.format(Locale.ENGLISH, msg, args);
    }

    public static String formatThreadName(String name) {
        return "FileDownloader-" + name;
    }
}
