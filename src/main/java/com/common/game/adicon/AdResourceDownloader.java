/*
 * Downloads a list of files over HTTP, one after another, in a single task on the app's shared
 * thread pool. Each file is read into a sibling file ending in ".tmp", and only a complete copy is
 * renamed onto the target path.
 */
package com.common.game.adicon;

import android.content.Context;

import com.common.common.UserApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Fetches the icon ads' images into the cache: each entry is {local path, remote url}. Runs on the
 * app's thread pool; a file is written under a temporary name and renamed when complete, so a
 * half-written image never passes IconAdItem.materialExists.
 */
public class AdResourceDownloader {

    private final Context context;

    public AdResourceDownloader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the whole list runs sequentially in one pooled task, so a slow item delays
     * the items after it.
     */
    public void download(final List<String[]> items) {
        UserApp.curApp().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                for (String[] item : items) {
                    // Index 0 is the local path and index 1 the remote URL, as the class comment
                    // describes.
                    fetch(item[0], item[1]);
                }
            }
        });
    }

    private void fetch(String localPath, String remoteUrl) {
        File target = new File(localPath);
        // The temporary name is the target path plus ".tmp", e.g. "icon.png" is read into
        // "icon.png.tmp".
        File temp = new File(localPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            // Creates any missing parent directories first, so the temporary file can be opened.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
            // Allows 10 seconds to connect and 20 seconds between reads; going past either throws
            // and lands in the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 is logged and skipped without creating the temporary file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UserApp.LogD("ADV-IconAdsView", "素材下载失败:" + remoteUrl + ", code:" + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            // The rename is what makes the file visible under its real name; if it fails, the
            // temporary file stays and nothing is logged.
            if (temp.renameTo(target)) {
                UserApp.LogD("ADV-IconAdsView", "素材下载完成:" + remoteUrl);
            }
        } catch (Exception e) {
            UserApp.LogD("ADV-IconAdsView", "素材下载失败:" + remoteUrl + ", " + e);
            // Any error during connect, read or write removes the partial temporary file, so no
            // half-downloaded copy is left behind.
            temp.delete();
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a non-200 status.
                conn.disconnect();
            }
        }
    }
}
