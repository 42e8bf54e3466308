/*
 * Loads one ad for a fixed position id, preferring a locally held copy and falling back to a
 * network request. requestAd is the entry point: it fires a tracking call, stops with an error
 * when the design-mode value is 1, then looks the ad up through loadCachedAd, which reads either
 * the site config positions (type 21) or a JSON record from AdDatabase. On a miss it queues a
 * Volley string request; the response is decrypted, passed to AdUtils.handleAdResponse, and the
 * same lookup runs again. Results reach the caller through AdCallback2, successes via onAdClick
 * and failures via onAdError.
 */
package com.renralin.api.base;

import ads.api.sdk.core.ApiSdkProvider;
import ads.core.api.model.platform.AdRequest;
import adsdk.api.config.site.model.SiteModel;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renralin.api.utils.AdCallback2;
import com.renralin.api.utils.AdData;
import com.renralin.api.utils.AdDatabase;
import com.renralin.api.utils.AdTracker;
import com.renralin.api.utils.AdUtils;
import com.renralin.api.utils.ApiLogger;
import com.renralin.api.utils.RequestUrlBuilder;
import com.renralin.api.utils.SDKException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserAppHelper;
import com.common.common.net.AssetConfigReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {

    /**
     * Shared Volley queue from VolleySingleton; the tracker and the ad request both go through it.
     */
    protected VolleySingleton requestQueue;
    protected Context context;
    protected String posId;

    public AdLoader(Context context, String posId) {
        this.context = context;
        this.posId = posId;
        this.requestQueue = VolleySingleton.getInstance(context);
    }

    /**
     * Returns an ad only when the selection yields exactly one entry; zero, several or a null list
     * all give null.
     */
    private AdData findSingleAd(String posId) {
        List<AdData> adsList = loadAdList(posId);
        if (adsList != null && adsList.size() == 1) {
            return adsList.get(0);
        }
        return null;
    }

    /**
     * Used both before the network call and after a response arrives. Any type other than 21 reads
     * a stored JSON string keyed by type and position; a missing record or unparseable JSON yields
     * null instead of an exception.
     */
    private AdData loadCachedAd(int type, String posId) {
        // type 21 is taken from the site config instead of the ad database
        if (type == 21) {
            return findSingleAd(posId);
        }
        String jsonExtra = AdDatabase.getInstance(context.getApplicationContext()).getAdData(type, posId);
        if (jsonExtra != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonExtra);
                return AdUtils.parseAd(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when there is no site model or it has no positions, but an empty list when
     * positions exist and none has this id. Only the first position whose id equals posId is used;
     * TextUtils.equals also matches two null ids.
     */
    private List<AdData> loadAdList(String posId) {
        List<AdData> adsList = new ArrayList<>();
        SiteModel siteModel = ApiSdkProvider.getInstance().getSiteModel(context);
        if (siteModel == null) {
            return null;
        }
        List<AdRequest> lists = siteModel.getPositions();
        if (lists == null || lists.size() < 1) {
            ApiLogger.logDebug("getResponseData", "adsLists null");
            return null;
        }

        for (int i = 0; i < lists.size(); i++) {
            AdRequest info = lists.get(i);
            String id = info.getId();
            if (!TextUtils.equals(posId, id)) {
                continue;
            }
            adsList = AdUtils.selectAds(context, info);
            if (adsList != null) {
                adsList.size();
            }
            break;
        }
        return adsList;
    }

    /**
     * A null context never enables this mode; only a design mode value of exactly 1 does.
     */
    private boolean isReviewMode(Context context) {
        if (context == null) {
            return false;
        }
        int shenhe = UserAppHelper.getDesignMode(context);
        if (shenhe == 1) {
            ApiLogger.logDebug(posId, "isShenheOpen shenhe 1 ");
            return true;
        }
        return false;
    }

    /**
     * Joins the asset's lines without separators, so a file with lines a and b comes back as ab.
     * On an IOException the text read so far, possibly empty, is returned; the reader is closed in
     * finally either way.
     */
    public String readAssetFile(Context context, String file) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        StringBuilder builder = new StringBuilder();
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(file)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    private long lastRequestTime = 0;

    // 请求广告数据的通用方法
    protected void requestAd(int type,
                             String anchor,
                             String currentEpisodeId,
                             String currentEpisodeName,
                             AdCallback2 callback) {

        final AdCallback2 _callback = callback;
        final int adType = type;
        // The tracking URL goes out before the design-mode check, so it is sent even when the
        // request is then refused.
        AdTracker tracker = new AdTracker(context, requestQueue, adType, posId);
                tracker.sendUrl(currentEpisodeName);

        // After handleAdResponse the ad is looked up exactly as in the first check; if that lookup
        // still finds nothing, neither callback method is invoked.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    ApiLogger.logDebug("onResponse", " 111result : " + result);
                    result = AdUtils.decryptConfig(result);
                    ApiLogger.logDebug("onResponse", " 222result : " + result);
                    AdUtils.handleAdResponse(result, context);
                    AdData resultAdData = loadCachedAd(adType, posId);
                    if (resultAdData != null) {
                        _callback.onAdClick(resultAdData);
                    }
                } catch (SDKException e) {
                    _callback.onAdError("SDK返回错误：" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    _callback.onAdError("解析JSON错误");
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                _callback.onAdError("API数据请求错误:"+error.getMessage());
            }
        };
        // Checked before any lookup, so in this mode neither the cached ad nor the network is
        // used.
        if (isReviewMode(context)) {
            _callback.onAdError("shen he kai");
            return;
        }

        // 加载缓存
        AdData resultAdData = loadCachedAd(adType, posId);
        if (resultAdData == null) {
            String url = new RequestUrlBuilder()
                    .buildEncodedUrl(
                            context,
                            posId,
                            adType, anchor, currentEpisodeId);
            StringRequest request = new StringRequest(url, responseListener, errorListener) {
                // Framework encryption is on exactly when the asset config holds a non-empty
                // adsapi value.
                protected boolean useFrameworkEncryption() {
                    String encrypt_qq = AssetConfigReader.getInstance().getValue("adsapi");
                    return !TextUtils.isEmpty(encrypt_qq);
                }
            };

            requestQueue.addToRequestQueue(request);
        } else {
            // 展示广告
            _callback.onAdClick(resultAdData);
        }
    }
}
