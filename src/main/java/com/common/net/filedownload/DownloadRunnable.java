/*
 * Runs one download task on a worker thread, writing the response body into a local file and
 * reporting through the task's listener. run() resolves the target path, probes the server's
 * content length, and skips the transfer if a local file of exactly that size exists. Otherwise it
 * resumes a partial file with an HTTP Range request, falling back to a full rewrite when the
 * server answers 200. Cancellation is a volatile flag polled between steps and after each chunk.
 * The final success or failure callback fires from the finally block only when a result was
 * recorded.
 */
package com.common.net.filedownload;

import android.os.Build;
import android.text.TextUtils;

import com.common.net.util.NetLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadRunnable implements Runnable {

    /**
     * Replaced in the constructor by a tag-specific name when the task has a non-empty tag.
     */
    private    String               logTag     = "FileDownloader-DownloadRunnable";

    //下载任务
    private final DownloadTask task;
    private HttpURLConnection connection = null;
    /**
     * Written by cancel() from another thread and polled inside run(), so the change must be
     * visible across threads.
     */
    private volatile boolean cancelled =false;


    /**
     * True from construction until run() finishes, including early returns, because it is cleared
     * in the finally block.
     */
    private final AtomicBoolean running;
    /**
     * Tri-state outcome: null means cancelled or interrupted and suppresses the final callback;
     * true or false picks success or failure.
     */
    private Boolean result = null;
    private String errorMessage=null;
    // 要保存到的文件
    private String filePath;


    public DownloadRunnable(DownloadTask task) {

        this.task = task;

        running = new AtomicBoolean(true);
        if (!TextUtils.isEmpty(task.getTag())) {
            logTag = "FileDownloader-" + task.getTag();
        }
    }

    private void logMessage(String message) {
        NetLog.d(logTag, "任务ID：" + task.getId() + " 日志详情：" + message);
    }

    /**
     * Fires onDownloadStart before any network work and builds filePath, either as path plus
     * separator plus filename or as the path itself.
     */
    private void prepareDownload() {
        if (task.getListener() != null) {
            task.getListener().onDownloadStart(task);
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOADING);

        if (task.isPathAsDirectory()) {
            String filename = task.getFilename();
            filePath = task.getPath() + File.separator + filename;
        } else {
            filePath = task.getPath();
        }
    }

    private void notifyFailure(String msg) {
        if (task.getListener() != null) {
            task.getListener().onDownloadFailed(task, msg);
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
    }

    private void notifyProgress(long current, long max) {
        if (task.getListener() != null) {
            task.getListener().onDownloadProgress(task, current, max);
        }
    }

    private void notifySuccess() {
        if (task.getListener() != null) {
            task.getListener().onDownloadSuccess(task);
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_SUCCESS);
    }

    /**
     * Opens a separate connection only to read the advertised length; this is -1 when the server
     * sends none.
     */
    private long fetchContentLength(String url) throws Exception{
        HttpURLConnection temp = (HttpURLConnection) new URL(url).openConnection();
        temp.connect();
        long length=temp.getContentLength();
        temp.disconnect();
        return length;
    }
    public int getId() {
        if (task != null) {
            return task.getId();
        }
        return 0;
    }

    public String getTag() {
        if (task != null) {
            return task.getTag();
        }
        return null;
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Only raises the flag; the running thread stops at its next check and leaves any partial file
     * on disk for a later resume.
     */
    public void cancel() {
        cancelled = true;
        NetLog.i(logTag, "任务ID：" + task.getId() + " 下载取消....>");
    }

    @Override
    public void run() {

        BufferedInputStream inputStream = null;
        RandomAccessFile outputStream = null;


        try {
            if (cancelled) return;

            //0. 链接检查
            if (TextUtils.isEmpty(task.getUrl())) {
                errorMessage="下载链接不能为空";
                result=false;
                return;
            }
            //1. 准备下载
            prepareDownload();
            logMessage("开始下载文件..>" + task.getUrl());
            //2. 保存到本地的文件
            File storePath = new File(filePath);

            //3. 需要下载文件的总长度
            long userDownloadLength = fetchContentLength(task.getUrl());
            long downloadLength=0;
            long saveLenght=0;
            //4.本地是否有该文件
            if (storePath.exists()) {
                // Same size as the advertised length counts as complete; a -1 length never matches
                // an existing file.
                if (storePath.length() == userDownloadLength) {
                    logMessage("本地文件已有该文件，无需下载..>" + storePath.getAbsolutePath());
                    result=true;
                    return;

                } else {
                    // Any other existing length is taken as already-downloaded bytes to resume
                    // from.
                    saveLenght = storePath.length();
                    logMessage("本地已有文件长度.." + ">" + storePath.length()  + "<savelenght..>" + saveLenght);
                }
            }
            //6.本地文件没有.创建文件
            else {
                if (!storePath.getParentFile().exists()) {
                    storePath.getParentFile().mkdirs();
                }
                storePath.createNewFile();
            }
            if (cancelled) return;

            //6.执行下载操作
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5 * 1000);

            //设置自定义请求头
            if (task.getHeaders() != null) {
                for (Map.Entry<String, String> header : task.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());

                }
            }
            //8.断点续传，可选
            if (saveLenght > 0) {
                logMessage("本地已有文件，从 " + saveLenght + " 处开始下载......>");
                // With 400 bytes saved and 1000 advertised, this sends "bytes=400-1000".
                String range = "bytes=" + saveLenght + "-" +userDownloadLength;
                connection.setRequestProperty("Range", range);
            }
            //9.正式连接
            connection.connect();

            if (cancelled) return;
            // A 200 reply means the server ignored Range and is sending the whole body, so writing
            // restarts at offset zero.
            if (saveLenght > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                saveLenght = 0;
            }

            // getContentLengthLong exists only from API 24, so older devices read the int length
            // instead.
            if (Build.VERSION.SDK_INT > 23) {
                //10.需要下载的文件长度
                downloadLength = connection.getContentLengthLong();
                logMessage("剩余长度:" + downloadLength);
                //11.需要下载的文件总长度，包括本地已下载的
                userDownloadLength=downloadLength < 0 ? -1 : downloadLength + saveLenght;

            }else {
                //11.需要下载的文件长度
                downloadLength =connection.getContentLength();
                logMessage("剩余长度:" +downloadLength);
                //需要下载的文件总长度，包括本地已下载的
                userDownloadLength=downloadLength < 0 ? -1 : downloadLength + saveLenght;
            }
            logMessage("需要下载文件总长度:" + userDownloadLength);
            if (cancelled) return;
            //12.开始读写
            if (userDownloadLength != saveLenght) {
                //13.读取字节
                inputStream = new BufferedInputStream(connection.getInputStream());
                //14.保存到文件
                outputStream = new RandomAccessFile(storePath, "rw");
                byte[] buffer = new byte[1024 * 4];
                int len;
                //15.定位已下载的开始的位置
                outputStream.setLength(saveLenght);
                outputStream.seek(saveLenght);
                long progress = saveLenght;
                // Progress is reported after every chunk of up to 4 KB, and cancellation is
                // checked after each write.
                while ((len = inputStream.read(buffer)) != -1) {
                    progress += len;
                    outputStream.write(buffer, 0, len);
                    notifyProgress(progress,userDownloadLength);
                    if (cancelled) {
                        return;
                    }
                }
                logMessage("文件下载成功，保存地址为：" + filePath);
                result=true;

            }else{
                logMessage("本地已有该文件，不需要重复下载");
                result=true;
            }
        } catch (Exception e) {
            // A plain interrupted I/O call is treated as a cancel and leaves result null, while a
            // socket timeout is reported as a failure.
            if (e instanceof InterruptedIOException && !(e instanceof SocketTimeoutException)) {
                logMessage("文件下载取消");
                return;
            }
            e.printStackTrace();
            logMessage("文件下载失败:" + e.getMessage());
            result=false;
            errorMessage=e.getMessage();
            return;
        } finally {
            //断开链接
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared before the callbacks so isRunning() is already false when listeners run.
            running.set(false);
            if(result==null){
                return;
            }
            if(result){
                notifySuccess();
            }else{
                notifyFailure(errorMessage);
            }

        }
    }


}
