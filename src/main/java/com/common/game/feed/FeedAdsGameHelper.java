/*
 * Gives the game static entry points that each forward straight to the FeedNativeHelper singleton,
 * holding no state of their own. Feed counts are set up through initFeedAds, game-over big ads
 * through the two game-over methods, and removeAds tears down a shown ad. The @Keep annotation
 * stops code shrinkers from removing or renaming the class, so callers that look it up by name
 * still find it.
 */
package com.common.game.feed;

import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.common.common.UserApp;
import com.common.common.helper.FeedNativeHelper;

@Keep
public class FeedAdsGameHelper {

    public static int canLoadAdsDataStatic(int groupId, int preRequestSeconds) {
        return FeedNativeHelper.getInstance().canLoadAdsData(groupId, preRequestSeconds);
    }

    /**
     * 初始化信息流广告
     * 
     * @param maxStartCount 开始场景，最大展示广告数
     * @param maxOverCount  结束场景，最大展示广告数
     */
    public static void initFeedAdsStatic(int maxStartCount, int maxOverCount) {
        // The two counts are the most ads the start scene and the over scene may show.
        FeedNativeHelper.getInstance().initFeedAds(maxStartCount, maxOverCount);
    }

    public static void requestGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "requestBigAdsStatic 初始化豆腐块广告位、大图广告位");
        FeedNativeHelper.getInstance().requestGameOverBigAds();
    }

    public static void initGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "initGameOverBigAdsStatic 初始化豆腐块广告位、大图广告位");
        FeedNativeHelper.getInstance().initGameOverBigAdsStatic();
    }

    /**
     * 移除广告
     * 
     * @param feedId 广告位id
     * @param groupId 广告组id
     * @param adsContainer 父容器
     */
    public static void removeAdsStatic(int feedId, int groupId, ViewGroup adsContainer) {
        // FeedAdsLayout.removeAds calls this with its stored adPosition as feedId, its sceneCode
        // as groupId and itself as the container.
        FeedNativeHelper.getInstance().removeAds(feedId, groupId, adsContainer);
    }
}
