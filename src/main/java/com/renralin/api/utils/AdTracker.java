/*
 * Sends ad tracking reports through a Volley request queue. trackWithPosition filters each event
 * by type, using canReportClick so that a click is reported only after a show, and at most once
 * per show. It then hands the ad's report map to reportUrls. That method copies the URL list
 * stored under the event name and appends one URL built by RequestUrlBuilder. For clicks it fills
 * in touch-coordinate macros, then passes each URL to sendUrl. sendUrl enqueues a GET with a
 * User-Agent header unless the URL starts with a Base64-encoded prefix; in debug mode, URLs with
 * that prefix are logged to the local database instead. After release clears the context,
 * trackWithPosition sends nothing.
 */
package com.renralin.api.utils;

import android.app.Activity;
import android.content.Context;

import ads.debug.Base64Util;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告追踪类，包括上报
 */
public class AdTracker {

    RequestUrlBuilder reportHelper;
    protected VolleySingleton requestQueue;
    private Context context;
    /**
     * Click gate: Track_request clears it, Track_Show sets it, and a reported Track_Click clears
     * it again.
     */
    protected boolean canReportClick = false;
    private String tag;
    private int adApiId;

    /**
     * 构造方法
     *
     * @param ctx   context
     * @param req   request queue
     * @param apiId api id
     * @param tag   log tag
     */
    public AdTracker(Context ctx, VolleySingleton req,int apiId,String tag) {
        context = ctx;
        requestQueue = req;
        this.adApiId = apiId;
        this.tag = tag;
        reportHelper = new RequestUrlBuilder();
        reportHelper.init(context);
    }

    /**
     * Returns the URL unchanged when none of the eight placeholders is present or ti is null.
     * DOWN/UP placeholders take the float view coordinates and R_ placeholders take the int raw
     * coordinates; for example, downX 12.5 turns "{DBT_DOWN_X}" into "12.5".
     */
    public static String replaceTrackMacros(String url, TouchInfo ti) {
        if (!(url.contains("{DBT_DOWN_X}") || url.contains("{DBT_DOWN_Y}")
                || url.contains("{DBT_UP_X}") || url.contains("{DBT_UP_Y}")
                || url.contains("{DBT_R_DOWN_X}") || url.contains("{DBT_R_DOWN_Y}")
                || url.contains("{DBT_R_UP_X}") || url.contains("{DBT_R_UP_Y}"))) {
            return url;
        }
        if (ti == null) {
            return url;
        }

        if (url.contains("{DBT_DOWN_X}")) {
            url = url.replace("{DBT_DOWN_X}", Float.toString(ti.downX));
        }
        if (url.contains("{DBT_DOWN_Y}")) {
            url = url.replace("{DBT_DOWN_Y}", Float.toString(ti.downY));
        }
        if (url.contains("{DBT_UP_X}")) {
            url = url.replace("{DBT_UP_X}", Float.toString(ti.upX));
        }
        if (url.contains("{DBT_UP_Y}")) {
            url = url.replace("{DBT_UP_Y}", Float.toString(ti.upY));
        }

        if (url.contains("{DBT_R_DOWN_X}")) {
            url = url.replace("{DBT_R_DOWN_X}", Integer.toString(ti.rawDownX));
        }
        if (url.contains("{DBT_R_DOWN_Y}")) {
            url = url.replace("{DBT_R_DOWN_Y}", Integer.toString(ti.rawDownY));
        }
        if (url.contains("{DBT_R_UP_X}")) {
            url = url.replace("{DBT_R_UP_X}", Integer.toString(ti.rawUpX));
        }
        if (url.contains("{DBT_R_UP_Y}")) {
            url = url.replace("{DBT_R_UP_Y}", Integer.toString(ti.rawUpY));
        }

        return url;
    }

    /**
     * A playSeconds of -1 leaves the {DBT_PLAY_SEC} placeholder in the URL untouched.
     */
    public static String replacePlaySeconds(String url, int playSeconds) {
        if (url.contains("{DBT_PLAY_SEC}") && playSeconds != -1) {
            url = url.replace("{DBT_PLAY_SEC}", Integer.toString(playSeconds));
        }
        return url;
    }

    /**
     * With context null, later trackWithPosition calls return before reporting anything.
     */
    public void release() {
        context = null;
    }

    /**
     * Only acts in debug mode and only on URLs with the encoded prefix; it stores that URL's
     * tcktype query value against this tracker's api id and tag.
     */
    private void reportTrackType(String trackUrl) {
        if (ApiLogger.debugEnabled) {
            if (trackUrl.startsWith(Base64Util.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))) {
                Map params = reportHelper.parseQuery(trackUrl);
                String triackType = (String) params.get("tcktype");
                AdDatabase.getInstance(context.getApplicationContext()).insertTrackData(adApiId, tag, triackType);
            }
        }
    }

    /**
     * If the map has no entry for type, the list stays empty and nothing is sent, not even the
     * built URL. The stored value must be an ArrayList<String>. It is copied first, so appending
     * the built URL leaves the ad's own list unchanged.
     */
    public void reportUrls(Map<String, Object> map, String type, TouchInfo ti) {
        ApiLogger.logDebug(tag,type + ":开始上报");
        if (map == null) {
            return;
        }
        ArrayList<String> set = new ArrayList();
        if (map.containsKey(type)) {
            set = new ArrayList<String>((ArrayList<String>) map.get(type));
            set.add(RequestUrlBuilder.buildUrl(context, tag, type, adApiId));
        }

        if (set != null && set.size() > 0) {
            ApiLogger.logDebug(tag,type + ":开始上报");
            for (String url : set) {
                // Only click reports carry touch coordinates, so macro substitution is limited to
                // Track_Click.
                if ("Track_Click".equals(type)) {
                    url = replaceTrackMacros(url, ti);
                }
                ApiLogger.logDebug(tag,type + ":开始上报" + ":" + url);
                sendUrl(url);
            }
        }
    }

    /**
     * 上报
     *
     * @param ad   ad data
     * @param type report type
     */
    public void track(AdData ad, String type) {
        trackWithPosition(ad, type, null);
    }

    /**
     * Prefixed URLs are never sent over the network. Every URL still goes through reportTrackType,
     * which handles only the prefixed ones.
     */
    public void sendUrl(String url) {
        if (!url.startsWith(Base64Util.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))) {
            // Null listeners mean the response and any error are ignored; the only customisation
            // is the User-Agent header.
            StringRequest r = new StringRequest(url, null, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map params = new HashMap();
                    params.put("User-Agent", reportHelper.getUserAgent(context));
                    return params;
                }
            };
            requestQueue.addToRequestQueue(r);
        }
        reportTrackType(url);
    }

    /**
     * 上报，带点击坐标记录
     *
     * @param ad   ad data
     * @param type report type
     * @param ti   touch info，for coordinate
     */
    public void trackWithPosition(AdData ad, String type, TouchInfo ti) {
        if (ad == null) {
            return;
        }

        // The context is cast to Activity, so it must be one. A finishing activity suppresses all
        // reports.
        if (context == null || ((Activity)context).isFinishing()) {
            return;
        }

        switch (type) {
            case "Track_request":
                canReportClick = false;
                break;
            case "Track_Show":
                canReportClick = true;
                break;
            // Example: request, show, click, click reports the first click and drops the second
            // until another Track_Show arrives.
            case "Track_Click":
                ApiLogger.logDebug(tag,"TrackType.CLICK"+" canReportClick : "+canReportClick);
                if (!canReportClick) {
                    return;
                }
                canReportClick = false;
                break;
        }

        // Types not named in the switch, such as the download_* events, pass straight through to
        // reportUrls.
        reportUrls(ad.getReports(),type,ti);
    }
}
