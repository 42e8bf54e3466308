/*
 * Turns server ad data into stored records and AdData objects, and builds ads for a request from a
 * list of ad platforms. handleAdResponse checks a JSON response and saves each ad entry through
 * AdDatabase, and parseAd maps one ad's JSON fields onto an AdData. decryptConfig AES-decrypts
 * configuration text that is not already readable JSON. selectAds either builds every platform
 * (feeds) or makes one weighted random pick, and buildAd fills tracking, close type, download and
 * deeplink fields plus images loaded from locale-specific local assets.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import app.localasset.LocalAssetLoader;
import app.localasset.LocalFileUtil;
import ads.core.api.model.platform.AdRequest;
import ads.core.api.model.platform.PlatformInfo;
import ads.debug.AdsDebugHelper;
import com.common.common.ConstantLookup;
import com.common.common.utils.AesUtil;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.NumberParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Key handed to AesUtil.decrypt by decryptConfig. It is a mutable static, not final.
     */
    private static String DECRYPT_KEY = "YOUR_DECRYPT_KEY";

    /**
     * Returns silently on null or empty input, and malformed JSON throws JSONException. Missing
     * fields fall back to status "error", a Chinese "no valid server reply" message, type "error"
     * and ad id 0. Example: status "success", adid 7, type "img" and a two-entry adsinfo array
     * lead to two insertAdData(7, "img", entryJson) calls. Status "failure" with msg "x" throws
     * SDKException("x").
     */
    public static void handleAdResponse(String responseData, Context context) throws JSONException, SDKException {
        if (responseData == null || responseData.length() <= 0) {
            return;
        }
        JSONObject response = new JSONObject(responseData);
        long curTime = System.currentTimeMillis();
        String status = "error";
        if (response.has("status")) {
            status = response.getString("status");
        }
        String msg = "没有获取到正确的服务器返回的信息";
        if (response.has("msg")) {
            msg = response.getString("msg");
        }
        if (response.has("count")) {
            int count = response.getInt("count");
        }
        String adType = "error";
        if (response.has("type")) {
            adType = response.getString("type");
        }
        if (response.has("DBTChange")) {
            int DBTChange = response.getInt("DBTChange");
        }
        int configid = 0;
        if (response.has("adid")) {
            configid = response.getInt("adid");
        }
        if (response.has("adsReleaseTiem")) {
            long adsReleaseTiem = response.getLong("adsReleaseTiem");
        }
        if (response.has("adsTimeRange")) {
            long adsTimeRange = response.getLong("adsTimeRange");
        }
        // Both checks must pass. A "success" response without adsinfo, or adsinfo with any other
        // status, throws SDKException carrying the server message.
        if (response.has("adsinfo") && AdConstants.SUCCESS_STATUS.equals(status)) {
            JSONArray adsinfoArray = response.getJSONArray("adsinfo");
            for (int i = 0; i < adsinfoArray.length(); i++) {
                JSONObject adsinfoData = adsinfoArray.getJSONObject(i);
                // Each entry is stored as its raw JSON text, with the response-level adid and
                // type. The application context is passed instead of the caller's context.
                AdDatabase.getInstance(context.getApplicationContext()).insertAdData(configid,adType,adsinfoData.toString());
            }
        } else {
            throw new SDKException(msg);
        }
    }

    /**
     * Copies each field only when its key is present, so absent keys leave AdData's own defaults.
     * A present key whose value has the wrong JSON type makes getInt, getBoolean or getJSONObject
     * throw, and the whole parse fails with JSONException. Tracking URL lists from
     * action.download_track and from tracking are gathered into one map keyed by event name.
     */
    public static AdData parseAd(JSONObject item) throws JSONException {
        AdData ad = new AdData();
        Map<String, Object> ad_map = new HashMap<>();
        if (item.has("adid")) {
            ad.setAdId(item.getInt("adid"));
        }
        if (item.has("adtype")) {
            ad.setAdType(item.getString("adtype"));
        }
        if (item.has("url")) {
            ad.setUrl(item.getString("url"));
        }
        if (item.has("cbw")) {
            ad.setCbWidth(item.getInt("cbw"));
        }
        if (item.has("cbh")) {
            ad.setCbHeight(item.getInt("cbh"));
        }
        // Read as a string and then parsed, so Android's org.json accepts both 320 and "320". Text
        // that is not a number, such as "auto", becomes -1. Height below follows the same rule.
        if (item.has("w")) {
            int w = NumberParser.parseIntOrDefault(item.getString("w"),-1);
            ad.setWidth(w);
        }
        if (item.has("h")) {
            int h = NumberParser.parseIntOrDefault(item.getString("h"),-1);
            ad.setHeight(h);
        }
        if (item.has("LogoUrl")) {
            ad.setLogoUrl(item.getString("LogoUrl"));
        }
        if (item.has("title")) {
            ad.setTitle(item.getString("title"));
        }
        if (item.has("subhead")) {
            ad.setSubhead(item.getString("subhead"));
        }
        if (item.has("text")) {
            ad.setText(item.getString("text"));
        }
        if (item.has("bgcolor")) {
            ad.setBgColor(item.getString("bgcolor"));
        }
        item.has("rotate");
        if (item.has("Iconurl")) {
            ad.setIconUrl(item.getString("Iconurl"));
        }
        // The HTML snippet is made into a full document by HtmlWrapper before it is stored.
        if (item.has("h5data")) {
            String data =  item.getString("h5data");
            data = HtmlWrapper.wrapHtml(data);
            ad.setH5Data(data);
        }
        // "-1" means no time limit, and then no countdown value is set. Otherwise an unparsable or
        // zero value becomes 5000. Example: "3000" gives 3000, "abc" gives 5000 and "0" gives
        // 5000.
        if (item.has("countdown")) {
            String countdown = item.getString("countdown");
            if(countdown.equals("-1")){
                ad.setCountdownInfinite(true);
            }else{
                ad.setCountdownInfinite(false);
                int count =
                        NumberParser.parseIntOrDefault(countdown,5000);
                if(count==0)count=5000;
                ad.setCountdown(count);
            }
        }
        if (item.has("isCc")) {
            ad.setCc(item.getBoolean("isCc"));
        }
        if (item.has("isCst")) {
            ad.setCst(item.getBoolean("isCst"));
        }
        if (item.has("isSW")) {
            ad.setSw(item.getBoolean("isSW"));
        }
        if (item.has("dbug")) {
            ad.setDebug(item.getBoolean("dbug"));
        }
        if (item.has("adsCloseType")) {
            ad.setCloseType(item.getInt("adsCloseType"));
        }
        if (item.has("dl")) {
            ad.setDeeplink(item.getString("dl"));
        }
        // Only a real JSON boolean is accepted. A string such as "true" is ignored and leaves the
        // default in place.
        if (item.has("dwconfrim")) {
            Object obj = item.get("dwconfrim");
            if (obj instanceof Boolean) {
                ad.setDwConfirm((Boolean) obj);
            }
        }
        // Boolean.parseBoolean makes only "true" in any letter case true. A JSON true works
        // because getString yields its text "true".
        if (item.has("clickReqNext")) {
            String clickReqNext = item.getString("clickReqNext");
            if (clickReqNext != null) {
                boolean isClickReqNext = Boolean.parseBoolean(clickReqNext);
                ad.setClickReqNext(isClickReqNext);
            }
        }
        // An unparsable value gives click position type 0.
        if (item.has("click_pos_type")) {
            String click_pos_type = item.getString("click_pos_type");
            if (click_pos_type != null) {
                int clickPosType = NumberParser.parseIntOrDefault(click_pos_type,0);
                ad.setClickPosType(clickPosType);
            }
        }
        // The nested action object holds the landing or download URL (atu), the download URL list,
        // the package name and the download tracking lists.
        if (item.has("action")) {
            JSONObject actionObj = item.getJSONObject("action");
            Map<String, Object> urlMap = new HashMap<>();
            if (actionObj.has("att")) {
                ad.setAttribute(actionObj.getString("att"));
            }
            // The atu URL is kept in a one-entry map under "atu", and an .apk file name is derived
            // from it for the download.
            if (actionObj.has("atu")) {
                String atu = actionObj.getString("atu");
                urlMap.put("atu", atu);
                ad.setAtParams(urlMap);
                String fileName = CommonUtil.getUrlFileName(atu,".apk");
                ad.setFileName(fileName);
            }
            // Here "dl" is an array of download URLs, unlike the top-level "dl" string, which is
            // the deeplink. An empty array still sets an empty list.
            if (actionObj.has("dl")) {
                List<String> dllist = new ArrayList<>();
                JSONArray deepLinksArray = actionObj.getJSONArray("dl");
                if (deepLinksArray != null && deepLinksArray.length() > 0) {
                    for (int i = 0; i < deepLinksArray.length(); i++) {
                        dllist.add(deepLinksArray.getString(i));
                    }
                }
                ad.setDownloadUrls(dllist);
            }
            if (actionObj.has("dlpkg")) {
                ad.setDownloadPackage(actionObj.getString("dlpkg"));
            }
            // Entries without "tkt" are skipped, and a "tkt" without "tku" maps to an empty list.
            // These go into the same map as the tracking entries below.
            if (actionObj.has("download_track")) {
                JSONArray downloadEvts = actionObj.getJSONArray("download_track");
                for (int i = 0; i < downloadEvts.length(); i++) {
                    JSONObject jsonObject = downloadEvts.getJSONObject(i);
                    List<String> dltrkslist = new ArrayList<>();
                    if (jsonObject.has("tkt")) {
                        if (jsonObject.has("tku")) {
                            JSONArray tkUrlsArray = jsonObject.getJSONArray("tku");
                            if (tkUrlsArray != null && tkUrlsArray.length() > 0) {
                                for (int j = 0; j < tkUrlsArray.length(); j++) {
                                    dltrkslist.add(tkUrlsArray.getString(j));
                                }
                            }
                        }
                        ad_map.put(jsonObject.getString("tkt"), dltrkslist);
                    }
                }
            }
        }
        // Processed after download_track, so an event name that appears in both, or twice, keeps
        // the list from the last entry read.
        if (item.has("tracking")){
            JSONArray trackingsArray = item.getJSONArray("tracking");
            for (int i = 0; i < trackingsArray.length(); i++) {
                JSONObject jsonObject = trackingsArray.getJSONObject(i);
                List<String> trkslist=new ArrayList<>();
                if(jsonObject.has("tkt")){
                    if(jsonObject.has("tku")){
                        JSONArray tkUrlsArray = jsonObject.getJSONArray("tku");
                        if(tkUrlsArray!=null&&tkUrlsArray.length()>0){
                            for(int j = 0; j < tkUrlsArray.length(); j++){
                                trkslist.add(tkUrlsArray.getString(j));
                            }
                        }
                    }
                    ad_map.put(jsonObject.getString("tkt"), trkslist);
                }
            }
        }
        ad.setTrackingMap(ad_map);
        // Every cAd entry adds a map of string values for the keys it has. An entry with none of
        // them still adds an empty map, so list positions match the JSON array.
        if (item.has("cAd")) {
            JSONArray cAdArray = item.getJSONArray("cAd");
            List<Map<String, Object>> cAds = new ArrayList<>();
            for (int i = 0; i < cAdArray.length(); i++) {
                Map<String, Object> cadItNMap = new HashMap<>();
                JSONObject itemOfC = cAdArray.getJSONObject(i);
                if (itemOfC.has("occasion")) {
                    cadItNMap.put("occasion", itemOfC.getString("occasion"));
                }
                if (itemOfC.has("cAdRes")) {
                    cadItNMap.put("cAdRes", itemOfC.getString("cAdRes"));
                }
                if (itemOfC.has("cAdType")) {
                    cadItNMap.put("cAdType", itemOfC.getString("cAdType"));
                }
                if (itemOfC.has("cAdh")) {
                    cadItNMap.put("cAdh", itemOfC.getString("cAdh"));
                }
                if (itemOfC.has("cAdw")) {
                    cadItNMap.put("cAdw", itemOfC.getString("cAdw"));
                }
                cAds.add(cadItNMap);
            }
            ad.setCAds(cAds);
        }
        // Video details. A non-empty vUrl sets close type 3 and marks the ad as having video,
        // overriding any adsCloseType read earlier.
        if (item.has("vDtl")) {
            JSONObject vDtl = item.getJSONObject("vDtl");
            if (vDtl.has("delivery")) {
                ad.setDelivery(vDtl.getString("delivery"));
            }
            if (vDtl.has("keep")) {
                ad.setKeep(vDtl.getInt("keep"));
            }
            if (vDtl.has("format")) {
                ad.setFormat(vDtl.getInt("format"));
            }
            if (vDtl.has("vDura")) {
                ad.setVideoDuration(vDtl.getInt("vDura"));
            }
            if (vDtl.has("hs")) {
                ad.setHotSpot(vDtl.getString("hs"));
            }
            if (vDtl.has("vaildTime")) {
                ad.setValidTime(vDtl.getLong("vaildTime"));
            }
            if (vDtl.has("vUrl")) {
                String vUrl = vDtl.getString("vUrl");
                ad.setVideoUrl(vUrl);
                if(!TextUtils.isEmpty(vUrl)){
                    ad.setCloseType(3);
                    ad.setHasVideo(true);
                }
            }
            if (vDtl.has("pgt")){
                JSONObject pageType = vDtl.getJSONObject("pgt");
                if (pageType.has("pgty")) {
                    ad.setPageType(pageType.getString("pgty"));
                }
                // Each value in pgtd must be a JSON array. Any other value makes getJSONArray
                // throw, and the whole parseAd call fails.
                if (pageType.has("pgtd")) {
                    JSONObject pgtd = pageType.getJSONObject("pgtd");
                    Map<String,Object> pgtmap = new HashMap<>();
                    Iterator<String> keys = pgtd.keys();
                    while (keys.hasNext()){
                        String key = keys.next();
                        JSONArray valuesJson = pgtd.getJSONArray(key);
                        List<String> valuesList = new ArrayList<>();
                        for (int i = 0; i < valuesJson.length(); i++) {
                            valuesList.add(valuesJson.getString(i));
                        }
                        pgtmap.put(key,valuesList);
                    }
                    ad.setPageTypeDetail(pgtmap);
                }
            }
            if (vDtl.has("evt")){
                JSONObject evt = vDtl.getJSONObject("evt");
                Map<String,Object> videoevtmap = new HashMap<>();
                Iterator<String> vevtkeys = evt.keys();
                while(vevtkeys.hasNext()){
                    String evtkey = vevtkeys.next();
                    List<String> valuesList = new ArrayList<>();
                    // Unlike pgtd, a failure here only affects this key. A non-array value stores
                    // an empty list, and the rest of the event map is still built.
                    try {
                        JSONArray valuesArray = evt.getJSONArray(evtkey);
                        for (int i = 0; i < valuesArray.length(); i++) {
                            valuesList.add(valuesArray.getString(i));
                        }
                    }catch (Exception e){
                        //取值失败时保留已取到的列表
                    }
                    videoevtmap.put(evtkey,valuesList);
                }
                ad.setVideoDetailEvents(videoevtmap);
            }
        }
        return ad;
    }

    /**
     * Text that is empty or contains "status" is returned as is, on the basis that it is already a
     * plain response. Otherwise it is AES-decrypted with DECRYPT_KEY. If decryption throws, the
     * error is logged and the input comes back unchanged, so callers cannot tell a failure from
     * plaintext by the return type.
     */
    public static String decryptConfig(String codestr){
        if (!TextUtils.isEmpty(codestr)&&!codestr.contains("status")) {
            try {
                codestr = AesUtil.decrypt(codestr,DECRYPT_KEY,null);
            } catch (Exception e) {
                AdsDebugHelper.LogDForConfig("getDecryptConfig e : "+e.getMessage());
                e.printStackTrace();
            }
        }
        return codestr;
    }

    /**
     * Keeps only the last path segment of the name, so "img/icons/b.png" becomes "b.png". Names
     * not ending in lowercase ".png" or ".jpg" return null. The bitmap is decoded by that name
     * from the asset stream called assetName plus the zh or en suffix that matches the locale.
     */
    private static Bitmap loadApiImage(String name, String assetName){
        ApiLogger.logDebug(assetName,"doApiImage name : "+name);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (name.contains("/")) {
            String[] iconUrls = name.split("/");
            name = iconUrls[iconUrls.length - 1];
        }
        if (!name.endsWith(".png") && !name.endsWith(".jpg")) {
            ApiLogger.logDebug(assetName,"doApiImage name is not png jpg: "+name);
            return null;
        }
        Bitmap apiBmp = null;
        String subfix = LocalAssetLoader.enSuffix;
        if (isChineseLocale()) {
            subfix = LocalAssetLoader.zhSuffix;
        }
        String openName = assetName + subfix;
        apiBmp = LocalFileUtil.decodeBitmap(name, LocalFileUtil.openStream(openName, false));
        return apiBmp;
    }

    /**
     * Compares against Locale.toString(). "zh", "zh_CN", "zh_TW", "zh_HK" and longer forms such as
     * "zh_CN_#Hans" are true. "zh_SG" and "en_US" are false.
     */
    private static boolean isChineseLocale() {
        String language = Locale.getDefault().toString();
        boolean result = false;
        if(TextUtils.isEmpty(language)){
            result = false;
        }else{
            if ("zh".equals(language) || language.startsWith("zh_CN") ||
                    language.startsWith("zh_TW") || language.startsWith("zh_HK")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns null after logging if no platform is given. The slot name is both the ad type and
     * the asset name used for images. The close type is 0 for banner, 1 for splash and 3 for any
     * other slot.
     */
    private static AdData buildAd(String apiName, PlatformInfo platformInfo) {
        if (platformInfo == null) {
            ApiLogger.logDebug(apiName,"platform null");
            return null;
        }
        AdData adData = new AdData();
        adData.setApiFlag(true);
        adData.setAdType(apiName);//广告类型
        // The tracking fields are copied straight from the platform. The platform id goes into the
        // S track and the package name into the CW track.
        adData.setRsTrack(platformInfo.getRsTrack());
        adData.setSTrack(platformInfo.getId());
        adData.setCwTrack(platformInfo.getPackageName());
        adData.setUpcTrack(platformInfo.getUpcTrack());
        adData.setMTrack(platformInfo.getMTrack());
        adData.setUmTrack(platformInfo.getUmTrack());
        fillImages(adData,apiName);
        ApiLogger.logDebug(apiName,"adtype : "+apiName);
        if(TextUtils.equals(AdConstants.AdSlotType.BAN,apiName)){
            adData.setCloseType(0);
        }else if(TextUtils.equals(AdConstants.AdSlotType.SPLASH,apiName)){
            adData.setCloseType(1);
        }else{
            adData.setCloseType(3);
        }

        // String.valueOf turns the platform's attribute into text; the download URL travels in a
        // one-entry map under "atu", as in parseAd.
        adData.setAttribute(String.valueOf(platformInfo.getAttribute()));
        ApiLogger.logDebug(apiName,"platform.getAtu() : "+platformInfo.getAtu());
        Map<String, Object> atupara = new HashMap<>();
        atupara.put("atu",platformInfo.getAtu());
        adData.setAtParams(atupara);//下载Atu链接
        adData.setDownloadPackage(platformInfo.getPackageName());//应用包名
        adData.setDeeplink(platformInfo.getDeeplink());
        return adData;
    }


    private static void fillImages(AdData adData,String assetName) {
        adData.setDsImage(loadApiImage(adData.getDsImageUrl(),assetName));
        adData.setCAdImage(loadApiImage(adData.getCAdUrl(),assetName));
        adData.setPImage(loadApiImage(adData.getPImageUrl(),assetName));
    }

    /**
     * Returns null when the request has no platforms. The platform whose id equals the GAMEID
     * constant (default 0) is always excluded. A feeds slot gets one ad per remaining platform, in
     * list order. Any other slot gets a list holding one weighted random pick.
     */
    public static List<AdData> selectAds(Context context,AdRequest adRequest){

        String adslotname = adRequest.getAdType();
        List<AdData> adselected = new ArrayList<>();
        List<PlatformInfo> platformInfos = adRequest.getPlatforms();
        if (platformInfos == null || platformInfos.size() < 1) {
            ApiLogger.logDebug(adslotname,"list null");
            return null;
        }
        int houseadid = ConstantLookup.getAdsInt("GAMEID", 0);
        if (TextUtils.equals(AdConstants.AdSlotType.FEEDS,adslotname)) {
            for (int i = 0; i < platformInfos.size(); i++) {
                PlatformInfo mplatform = platformInfos.get(i);
                if (houseadid == mplatform.getId()) {
                    continue;
                }
                adselected.add(buildAd(adslotname,mplatform));
            }
        } else {
            PlatformInfo platform = null ;
            // The weights of the non-excluded platforms must sum to more than zero, because
            // Random.nextInt rejects a bound of zero or less.
            int all = 0;
            for (int i = 0; i < platformInfos.size(); i++) {
                platform = platformInfos.get(i);
                if (houseadid == platform.getId()) {
                    continue;
                }
                all = all + platform.getWeight();
            }
            ApiLogger.logDebug(adslotname," sum : "+all);
            Random random = new Random();
            int d = random.nextInt(all);
            ApiLogger.logDebug(adslotname," d : "+d);
            // Walks the running weight total until it exceeds d. Example: weights A=2, B=3, C=5
            // give a sum of 10; d=4 passes A at h=2 and stops at B with h=5. A is picked for d
            // 0–1, B for 2–4 and C for 5–9.
            int h = 0;// 累计权重
            for (int i = 0; i < platformInfos.size(); i++) {
                platform = platformInfos.get(i);
                if (houseadid == platform.getId()) {
                    continue;
                }
                h = h + platform.getWeight();
                if (d < h) {
                    break;
                }
            }
            adselected.add(buildAd(adslotname,platform));
        }
        return adselected;
    }

}
