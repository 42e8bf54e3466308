/*
 * Handles clicks and event reporting for a video ad, using data restored from a Bundle that
 * VideoAdLoader's getters filled. restoreFromBundle must run first. It sets the URLs, deep links,
 * click mode, event maps, tracking map and download info. onClickAction tries the deep links in
 * order, then the target URL, then opens a web view, an APK download or the system browser. It
 * reports the click once per instance through trackOnce. fireEventWithOffset and firePercentEvent
 * send the tracking URLs stored under an event name or a remaining-second key.
 */
package com.renralin.api.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.renralin.api.act.InAppWebViewAct;
import com.renralin.api.utils.AdTracker;
import com.renralin.api.utils.ApkDownloader;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.TouchInfo;
import com.renralin.api.utils.BitmapUtils;
import com.android.volley.VolleySingleton;
import com.common.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 1、 点击动作
 * 2、 触发事件
 * 3、 百分比事件
 * 4、 上报
 */
public class VideoClickHandler {


    private String logTag = "video";
    private int videoDuration;
    private String positionType;
    private String videoPath;
    private Map<String, Object> percentMap = new HashMap<>();
    private Map<String, Object> eventMap = new HashMap<>();
    // 1:内置浏览器 2:强制下载 其他:系统浏览器
    private int urlType;
    private String targetUrl;
    private String deepLinkUrl;
    private List<String> deepLinkList;
    private int clickPosType;
    //广告ID
    private int apiId;
    private VolleySingleton volley;
    private RequestUrlBuilder helper;
    private AdTracker tracker;
    private String downloadPackage;
    private ApkDownloader downloader;
    private Map<String, Object> trackMap = new HashMap<>();
    /**
     * Time of the last accepted click in milliseconds; a click within 1000 ms of it is ignored.
     */
    private long lastClickTime;
    // 点击/上报
    private boolean canTrack = true;

    public VideoClickHandler(Context context) {
        volley = VolleySingleton.getInstance(context.getApplicationContext());
        // The tracker is built while logTag is still "video", so the positionType tag set by
        // restoreFromBundle does not reach it.
        if (tracker == null) {
            tracker = new AdTracker(context, volley, -1,logTag);
        }
        helper = new RequestUrlBuilder();
        helper.init(context);
    }

    private Map<String, Object> getMapFromBundle(Bundle bundle, String key) {
        // A missing key gives null and then a NullPointerException, and a value of another type
        // throws ClassCastException.
        SerializableMap serializableMap = (SerializableMap) bundle.getSerializable(key);
        return serializableMap.getMap();
    }

    /**
     *下载 Downloadapk
     */
    private void startDownload(Context context, String url, String name) {
        // The downloader is created once with the first URL. Later calls only update the package,
        // track map, name and apiId before openInstalledApp.
        if (null == downloader) {
            downloader = new ApkDownloader(context.getApplicationContext(), url, null, tracker);
        }
        downloader.setDownloadInfo(downloadPackage, trackMap, name);
        downloader.setApiId(apiId);
        downloader.openInstalledApp();
    }

    /**
     * 只允许上报一次，防止重复上报
     */
    private void trackOnce(String trakeKey, TouchInfo info) {
        // The flag is cleared before reporting, so even a report that fails counts as done and
        // isTracked turns true.
        if (!canTrack) {
            return;
        }
        canTrack = false;
        tracker.reportUrls(trackMap, trakeKey, info);

    }

    private void dispatchPercentUrls(String percent) {
        // Each call sends the URLs again; firePercentEvent does not mark a key as fired.
        List<String> urls = (List<String>) percentMap.get(percent);
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                tracker.sendUrl(url);
            }
        }
    }

    /**
     * 点击动作
     */
    public void onClickAction(Context context, TouchInfo info) {
        // 小于1秒不执行二次点击事件
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        // The time is stored before any deep link or URL is tried, so a failed attempt still
        // blocks clicks for one second.
        lastClickTime = System.currentTimeMillis();
        ApiLogger.logMessage(logTag, "onClickAction");
        boolean dplink = false;
        // Links are tried in list order with spaces removed, and the first one that returns 1
        // wins; the rest are not tried.
        if (deepLinkList != null && deepLinkList.size() > 0) {
            for (String link : deepLinkList) {
                if (link != null) {
                    link = link.replaceAll(" ", "");
                }
                if (BitmapUtils.openDeeplink(context, link) == 1) {
                    dplink = true;
                    break;
                }
            }
            if (dplink) {
                trackEvent("Track_deeplink", null);
                trackOnce("Track_Click", info);
                return;
            }
        }
        String fileName = null;
        if (!dplink) {
            // Single fallback link, tried as it is, without removing spaces.
            if (BitmapUtils.openDeeplink(context, deepLinkUrl) == 1) {
                trackEvent("Track_deeplink", null);
                trackOnce("Track_Click", info);
                return;
            }
        }

        /**
         * 取出APK名字
         */
        fileName = CommonUtil.getUrlFileName(targetUrl, ".apk");
        /**
         * 替换URL中的宏
         */
        targetUrl = AdTracker.replaceTrackMacros(targetUrl, info);
        // targetUrl has just been overwritten with its macro-replaced value, so later clicks start
        // from the replaced URL.
        if (TextUtils.isEmpty(targetUrl)) {
            ApiLogger.logMessage(positionType, "点击广告URL为空");
            return;
        }
        boolean http = targetUrl.startsWith("http");
        if (!http) {
            // On result 1 the link opened and the click is reported; on result 2 the scheme is
            // turned into http; any other result falls through with the URL unchanged.
            int result = BitmapUtils.openDeeplink(context, targetUrl);
            if (result == 1) {
                //上报
                trackOnce("Track_Click", info);
                return;
            } else if (result == 2) {
                String array[] = targetUrl.split("://");
                if (array.length > 1) {
                    String urlhead = array[0];
                    targetUrl = "http" + targetUrl.substring(urlhead.length());
                }
            }
        }

        // Mode 1 opens the in-app web view, mode 2 starts the APK download, and any other value
        // opens the system browser in a new task.
        if (1 == urlType) {
            Intent intent = new Intent(context, InAppWebViewAct.class);
            intent.putExtra("url", targetUrl);
            context.startActivity(intent);
        } else if (2 == urlType) {
            startDownload(context, targetUrl, fileName);
        } else {
            Uri intUri = Uri.parse(targetUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, intUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The click is reported after the activity or download has been started, and only if no
        // earlier click was reported.
        trackOnce("Track_Click", info);
    }

    /**
     * 上报事件
     *
     */
    public void triggerEvent(String event) {
        // Passes -1 as the time given to AdTracker.replacePlaySeconds.
        fireEventWithOffset(event, -1);
    }

    /**
     * 百分比事件
     *
     */
    public void firePercentEvent(String percentKey) {
        // Keys are remaining seconds as strings, as VideoAdLoader's fillPercentMap builds them,
        // for example "23"; the caller must pass the same form.
        if (percentMap.containsKey(percentKey)) {
            dispatchPercentUrls(percentKey);
        }
    }

    /**
     * Every map key must hold a SerializableMap, or getMapFromBundle throws. A missing int key
     * reads as 0, so urlType 0 means the system browser.
     */
    public void restoreFromBundle(Bundle bundle) {
        videoPath = bundle.getString("videoPath");
        videoDuration = bundle.getInt("videoDura");
        percentMap = getMapFromBundle(bundle, "videoPgtMap");
        eventMap = getMapFromBundle(bundle, "videoEvtMap");
        urlType = bundle.getInt("urlAtt");
        targetUrl = bundle.getString("urlAtu");
        deepLinkUrl = bundle.getString("dpUrl");
        deepLinkList = (List<String>) bundle.getSerializable("dpUrlList");
        clickPosType = bundle.getInt("clickPosType");
        trackMap = getMapFromBundle(bundle, "trackMap");
        positionType = bundle.getString("positionType");
        logTag = positionType;
        downloadPackage = bundle.getString("dlpkg");
        apiId = bundle.getInt("apiId");

    }

    /**
     * 请求参数
     * @param event 请求功能标识
     * @param time  时长
     */
    public void fireEventWithOffset(String event, int time) {
        if (eventMap == null) {
            return;
        }
        // The cast requires an ArrayList; any other List type throws ClassCastException.
        List<String> urls = (ArrayList<String>) eventMap.get(event);
        if (urls != null && urls.size() > 0) {
            for (String url : urls) {
                /**
                 * 替换偏移时间
                 */
                url = AdTracker.replacePlaySeconds(url, time);
                /**
                 * 上报url
                 */
                tracker.sendUrl(url);
            }
        }
    }

    public void trackEvent(String str, TouchInfo info) {
        // Not limited by canTrack, so a deep link is reported on every successful deep-link click.
        tracker.reportUrls(trackMap, str, info);
    }

    public boolean isTracked() {
        // True once trackOnce has reported a click.
        return !canTrack;
    }


}
