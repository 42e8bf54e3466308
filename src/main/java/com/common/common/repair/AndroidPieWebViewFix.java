/*
 * Prepares WebView data directories on Android 9 and later. Processes other than the main one get
 * a data directory suffix named after the process. Then the first existing lock file among the
 * candidate paths is probed with a file lock. If the lock cannot be taken, or probing throws, the
 * file is deleted and recreated empty. Exceptions are printed and swallowed, so the caller
 * continues either way.
 */
package com.common.common.repair;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.common.common.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

/**
 * 处理Android9及以上WebView数据目录的文件锁：非主进程设置目录后缀，锁文件无法加锁时删除并重建
 */

public class AndroidPieWebViewFix {

    private static String WEBVIEW_DIR_HW = "app_hws_webview";
    private static String WEBVIEW_DIR_NORMAL = "app_webview";
    private static String LOCK_FILE_NAME = "webview_data.lock";
    private static String UNDER_LINE = "_";
    private static String TAG = "AndroidPieWebViewFix";

    public static void handleWebViewDir(Context application) {
        // Application.getProcessName and WebView.setDataDirectorySuffix exist only from API 28, so
        // older versions return here.
        if (Build.VERSION.SDK_INT < 28) {
            return;
        }
        Logger.LogD(TAG, "handleWebViewDir begin");
        try {
            Set<String> handleWebViewDirSet = new HashSet<>();
            String dataDir = application.getDataDir().getAbsolutePath();
            String processName = Application.getProcessName();

            // In the main process the process name equals the package name; both unsuffixed and
            // suffixed directories are checked, for app_webview and app_hws_webview alike.
            if (TextUtils.equals(application.getPackageName(), processName)) {
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + File.separator + LOCK_FILE_NAME);
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + UNDER_LINE + processName + File.separator + LOCK_FILE_NAME);
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + File.separator + LOCK_FILE_NAME);
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + UNDER_LINE + processName + File.separator + LOCK_FILE_NAME);
            } else {
                // WebView requires the suffix to be set before the first WebView use in this
                // process.
                WebView.setDataDirectorySuffix(processName);
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_NORMAL + UNDER_LINE + processName + File.separator + LOCK_FILE_NAME);
                handleWebViewDirSet.add(dataDir + File.separator + WEBVIEW_DIR_HW + UNDER_LINE + processName + File.separator + LOCK_FILE_NAME);
            }

            // 只处理第一个存在的锁文件
            for (String path : handleWebViewDirSet) {
                File file = new File(path);
                Logger.LogD(TAG, "have file " + file.exists()+", path: "+path);

                // The set is a HashSet, so which existing path is found first depends on hash
                // order, not insertion order; at most one file is probed.
                if (file.exists()) {
                    tryLockOrRecreateFile(file);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAndRecreateFile(File file) {
        try {
            boolean delete = file.delete();
            boolean exist = file.exists();
            // Recreation happens only when the delete reported success and the file is really
            // gone; otherwise the file is left in place.
            if (delete && !exist) {
                file.createNewFile();
                Logger.LogD(TAG, "createNewFile success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryLockOrRecreateFile(File file) {
        FileLock fileLock = null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "rw");
            FileChannel channel = raf.getChannel();
            // tryLock returns null when another process holds the lock. A lock already held in
            // this JVM makes it throw, and the catch below likewise recreates the file.
            fileLock = channel.tryLock();
            if (fileLock != null) {
                Logger.LogD(TAG, "tryLockOrRecreateFile success");
                fileLock.close();
            } else {
                Logger.LogD(TAG, "tryLockOrRecreateFile fail");
                deleteAndRecreateFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deleteAndRecreateFile(file);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
