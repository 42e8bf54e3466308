/*
 * Downloads a video ad and its images into the API storage directory, then derives the data a
 * player needs from the video. Call setAdData first, because it fixes the video file name, log tag
 * and event map, then setCallback, then loadAds. loadAds clears a cache older than seven days. It
 * then streams the video on a background task, while Volley fetches the first card image and the
 * icon. When the download ends, the end frame and duration are read from the file on the main
 * thread, and percent events are turned into remaining-second keys. The callback then reports true
 * or false. The getters hand out the results, with maps wrapped as SerializableMap for Bundle
 * transport.
 */
package com.renralin.api.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renralin.api.utils.StoragePaths;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.BitmapUtils;
import com.renralin.api.utils.AdData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoAdLoader {

    public interface LoadCallback {
        void onResult(Boolean result);
    }

    /**
     * Largest allowed gap, in days of the year, between cache clears; a gap of 8 or more triggers
     * a clear.
     */
    private static final int MAX_CACHE_DAYS = 7;
    /**
     * SharedPreferences key that stores the day of the year of the last cache clear.
     */
    private static final String LOAD_TIME_KEY = "key_video_file_load_time";
    // cover_endAd的图片名
    private String videoEndFileName;
    // 图标文件
    private String iconFileName;
    //卡片广告的图片名
    private String cadFileName;
    //     视频文件名
    private String videoFileName;
    private int videoDuration;
    private String logTag = "video";
    private AdData adData;
    //    视频文件名
    private String videoPath;
    /**
     * Keys are remaining seconds as strings. fillPercentMap only adds entries and never clears
     * them, so a second load on the same instance keeps the earlier keys.
     */
    private Map<String, Object> percentMap = new HashMap<>();
    /**
     * Replaced by adData's own map in setAdData; the initial empty map is used only when no ad
     * data is set.
     */
    private Map<String, Object> eventMap = new HashMap<>();
    private LoadCallback callback;
    protected VolleySingleton volley;
    /**
     * Only logs. A failed image leaves no file on disk, so getCoverFileName falls back to the end
     * frame.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ApiLogger.logDebug(logTag, "网络请求视频覆盖页失败");
        }
    };

    /**
     * Only the application context is passed to Volley, so the queue does not hold the caller's
     * context.
     */
    public VideoAdLoader(Context context) {
        volley = VolleySingleton.getInstance(context.getApplicationContext());
    }

    /**
     * One instance is made per image request, so each response is saved under the file name of its
     * own request.
     */
    private class ImageResponseListener implements Response.Listener<Bitmap> {
        private String fileName;
        private void setFileName(String filename) {
            this.fileName = filename;
        }

        @Override
        public void onResponse(Bitmap response) {
            ApiLogger.logDebug(logTag, "网络请求视频覆盖页成功 filename : " + fileName);
            saveBitmap(response, this.fileName);
        }
    }

    private void saveBitmap(Bitmap response, String fileName) {
        // A null bitmap or a null storage dir writes nothing. On a write error the partial file
        // is removed, but callers cannot tell the file is missing.
        if (response == null) {
            ApiLogger.logDebug(logTag, "获取视频覆盖页为空");
            return;
        }
        ApiLogger.logDebug(logTag, "获取视频覆盖页成功");
        String path = StoragePaths.getApiDir();
        if (path != null) {
            File file = new File(path + File.separator + fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                response.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(fos);
                file.delete();
            }
        }
    }

    /**
     * Close failures are swallowed so that cleanup in catch blocks cannot throw a second
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 百分比换算成剩余秒数作为key
     */
    private void fillPercentMap() {
        // Example with videoDuration 30: key "25" gives offset 30*25/100 = 7 (integer division),
        // stored under "23"; "100" gives "0"; "0" gives "30".
        if (TextUtils.equals("percent", adData.getReportType())) {
            Map<String, Object> map = adData.getPercentEvents();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String stringp = entry.getKey();
                // A non-numeric key throws here. The throw lands in captureVideoEndFrame's catch
                // block, which deletes the video and reports false.
                int percent = Integer.parseInt(stringp);
                int offset = videoDuration * percent / 100;
                percentMap.put(String.valueOf(videoDuration - offset), entry.getValue());
            }
        }
    }

    private void loadImages() {
        List<Map<String, Object>> list = adData.getCardAds();
        // Only the first card entry is used, and the icon is fetched only inside this check, so
        // with no card ads no icon is requested either.
        if (list != null && list.size() >= 1) {
            String url = (String) list.get(0).get("cAdRes");
            ApiLogger.logDebug(logTag, "loadImage cadRes : " + url);
            if (!TextUtils.isEmpty(url)) {
                cadFileName = CommonUtil.getUrlFileName(url, ".jpg");
                downloadImage(url, cadFileName);
            }
            url = adData.getIconRes();
            ApiLogger.logDebug(logTag, "loadImage iconRes : " + url);
            if (!TextUtils.isEmpty(url)) {
                iconFileName = CommonUtil.getUrlFileName(url, ".jpg");
                downloadImage(url, iconFileName);
            }
        }
    }

    private void downloadImage(String url, String filename) {
        // An existing file counts as cached and no request is queued. The request is asynchronous,
        // so the file may not exist yet when loadAds returns.
        File file = new File(StoragePaths.getApiDir() + File.separator + filename);
        // 图片未下载
        if(!file.exists()) {
            ImageRequest imageRequest;
            ImageResponseListener imageListener = new ImageResponseListener();
            imageListener.setFileName(filename);
            imageRequest = new ImageRequest(url, imageListener,0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, errorListener);
            volley.addToRequestQueue(imageRequest);
        }
    }

    /**
     * 将map转换为 Serializable
     */
    public static Serializable toSerializable(Map<String, Object> map) {
        // Lets a map travel in a Bundle or Intent; VideoClickHandler unwraps it again through
        // SerializableMap.getMap.
        SerializableMap sMap = new SerializableMap();
        sMap.setMap(map);
        return sMap;
    }

    /**
     * 设置视频文件名
     */
    private void resolveVideoFileName() {
        // The name is derived from the ad's video URL. The download task, the frame capture and
        // getVideoFullPath all build their path from it.
        videoFileName = CommonUtil.getUrlFileName(adData.getVideoUrl(), ".mp4");
    }

    /**
     * 删除文件或者文件夹 递归
     */
    public static void deleteRecursively(File child) {
        // Removes every file under the tree but never a directory itself. An empty directory, or
        // one whose listFiles returns null, is left as it is.
        if(child.isDirectory()) {
            File[] files = child.listFiles();
            if(files == null || files.length < 1) {
                return;
            }
            for(int i = 0; i < files.length; ++i) {
                deleteRecursively(files[i]);
            }
            return;
        }
        if(child.exists()) {
            child.delete();
        }

    }

    /**
     * doInBackground runs off the main thread; onPostExecute runs on the main thread with its
     * Boolean result.
     */
    private class DownloadVideoTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object o) {
            // On true the frame capture runs here, on the main thread, and then reports to the
            // callback; on false the callback gets false directly.
            Boolean result = (Boolean)o;
            if(result) {
                captureVideoEndFrame();
            } else if(callback != null) {
                callback.onResult(Boolean.FALSE);
            }

        }

        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean result = Boolean.TRUE;
            ApiLogger.logDebug(logTag, "开始处理视频广告 file : " + videoFileName);
            String path = StoragePaths.getApiDir() + File.separator + videoFileName;
            File videoFile = new File(path);
            InputStream is = null;
            FileOutputStream out = null;
            try {
                // Any file already present under this name is treated as a complete download and
                // reused without checking its size.
                if(!videoFile.exists()) {
                    // The empty file is created first. If anything fails while streaming, the
                    // catch block deletes it, so a partial file does not pass as cached on the
                    // next load.
                    videoFile.createNewFile();
                    is = (new URL(adData.getVideoUrl())).openConnection().getInputStream();
                    byte[] buffer = new byte[1024];
                    out = new FileOutputStream(videoFile);

                    int len;
                    while((len = is.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }

                    out.close();
                    is.close();
                    ApiLogger.logDebug(logTag, "开始处理视频广告end : ");
                    return result;
                } else {
                    ApiLogger.logDebug(logTag, "file.exists() true ");
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(out);
                closeQuietly(is);
                // Closing both streams before deleting releases the file handle; the task then
                // returns FALSE, not the TRUE set at the start.
                if(videoFile.exists()) {
                    videoFile.delete();
                }

                ApiLogger.logDebug(logTag, "开始处理视频广告 e : " + e.getMessage());
                return Boolean.FALSE;
            }

        }
    }

    /**
     * 获取视频尾帧
     */
    private void captureVideoEndFrame() {
        MediaMetadataRetriever retriever = null;
        try {
            // The duration is read from the file's metadata, and an invalid file throws into the
            // catch block.
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(StoragePaths.getApiDir() + File.separator + videoFileName);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata duration is in milliseconds, for example "15480" gives 15 seconds; a
            // null or non-numeric value throws.
            int seconds = Integer.valueOf(time) / 1000;
            ApiLogger.logDebug(logTag, "loadVideoEndImage time :" + seconds);
            // The metadata seconds are only a fallback, because the ad data's own duration wins
            // when it is at least one second.
            setVideoDuration(seconds);
            // 获取视频时长处的帧
            Bitmap frame = retriever.getFrameAtTime(videoDuration * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            // For example "abc.mp4" becomes "abc.jpg". A name without a dot makes substring throw,
            // and the catch then deletes the video.
            videoEndFileName = videoFileName.substring(0, videoFileName.indexOf(".")) + ".jpg";
            ApiLogger.logDebug(logTag, "loadVideoEndImage mVideoEndFileName :" + videoEndFileName);
            // An existing end-frame file is kept; a null frame makes saveBitmap write nothing, and
            // the load still reports true.
            if (!new File(StoragePaths.getApiDir() + File.separator + videoEndFileName).exists()) {
                saveBitmap(frame, videoEndFileName);
            }
            // Must run after setVideoDuration, because the remaining-second keys are computed from
            // videoDuration.
            fillPercentMap();
            if (callback != null) {
                callback.onResult(true);
            }
        } catch (Exception e) {
            ApiLogger.logDebug(logTag, "loadVideoEndImage e :" + e.getMessage());
            // Deleting the video makes the next load download it again, instead of reusing a file
            // that could not be read.
            String filePath = StoragePaths.getApiDir() + File.separator + videoFileName;
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            if (callback != null) {
                callback.onResult(false);
            }
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // 设置视频时长
    private void setVideoDuration(int fallbackSeconds) {
        // The ad data gives milliseconds, for example 15500 gives 15. Values under 1000 give 0,
        // and then the metadata seconds are used.
        videoDuration = adData.getVideoDuration() / 1000;
        ApiLogger.logDebug(logTag, "setVideoDura mVideoDura :" + videoDuration);
        if (videoDuration < 1) {
            videoDuration = fallbackSeconds;
        }
    }

    private void loadEventMap() {
        // Stores adData's map by reference; getEventBundle wraps this same map.
        eventMap = adData.getEventMap();
    }

    // start --get/set 方法
    public String getVideoPath() {
        return videoPath;
    }

    public int getSourceId() {
        // Throws NumberFormatException when the source id is null or not an integer.
        return Integer.parseInt(adData.getSourceId());
    }

    public Serializable getIconInfo() {
        // Wraps adData's icon info map for Bundle transport.
        return toSerializable(adData.getIconInfo());
    }

    /**
     * 广告名称
     */
    public String getAdName() {
        return adData.getAdName();
    }

    public String getAdUrl() {
        String atu = adData.getAdUrl();
        if (atu != null) {
            // replaceAll with " " removes every space character, not only leading or trailing
            // ones.
            atu = atu.replaceAll(" ", "");
        }
        return atu;
    }

    /**
     * 广告类型
     */
    public int getAdType() {
        // Returns adData's coordinate type.
        return adData.getCoordinateType();
    }

    /**
    * 视频文件完整路径
    */
    public String getVideoFullPath() {
        // Same path the download task writes to; it holds a file name only after setAdData.
        return StoragePaths.getApiDir() + File.separator + videoFileName;
    }

    public Serializable getDeepLinks() {
        // Returns an empty ArrayList when there are no links. Null entries are kept as null, and
        // every other link has all its spaces removed.
        final ArrayList<String> links = new ArrayList<>();
        List<String> orgLinks = adData.getDeepLinks();
        if (orgLinks != null && orgLinks.size() > 0) {
            for (String link : orgLinks) {
                if (link != null) {
                    link = link.replaceAll(" ", "");
                }
                links.add(link);
            }
        }
        return links;
    }
    // end --get/set 方法

    public void setAdData(AdData adData) {
        // Must come before loadAds and the getters, because they all read adData and the file name
        // resolved here.
        this.adData = adData;
        logTag = adData.getPositionType();
        resolveVideoFileName();
        loadEventMap();
    }

    /**
    * 加载广告数据（视频和图片）
    */
    public void loadAds() {
        // The video task and the image requests run in parallel. The callback reports only the
        // video and frame result, never the images. The stale cache is cleared before both start.
        clearStaleCache();
        new DownloadVideoTask().execute();
        // Runs on the calling thread, but it only checks the files and queues Volley requests.
        loadImages();
    }

    /**
     * 返回图标文件名
     */
    public String getIconFileName() {
        return iconFileName;
    }

    /**
     * 广告渠道
     */
    public String getAdSource() {
        return adData.getAdSource();
    }

    /**
     * 上报百分比事件
     */
    public Serializable getPercentBundle() {
        // Empty until a capture has succeeded and the ad's report type is "percent".
        return toSerializable(percentMap);
    }

    /**
     * 上报
     */
    public Serializable getEventBundle() {
        return toSerializable(eventMap);
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * 获取视频时长
     */
    public int getVideoDuration() {
        // Stays 0 until captureVideoEndFrame has run successfully.
        return videoDuration;
    }

    /**
     * 距上次清理超过7天时清除缓存
     */
    public void clearStaleCache() {
        // The stored day is 0 when it was never set, so a first load on day 5 does not clear and
        // one on day 10 does. A year change, for example from 360 to 3, gives 357, which also
        // clears.
        int mStoreDay = SharedPreferencesUtil.getInstance().getInt(LOAD_TIME_KEY, 0);
        int mDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (Math.abs(mDay - mStoreDay) > MAX_CACHE_DAYS) {
            String path = StoragePaths.getApiDir();
            if (path != null) {
                File apiDir = new File(path);
                // Both the API directory and the download directory lose their files; a directory
                // that is null is skipped.
                deleteRecursively(apiDir);
            }
            path = StoragePaths.getDownloadDir();
            if (path != null) {
                File downloadDir = new File(path);
                deleteRecursively(downloadDir);
            }
            ApiLogger.logDebug(logTag, "DAY_OF_YEAR :" + mDay);
            // The day is recorded only when a clear happens, so the seven-day window starts from
            // the last clear, not from the last load.
            SharedPreferencesUtil.getInstance().setInt(LOAD_TIME_KEY, mDay);
        }

    }

    /**
     * 返回视频点击跳转地址
     */
    public String getClickUrl() {
        // Reads the "atu" entry of the URL info map. Spaces are removed only when a URL comes
        // back, and null passes through.
        String url = NumberParser.getString(adData.getUrlInfo().get("atu"), null);
        if (null != url) {
            url = url.replaceAll(" ", "");
        }
        return url;
    }

    public String getAdCode() {
        return adData.getAdCode();
    }

    /**
     * 相关图片封面图片
     */
    public String getCoverFileName() {
        // Prefers the card image once it is on disk. Otherwise it returns the end-frame name,
        // which is null until a capture has run.
        if (TextUtils.isEmpty(cadFileName)) {
            return videoEndFileName;
        }
        if (new File(StoragePaths.getApiDir() + File.separator + cadFileName).exists()) {
            return cadFileName;
        } else {
            return videoEndFileName;
        }
    }

    public String getAdDesc() {
        return adData.getAdDesc();
    }

    public int getAdSlot() {
        return adData.getAdSlot();
    }
}
