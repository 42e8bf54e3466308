/*
 * Resolves app-specific storage directories through the current application object. getDownloadDir
 * returns null when the external Downloads directory cannot be obtained. getApiDir falls back to
 * the internal files directory instead.
 */
package com.renralin.api.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.common.common.UserAppHelper;

import java.io.File;

public class StoragePaths {

    private static final String logTag = "FileUtils";

    /**
     * getExternalFilesDir returns null when external storage is unavailable; the resulting
     * exception is logged and null is returned.
     */
    public static String getDownloadDir() {
        String externalPath = null;
        try {
                // ${EXT_STORAGE_ROOT}/Android/data/${PACKAGE_NAME}/files/Download
                File targetFile = UserAppHelper.curApp().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                externalPath = targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            ApiLogger.logDebug(logTag," e : " + e.getMessage());
        }
        return externalPath;
    }

    public static final String apiDirName = "api";
    public static String getApiDir() {
        String externalPath = null;
        try {
                // ${EXT_STORAGE_ROOT}/Android/data/${PACKAGE_NAME}/files/api
                File targetFile = UserAppHelper.curApp().getExternalFilesDir(apiDirName);
                externalPath = targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            ApiLogger.logDebug(logTag," e : " + e.getMessage());
        }
        // An empty or null external path falls back to internal storage, so this method does not
        // return null for that reason.
        if (TextUtils.isEmpty(externalPath)){
            externalPath = UserAppHelper.curApp().getFilesDir().getAbsolutePath();
        }
        return externalPath;
    }
}
