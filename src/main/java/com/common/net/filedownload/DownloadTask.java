/*
 * Describes one download: its URL, save location, file name, optional headers, tag and status,
 * together with a numeric id that the thread manager uses as its key. The file name and default
 * directory are derived from the URL in the constructor, and the fluent setters then adjust them.
 * getId derives the id once from the URL and the full target path and caches it, so path and name
 * should be set before the id is first read.
 */
package com.common.net.filedownload;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.common.net.util.NetLog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

@Keep
public class DownloadTask implements BaseDownloadTaskIml, Serializable {
    public static final String TAG = "FileDownloader-DownloadTask";

    private String mUrl;
    private String mPath;
    private String mFilename;
    private String mTag;
    private HashMap<String, String> mHeaderMap;
    private int mId;
    private boolean mPathAsDirectory;
    private DownloadStatus mDownloadStatus;
    private DownloadListenerAdapter mListener;


    /**
     * Starts in the pending state with the path treated as a directory. For an empty URL, mUrl
     * stays null, no name or path is set, and getId later returns 0.
     */
    public DownloadTask(String url) {
        this.mUrl = null;
        this.mPathAsDirectory = true;
        this.mDownloadStatus = DownloadStatus.DOWNLOAD_PENDING;
        if (TextUtils.isEmpty(url)) {
            if (mListener != null) {
                mListener.onDownloadFailed(this, "下载链接不能为空");
            }
            NetLog.e(TAG, "下载链接不能为空");
            return;
        }
        this.mUrl = url;
        this.mFilename = url.substring(url.lastIndexOf("/") + 1);
        this.mPath = FileDownloadUtils.getDefaultSavePath(FileDownloader.DEFAULT_SAVE_PATH);
    }


    @Override
    public DownloadStatus getDownloadStatus() {
        return mDownloadStatus;
    }

    @Override
    public String getFilename() {
        return mFilename;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return mHeaderMap;
    }

    @Override
    public int getId() {
        // A task without a URL always reports id 0.
        if (TextUtils.isEmpty(mUrl)) {
            return 0;
        }
        // The id is computed only once; later setPath or setFileName calls do not change an id
        // that has already been read.
        if (this.mId != 0) {
            return this.mId;
        } else {
            String path = this.mPath;
            // In directory mode, the full target path is the directory plus the file name, e.g.
            // "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk"; otherwise mPath is already the
            // full file path.
            if (this.mPathAsDirectory) {
                path = this.mPath + File.separator + this.mFilename;
            }

            return this.mId = FileDownloadUtils.generateId(this.mUrl, path, this.mPathAsDirectory);
        }
    }

    protected DownloadListenerAdapter getListener() {
        return mListener;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public String getTag() {
        return mTag;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean isPathAsDirectory() {
        return mPathAsDirectory;
    }


    protected void setDownloadStatus(DownloadStatus mDownloadStatus) {
        this.mDownloadStatus = mDownloadStatus;
    }

    protected void setListener(DownloadListenerAdapter mListener) {
        this.mListener = mListener;
    }

    @Override
    public DownloadTask addHeader(String key, String value) {
        // A header with an empty key or value is logged and dropped, and the map is only created
        // when the first valid header arrives.
        if (TextUtils.isEmpty(key)) {
            NetLog.e(TAG, "key 不能为空");
            return this;
        }
        if (TextUtils.isEmpty(value)) {
            NetLog.e(TAG, "value 不能为空");
            return this;
        }
        if (null == mHeaderMap) {
            mHeaderMap = new HashMap<>();
        }
        mHeaderMap.put(key, value);
        return this;
    }

    @Override
    public DownloadTask setFileName(String filename) {
        // An empty name is ignored, and the URL-derived name is kept.
        if (!TextUtils.isEmpty(filename)) {
            this.mFilename = filename;
        }
        return this;
    }

    @Override
    public DownloadTask setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    @Override
    public DownloadTask setPath(String path) {
        // The one-argument form treats the path as a full file path rather than a directory.
        return setPath(path, false);
    }

    @Override
    public DownloadTask setPath(String path, boolean pathAsDirectory) {
        // An empty path is ignored completely, so the directory mode is also left unchanged.
        if (!TextUtils.isEmpty(path)) {
            this.mPath = path;
            this.mPathAsDirectory = pathAsDirectory;
            // For a file path, the name is taken from its last segment: "/sdcard/dl/a.apk" gives
            // "a.apk", which replaces any earlier name.
            if (!pathAsDirectory) {
                this.mFilename = new File(this.mPath).getName();
            }
        }
        return this;
    }
}
