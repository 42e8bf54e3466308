/*
 * Downloads one file from the URL given as the first execute argument into the local path set at
 * construction. When the file already has bytes, it resumes from the file's length with an HTTP
 * Range request. Every DownloadCallback method is invoked from doInBackground, so listeners run on
 * the background worker thread, not the UI thread. Progress is also posted through
 * publishProgress, but onProgressUpdate and onPostExecute only call super, and the task's result
 * is always null.
 */
package update.util;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.utils.LogUtil;

import update.callback.DownloadCallback;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private final String TAG = "Update-DownloadFileTask";

    private final String localPath;
    private final DownloadCallback listener;

    public DownloadTask(String filePath, DownloadCallback listener) {
        localPath = filePath;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        LogUtil.debug(TAG,"下载地址:" + strings[0]);
        LogUtil.debug(TAG,"本地APK地址:" + localPath);
        // onStart fires before any file or network work, so a listener can receive onError right
        // after it.
        listener.onStart();
        BufferedInputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        long total;
        HttpURLConnection connection = null;
        try {
            //创建本地文件
            File file = new File(localPath);
            // A missing file is created along with its parent directories. An existing file is
            // kept so that its length becomes the resume offset.
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();
            } else {
                LogUtil.debug("Update-DownloadFileTask", "本地已有文件长度..>" + file.length());
            }
            String downloadUrl = strings[0];

            // Only spaces are percent-encoded so the URL can be opened; every other character is
            // passed through unchanged.
            if(!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains(" ")){
                try {
                    downloadUrl = downloadUrl.replace(" ", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.debug("Update-DownloadFileTask", "下载地址1:" + downloadUrl);
            }

            //连接服务器，设置超时
            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setRequestMethod("GET");
            // The 5000 ms limit applies to establishing the connection only.
            connection.setConnectTimeout(5000);

            //断点下载，找到当前下载指针位置

            long alreadyDownloadSize = file.length();
            // Resume request: with 1000 bytes already on disk the header becomes "bytes=1000-",
            // asking only for the remaining bytes.
            if (alreadyDownloadSize > 0L) {
                LogUtil.debug("Update-DownloadFileTask", "本地已有文件，从 " + alreadyDownloadSize + " 处开始下载......>");
                connection.setRequestProperty("Range", "bytes=" + alreadyDownloadSize + "-");
            } else {
                alreadyDownloadSize = 0L;
            }
            //获取当前需要下载文件的总长度
            connection.connect();
            // A 200 reply instead of 206 means the server ignored the range and is sending the
            // whole file, so the offset is reset and the file is rewritten from the start.
            if (alreadyDownloadSize > 0L && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                alreadyDownloadSize = 0L;
            }
            // On API levels above 23 the long variant is used, so lengths beyond int range are
            // still reported.
            total = Build.VERSION.SDK_INT > 23 ? connection.getContentLengthLong() : connection.getContentLength();
            // The content length covers only the bytes being sent, so the resume offset is added
            // back. For example, 1000 bytes kept plus a 206 reply of length 3000 gives a total of
            // 4000. An unknown length stays -1.
            total = total < 0 ? -1 : total + alreadyDownloadSize;
            LogUtil.debug("Update-DownloadFileTask", "需要下载文件总长度:" + total);
            //开始下载
            inputStream = new BufferedInputStream(connection.getInputStream());
            randomAccessFile = new RandomAccessFile(file, "rw");
            // Truncates the file to the resume offset, which drops any stale tail, or to zero
            // after a full 200 reply.
            randomAccessFile.setLength(alreadyDownloadSize);
            byte[] buffer = new byte[4096];
            int length;
            int downloadLength = 0;
            randomAccessFile.seek(alreadyDownloadSize);
            // Progress is a percentage of total. With total 4000 and 1000 bytes kept, a 2048-byte
            // read gives 3048 * 100 / 4000 = 76.2. An unknown total always reports 0.
            while ((length = inputStream.read(buffer)) != -1) {
                alreadyDownloadSize += length;
                float result = total > 0 ? 100f * alreadyDownloadSize / total : 0f;
                publishProgress((int) result);
                listener.onProgress(result, total);
                // downloadLength stays 0, so each write takes the first length bytes of the
                // buffer, which is where read placed them.
                randomAccessFile.write(buffer, downloadLength, length);
                LogUtil.debug("Update-DownloadFileTask", "已下载长度...>" + alreadyDownloadSize + "<.progress.>" + result);
            }
            LogUtil.debug("Update-DownloadFileTask", "更新包下载成功:" + localPath);
            // Reached when the stream ends; success is decided only by no IOException having been
            // thrown.
            listener.onSuccess(file);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onError(e.getMessage());
        } finally {
            // Cleanup runs on both paths. A failed close also reports onError, which can come
            // after an earlier onSuccess.
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(e.getMessage());
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(e.getMessage());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
