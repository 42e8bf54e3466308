/*
 * Turns a JSON ad configuration string into per-position IconAdRotator lists, and serves ads from
 * them. checkConfig compares each incoming string with lastConfig and decides whether to clear,
 * adopt or ignore it; setConfig adopts a string unconditionally. Adopting runs parseConfig, then
 * refreshPositions, then downloadResources. refreshPositions compares each position's version with
 * a SharedPreferences value, storing newer versions and emptying that position's cache folder.
 * getAdItem and hasAds only read the current adPositions, so they return nothing until a config
 * has been adopted.
 */
package com.common.game.adicon;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconAdsManager {

    /**
     * Base folder for downloaded images, taken once at construction; each position's files go
     * under cacheDir plus its position id.
     */
    private String cacheDir;
    /**
     * JSON field names read by parseConfig: the version, day count and show interval belong to a
     * position object, the rest to each entry of its list array.
     */
    private static final String showIntervalKey = "show_interval";
    private static final String versionKey = "verion";
    private static final String dpUrlKey = "dpUrl";
    private static final String promoCodeKey = "promo_code";
    private static final String actUrlKey = "actUrl";
    private static final String dayCountKey = "day_count";
    private static final String totalKey = "total";
    private static final String iconKey = "icon";
    private static final String picKey = "pic";
    private static final String listKey = "list";
    private static final String titleKey = "title";

    /**
     * Raw string of the config currently adopted; checkConfig compares against it by exact string
     * equality, so any textual change counts as a new config.
     */
    private String lastConfig;

    private Context context;
    private List<IconAdRotator> adPositions;
    public static final String advIconAdsTag = "adv_icon_ads";

    public IconAdsManager(Context context) {
        this.context = context;

        adPositions = new ArrayList<>();

        this.cacheDir = GameActHelper.getExternalCacheDirPathStatic();
    }

    /**
     * An empty position id gives a message with no position prefix.
     */
    private static final void log(String positionId, String msg) {
        UserApp.LogD("ADV-IconAdsView", (TextUtils.isEmpty(positionId) ? positionId : (positionId + "位置, ")) + msg);
    }

    // 判断是否需要更新配置；如果为true，还要重新设置adPositions参数。
    private boolean refreshPositions(String positionId, List<IconAdRotator> positions) {
        // Every position is reset for a new day and version-checked, but only a bump on the
        // requested position makes the result true.
        boolean refresh = false;
        if (positions != null && positions.size() > 0) {
            for (IconAdRotator pos : positions) {
                pos.resetIfNewDay(context);

                // 判断版本号是否有更新
                String prefKey = advIconAdsTag + "_" + pos.positionId;
                int localVersion = UserApp.curApp().getSharePrefParamIntValue(prefKey, 0);

                log(pos.positionId, "本地版本号：" + localVersion + ",在线版本号：" + pos.slotIndex);

                // Example: stored 2, online 3 stores 3 and clears the cache folder; stored 3,
                // online 3 does nothing. A value lowered online is never written back.
                if (localVersion < pos.slotIndex) {
                    // 更新prefs里的存储
                    UserApp.curApp().setSharePrefParamIntValue(prefKey, pos.slotIndex);
                    // 清理缓存目录
                    deleteRecursively(new File(cacheDir + pos.positionId));
                    // 如果是当前的展示位置，就返回true
                    if (positionId.equals(pos.positionId)) {
                        refresh = true;
                    }
                }
            }
        }
        return refresh;
    }

    // 配置更新以后，需要下载资源
    private void downloadResources() {

        // Each entry is {local file path, remote url}, the pair handed to AdResourceDownloader.
        List<String[]> downloadList = new ArrayList<>();
        for (IconAdRotator adp : adPositions) {
            List<IconAdItem> ads = adp.ads;
            if (ads != null && ads.size() > 0) {
                for (IconAdItem ad : ads) {
                    // Per-ad try, so one ad that throws does not stop the rest from being queued.
                    try {
                        // Only the icon and big image are queued; extra images are not downloaded
                        // here.
                        String localCacheDir = cacheDir + adp.positionId + File.separator;
                        // 图标素材和大图都要下载
                        if (!TextUtils.isEmpty(ad.getIconImage()) && !ad.materialExists(localCacheDir, ad.getIconImage())) {
                            downloadList.add(new String[] {
                                    ad.buildImagePath(localCacheDir, ad.getIconImage()),
                                    ad.getIconImage() });
                        }
                        if (!TextUtils.isEmpty(ad.getBigImage()) && !ad.materialExists(localCacheDir, ad.getBigImage())) {
                            downloadList.add(new String[] {
                                    ad.buildImagePath(localCacheDir, ad.getBigImage()),
                                    ad.getBigImage() });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The downloader is created only when at least one file is missing.
        if (downloadList.size() > 0) {
            new AdResourceDownloader(context).download(downloadList);
        }
    }

    private List<IconAdRotator> parseConfig(String advNativeData) {
        log("", "开始解析配置");
        List<IconAdRotator> adList = new ArrayList<>();
        try {
            // Null or empty input yields an empty list, which leaves no positions and no ads.
            if (advNativeData != null && advNativeData.length() != 0) {
                JSONObject jsonObject = new JSONObject(advNativeData);
                // Each top-level key is a position id whose value must be an object.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String posKey = iterator.next();
                    JSONObject posObj = jsonObject.getJSONObject(posKey);
                    // Missing version, day count or interval default to 0.
                    int version = posObj.has(versionKey) ? posObj.getInt(versionKey) : 0;
                    int day_count = posObj.has(dayCountKey) ? posObj.getInt(dayCountKey) : 0;
                    int show_interval = posObj.has(showIntervalKey) ? posObj.getInt(showIntervalKey) : 0;
                    List<IconAdItem> adItemList = new ArrayList<>();
                    // getJSONArray throws when list is absent; the outer catch then stops parsing,
                    // keeping only positions already added.
                    JSONArray listArr = posObj.getJSONArray(listKey);
                    String logMsg = posKey + "位置，广告列表";
                    if (listArr != null && listArr.length() > 0) {
                        for (int i = 0; i < listArr.length(); i++) {
                            JSONObject adObj = listArr.getJSONObject(i);
                            IconAdItem adItem = new IconAdItem();
                            if (adObj.has(titleKey)) {
                                adItem.setAdId(adObj.getString(titleKey));
                            }
                            if (adObj.has(promoCodeKey)) {
                                adItem.setTargetUrl(adObj.getString(promoCodeKey));
                            }
                            if (adObj.has(iconKey)) {
                                adItem.setIconImage(adObj.getString(iconKey));
                            }
                            if (adObj.has(picKey)) {
                                adItem.setBigImage(adObj.getString(picKey));
                            }
                            // The position-level day count becomes every item's daily limit.
                            adItem.setDailyLimit(day_count);
                            if (adObj.has(totalKey)) {
                                adItem.setTotalLimit(adObj.getInt(totalKey));
                            }
                            List<String> detailImgList = new ArrayList<>();
                            // dpUrl is required on each ad in the same way; its absence also ends
                            // parsing at the outer catch.
                            JSONArray dpArray = adObj.getJSONArray(dpUrlKey);
                            if (dpArray != null && dpArray.length() > 0) {
                                for (int j = 0; j < dpArray.length(); j++) {
                                    detailImgList.add(dpArray.getString(j));
                                }
                            }
                            adItem.setExtraImages(detailImgList);
                            if (adObj.has(actUrlKey)) {
                                adItem.setThumbnail(adObj.getString(actUrlKey));
                            }
                            adItem.setPositionId(posKey);
                            adItemList.add(adItem);
                            logMsg += "," + adItem.toString();
                        }
                    }
                    adList.add(new IconAdRotator(posKey, version, show_interval, adItemList));
                    log("", logMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adList;
    }

    /**
     * Removes files at any depth but leaves the directories themselves in place.
     */
    private void deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        if (f.isDirectory())
                            deleteRecursively(f);
                        else
                            f.delete();
                    }
                }
            }
        }
    }

    public boolean checkConfig(String configs, String positionId) {
        // Both empty: there was nothing shown and nothing to show.
        if (TextUtils.isEmpty(configs) && TextUtils.isEmpty(lastConfig)) {
            log(positionId, "checkConfig-参数为空，不展示");
            return false;
        }

        if (!TextUtils.isEmpty(configs) && !TextUtils.isEmpty(lastConfig)) {
            if (configs.equals(lastConfig)) {
                log(positionId, "checkConfig-参数不变,不需要更新");
                return false;
            }
        }

        // 本地参数不是空的，在线参数是空的，需要重置配置
        if (!TextUtils.isEmpty(lastConfig) && TextUtils.isEmpty(configs)) {
            lastConfig = null;
            adPositions.clear();
            log(positionId, "checkConfig-本地参不为空，在线配置参数为空,关闭广告");
            return true;
        }

        // 本地参数是空的，在线参数不是空的，需要初始化配置
        if (TextUtils.isEmpty(lastConfig) && !TextUtils.isEmpty(configs)) {
            lastConfig = configs;
            adPositions = parseConfig(configs);
            // 根据当前位置是否需要更新配置
            refreshPositions(positionId, adPositions);
            // 配置传递以后开始下载资源
            downloadResources();
            log(positionId, "checkConfig-本地参数为空，在线配置参数不为空,打开广告");
            return true;
        }

        // 配置更新了
        List<IconAdRotator> newAdPositions = parseConfig(configs);
        
        // 根据当前位置是否需要更新配置
        if (refreshPositions(positionId, newAdPositions)) {
            lastConfig = configs;
            adPositions = newAdPositions;
            // 配置传递以后开始下载资源
            downloadResources();
            log(positionId, "checkConfig-版本号有更新。");
            return true;
        }
        return false;
    }

    /**
     * Returns the first position whose id matches and lets its rotator choose by minuteTime; null
     * when no position matches.
     */
    public IconAdItem getAdItem(String currPositionId, int minuteTime) {
        if (adPositions == null || adPositions.size() == 0)
            return null;

        for (IconAdRotator pos : adPositions) {
            if (currPositionId.equals(pos.positionId)) {
                return pos.pickAd(minuteTime);
            }
        }
        return null;
    }

    /**
     * Replaces the current state without comparing strings. Passing an empty id means
     * refreshPositions' result is never true, but stored versions and caches are still updated.
     */
    public void setConfig(String config) {
        lastConfig = config;
        adPositions = parseConfig(config);
        refreshPositions("", adPositions);
        // 配置传递以后开始下载资源
        downloadResources();
    }

    /**
     * A position that exists with an empty ad list counts as having no ads.
     */
    public boolean hasAds(String positionId) {
        if (adPositions == null || adPositions.size() == 0)
            return false;

        for (IconAdRotator pos : adPositions) {
            if (positionId.equals(pos.positionId)
                    && pos.ads != null
                    && pos.ads.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
