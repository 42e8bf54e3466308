/*
 * Keeps a cache of feed ads for one location and button type and hands them to the game one slot
 * at a time. requestAds fetches a batch through FeedAdsRequester and appends it to feedAdsList.
 * getAdsIndex then picks an unshown entry for a slot and remembers it in selectedInfo, which
 * addAdsView renders, so the two must be called in that order. removeAds drops shown or clicked
 * entries of a slot and reports their close; both it and an empty getAdsIndex run checkAdsCount,
 * which requests more ads when too few unshown ones are left, while loadState keeps two requests
 * from running at once.
 */
package com.common.game.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.common.ad.FeedAdsType;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.game.GameActHelper;
import com.common.game.UserGameHelper;
import com.common.game.feed.banner.AdRenderer;
import com.common.game.feed.banner.AdmobLayout;
import com.common.game.feed.banner.BigImageRenderer;
import com.common.game.feed.banner.HuaweiRenderer;
import com.common.game.feed.banner.InfoFlowLayout;
import com.common.game.feed.banner.PlayButtonLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class FeedAdsManager2 {
    private String locationId;
    /**
     * Entries stay here until removeAds takes them out or a forced request clears the list;
     * entries with status UNKNOW are the ones still available to show.
     */
    private List<FeedAdsGameInfo> feedAdsList = Collections
            .synchronizedList(new ArrayList<FeedAdsGameInfo>());
    private Context context;
    /**
     * Number of ads asked for per request and the base of the refill threshold in checkAdsCount;
     * zero or less makes requestAds fail at once.
     */
    private int requestCount = 0;
    private int loadState = 0; // 0：未请求，1：正在请求，2：请求完成
    public static final String LOG_TAG = "ADV-FeedAdsGame";
    /**
     * Written by getAdsIndex and read by addAdsView; reset to null on every getAdsIndex call, so a
     * lookup that returns 0 leaves nothing to render.
     */
    private FeedAdsGameInfo selectedInfo;
    private GameAdsBtnType type;
    /**
     * Read once at construction; when true, load results are forwarded to UserGameHelper and
     * checkAdsCount does no automatic refill.
     */
    private boolean realTimeShowBigAds = false;

    /**
     * ctx is cast to Activity in the later checks, so it must be an Activity or null.
     */
    public FeedAdsManager2(String location, Context ctx, GameAdsBtnType type, int count) {
        locationId = location;
        context = ctx;
        this.type = type;
        requestCount = count;
        this.realTimeShowBigAds = GameActHelper.realTimeShowBigAds();
    }

    /**
     * 回调请求结果
     *
     * @param loadState 1：请求成功，2：请求失败
     */
    private void callBigAdsCallback(int loadState) {
        // Only the real-time big-ad mode forwards the result code; otherwise it is dropped.
        if (realTimeShowBigAds) {
            UserGameHelper.requestGameOverBigAdsCallback(loadState);
        }
    }

    private void checkAdsCount() {
        if (realTimeShowBigAds) {
            UserApp.LogD(LOG_TAG, "checkList HW，直接返回");
            return;
        }
        // A finishing Activity stops the refill, since the check below posts to its UI thread.
        if (context == null || ((Activity)context).isFinishing()) {
            UserApp.LogD(LOG_TAG, "checkList ctx为空");
            return;
        }
        if (type == null) {
            // 类型为空，不处理
            UserApp.LogD(LOG_TAG, "checkList type为空");
            return;
        }
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int nullNum = 0;
                int size = feedAdsList.size();
                FeedAdsGameInfo gameInfo;
                for (int i = 0; i < size; i++) {
                    gameInfo = feedAdsList.get(i);
                    if (gameInfo != null && gameInfo.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()) {
                        nullNum++;
                    }
                }
                // Big and video over-scene types refill while at most requestCount - 1 unshown ads
                // remain, e.g. requestCount 3 refills with 2 left; other types keep minNum 0 and
                // wait until none are left.
                int minNum = 0; // 计算最小显示值
                if (type.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()
                        || type.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {
                    minNum = requestCount - 1;
                }

                UserApp.LogD(LOG_TAG,
                        String.format("%s位置核对广告,未展示%d条，保持最少:%d, 最大需要%d条,广告请求状态:%d",
                                type.toString(), nullNum, minNum, requestCount, loadState));
                // Skipped while a request is in flight so refills never overlap; requestAds(false)
                // keeps the remaining cache and appends the new batch.
                if (nullNum <= minNum && loadState != 1) { // 广告不够，触发再次请求
                    requestAds(false);
                }

            }
        });
    }

    /**
     * 移除指定位置的广告，已显示或被点击过的广告上报关闭
     */
    public void removeAds(int index, final ViewGroup parent) {
        UserApp.LogD(LOG_TAG, String.format("移除%d号广告", index));

        // Slot ids set by FeedAdsRequester start at 11, so index 0 or below removes nothing but
        // still leads to the count check.
        if (index > 0) {
            int indexSize = feedAdsList.size();
            UserApp.LogD("ADV-Feed-Cocos2dxAdsView", " removeAds index:" + indexSize);
            for (int i = 0; i < indexSize; i++) {
                UserApp.LogD("ADV-Feed-Cocos2dxAdsView", " feedInfo:" + feedAdsList.get(i));
                UserApp.LogD("ADV-Feed-Cocos2dxAdsView", " feedInfo:" + feedAdsList.get(i).status);
            }
            for (Iterator<FeedAdsGameInfo> iter = feedAdsList.iterator(); iter
                    .hasNext(); ) {
                FeedAdsGameInfo info = iter.next();
                // UNKNOW entries stay available and CLOSE entries are left in place; any other
                // status for this slot is removed.
                if (info != null
                        && ((info.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()) && (info.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.CLOSE.ordinal()))
                        && info.slotId == index) {
                    iter.remove();
                    Log.d(LOG_TAG, "removeAds: feedAdsList " + feedAdsList.size());
                    // 只处理已经显示或被点击过的广告
                    if (info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.SHOW.ordinal()
                            || info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.CLICK.ordinal()) {
                        info.reportClose(parent);
                    }
                }
            }
        }
        // Removal may leave too few unshown ads, so the cache is checked and possibly refilled.
        checkAdsCount();
    }

    /**
     * Returns the displayMode of the first unshown entry for slot index, or 0 when the Activity is
     * gone, the native show interval has not passed, or no such entry exists. Entries with
     * displayMode 0 are skipped and the search goes on.
     */
    public int getAdsIndex(int old, int index) {
        selectedInfo = null;
        if (context == null || ((Activity)context).isFinishing()) {
            UserApp.LogD(LOG_TAG, "ctx为空");
            return 0;
        }

        if (!AdsManagerHelper.getInstance().canShowNative(context)) {
            UserApp.LogD(LOG_TAG, "间隔时间不足，不展示广告");
            return 0;
        }
        int showId = 0;
        List<FeedAdsGameInfo> infoList = feedAdsList;
        int size = infoList.size();
        FeedAdsGameInfo info;
        for (int i = 0; i < size; i++) {
            info = infoList.get(i);
            if (info != null
                    && info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal() &&
                    info.slotId == index) {
                showId = info.displayMode;
                if (showId != 0) {
                    selectedInfo = info;
                    break;
                }
            }
        }
        // An empty lookup is the cue to refill the cache.
        if (showId == 0) {
            checkAdsCount(); // 如果没有可以展示的广告，则触发核对广告
        }
        return showId;
    }

    /**
     * forceRequest clears the whole cache before fetching; false appends to it. Each early exit
     * except the remove-ads switch and an in-flight request reports failure (2) to the big-ads
     * callback.
     */
    public void requestAds(boolean forceRequest) {
        if (AdsManagerHelper.getInstance().isOpenRemoveAds()) {
            UserApp.LogD(LOG_TAG, "requestAds openRemoveAds");
            return;
        }
        if (context == null || ((Activity)context).isFinishing()) {
            callBigAdsCallback(2);
            UserApp.LogD(LOG_TAG, "requestAds ctx为空或者正在finishing");
            return;
        }
        if (locationId == null || locationId.length() == 0) {
            callBigAdsCallback(2);
            UserApp.LogD(LOG_TAG, "requestAds locationId为空");
            return;
        }
        if (requestCount <= 0) {
            callBigAdsCallback(2);
            UserApp.LogD(LOG_TAG, "requestAds 请求条数小于等于0");
            return;
        }
        if (type == null) {
            callBigAdsCallback(2);
            UserApp.LogD(LOG_TAG, "requestAds type为空");
            return;
        }
        // A second call while loading returns without a callback; the pending request's result
        // answers instead.
        if (loadState == 1) {
            UserApp.LogD(LOG_TAG, "正在请求，不重复请求");
            return;
        }
        if (forceRequest) {
            if (feedAdsList.size() >= 1) {
                feedAdsList.clear();
                UserApp.LogD(LOG_TAG, "清除已缓存广告");
            }
        }

        // Set before the asynchronous request starts so that calls made before either listener
        // callback are turned away.
        loadState = 1; // 更新广告状态为正在请求
        final long startTime = System.currentTimeMillis();
        UserApp.LogD(LOG_TAG,
                "开始请求" + type.toString() + "广告,数量:" + requestCount);
        FeedAdsRequester feedAdsRequester = new FeedAdsRequester(context);
        feedAdsRequester.requestFeedAds2(type, locationId, requestCount, new FeedAdsRequester.RequestListener() {
            @Override
            public void onRequestFeedAdFail(String msg, int err) {
                loadState = 2; // 更新广告状态为请求完成
                callBigAdsCallback(2);
                UserApp.LogD(LOG_TAG,
                        type.toString() + "广告请求失败" + ",msg:" + msg + ",code:" + err);
            }

            @Override
            public void onFeedAdsLoaded(List<FeedAdsGameInfo> infoList) {
                // Entries already in CLOSE state are removed from the delivered list itself before
                // it is cached.
                for (Iterator<FeedAdsGameInfo> iter = infoList.iterator(); iter
                        .hasNext(); ) {
                    FeedAdsGameInfo info = iter.next();
                    if (info != null
                            && info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.CLOSE.ordinal()) {
                        iter.remove();
                    }
                }
                for (int i = 0; i < infoList.size(); i++) {
                    UserApp.LogD(
                            LOG_TAG,
                            "onRequestFeedAdSuccess infoList: "
                                    + infoList.get(i));
                }
                feedAdsList.addAll(infoList);
                loadState = 2; // 更新广告状态为请求完成
                // Success is judged on the whole cache, not this batch: a batch that was all CLOSE
                // still reports 1 when older entries remain.
                if (feedAdsList.size() > 0) {
                    callBigAdsCallback(1);
                } else {
                    callBigAdsCallback(2);
                }
                UserApp.LogD(LOG_TAG,
                        type.toString() + "广告请求成功，数量:" + infoList.size()
                                + ",耗时：" + (System.currentTimeMillis() - startTime));
            }
        });
    }

    /**
     * 添加广告view
     *
     * @param container 展示广告的容器
     * @param params    解析的布局类
     */
    public void addAdsView(int old, ViewGroup container, FeedLayoutHelper params, StringIntMap styleMap) {
        // A 0 result from the last getAdsIndex leaves selectedInfo null, so nothing is rendered.
        if (selectedInfo == null) {
            UserApp.LogE(LOG_TAG, "游戏load返回0时，不能addView");
            return;
        }
        UserApp.LogD(LOG_TAG, "即将展示" + selectedInfo.slotId + "号广告");
        AdRenderer renderer = null;
        // Renderer chosen by adsType; DATA_VIEW_ADMOB is split further by company, compared
        // ignoring case, with AdmobLayout as the fallback. Any other adsType leaves renderer null
        // and nothing is drawn.
        if (selectedInfo.adsType.equals(FeedAdsType.DATA)) {
            renderer = new InfoFlowLayout();
        } else if (selectedInfo.adsType.equals(FeedAdsType.DATA_VIEW)) {
            renderer = new PlayButtonLayout();
        } else if (selectedInfo.adsType.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
            if (selectedInfo.company.equalsIgnoreCase("adtiming")) {
                renderer = new BigImageRenderer();
            } else if (selectedInfo.company.equalsIgnoreCase("huawei")) {
                renderer = new HuaweiRenderer();
            } else {
                renderer = new AdmobLayout();
            }
        }
        if (renderer != null) {
            renderer.render(context, container, selectedInfo, params, styleMap);
        }
    }

    /**
     * 广告区域点击事件
     */
    public void setClickAction(final FeedAdsGameInfo info, ViewGroup container, final ViewGroup parent) {
        // Each click on container reports a click for this entry, passing parent along.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserApp.LogD(LOG_TAG, String.format("点击%d号广告", info.index));
                info.reportClick(parent);
            }
        });
    }
}
