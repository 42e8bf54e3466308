/*
 * Singleton that places icon ads over a game screen and tracks them so the game can remove them
 * later. init must run first: it stores the activity and the container, creates an IconAdsManager
 * and passes it the online config read under CONFIG_KEY. showIcon then passes a chain of gates:
 * the config, the launch delay, the init state and whether the position has ads. It asks the
 * manager for an IconAdItem, binds it into a new IconAdView and adds that view to the container on
 * the UI thread. Normal-type views are stored in activeViews under a rising index that is returned
 * to the game and later passed to removeIcon; the counter and the map are guarded by the class
 * lock.
 */
package com.common.game.adicon;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.net.NetworkHelper;
import com.common.game.GameActHelper;
import com.common.game.feed.FeedAdsConfig;

import java.io.File;

public class IconAdManager {

    public static final int TYPE_NORMAL = 0;                    // 普通广告
    public static final int TYPE_LAUNCH = 1;                    // 启动自动展示广告

    /**
     * 300000 ms is 5 minutes, measured from launchTime and not from the last ad shown.
     */
    private static final int MIN_LAUNCH_INTERVAL_MS = 300000;   // 自动展示的最小间隔时间,5分钟内不自动展示广告

    private static final String CONFIG_KEY = "ADVNewFeedIconInfo";

    private static volatile IconAdManager instance;

    /**
     * Static and never reset, so indices keep rising across repeated init calls and an old index
     * never matches a newer view.
     */
    private static int iconCounter = 0;     // 用于IconAdView的唯一标识

    private FrameLayout container = null;                   // 父布局（FrameLayout）
    private SparseArray<IconAdView> activeViews = null;     // 当前广告View
    private Activity activity;                              // 当前活动页面
    private boolean initialized = false;                    // 是否已经初始化
    private IconAdsManager beanHelper;                      // 广告管理
    /**
     * Set once in the constructor, that is, on the first getInstance call; init does not reset it.
     */
    private long launchTime = 0;                            // 启动的时间，首次展示需要间隔一定时间

    private IconAdManager() {
        launchTime = System.currentTimeMillis();
    }

    private final static void logIcon(String positionId, String msg)
    {
        UserApp.LogD("ADV-IconAdsView",positionId + "位置, " + msg);
    }

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static IconAdManager getInstance() {
        if (instance == null) {
            synchronized (IconAdManager.class) {
                if (instance == null) {
                    instance = new IconAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The gates run in order: init flag first, then a manager being present, then whether the
     * manager reports ads for this position.
     */
    private boolean checkShowConditions(String positionId, int type) {

        NetworkHelper.checkNetwork(activity.getApplicationContext());
        if (!initialized) {
            logIcon(positionId, "未初始化，不能展示");
            return false;
        }

        if (beanHelper == null) {
            logIcon(positionId, "beanHelper未初始化，不能展示");
            return false;
        }

        if (!beanHelper.hasAds(positionId)) {
            logIcon(positionId, "没有找到当前广告位或者当前广告位未配置广告");
            return false;
        }
        return true;
    }

    public void init(Activity activity, FrameLayout layout)
    {
        // initialized stays false while the fields are rebuilt and is set to true only after the
        // manager has its config. The new activeViews map drops any views tracked before, although
        // those views are not taken out of their container.
        initialized = false;
        this.activity = activity;
        container = layout;
        activeViews = new SparseArray<>();
        String config = BaseActivityHelper.getOnlineConfigParams(CONFIG_KEY);
        beanHelper = new IconAdsManager(activity.getApplication());
        beanHelper.setConfig(config);
        // 初始化成功
        initialized = true;

    }

    /**
     * 展示广告
     * @param positionId    广告位
     * @param type          启动自动展示， 还是游戏触发展示
     * @param x x坐标
     * @param y y坐标
     * @param width view item 宽度
     * @param height view item 高度
     * @return              广告下标，未展示时为0
     */
    public int showIcon(String positionId, int type, int x, int y, int width, int height)
    {
        // 记录调用参数
        logIcon(positionId, "游戏调用展示广告：类型为:" + type + ",位置为:" + x + "," + y + "," + width + "," + height);

        // 在线配置信息
        String config = BaseActivityHelper.getOnlineConfigParams(CONFIG_KEY);
        // The online config is read again on every call. If there is no manager yet, or
        // checkConfig returns true for this config and position, nothing is shown and 0 is
        // returned.
        if(beanHelper == null || beanHelper.checkConfig(config, positionId) )
            return 0;

        // 计算启动间隔
        if(type ==  TYPE_LAUNCH)
        {
            long curr_time = System.currentTimeMillis();
            // Example: a launch request 120000 ms after launchTime gives a free_time of 120000,
            // which is below 300000, so it is refused; at 300000 ms or later it goes ahead. Normal
            // requests skip this check.
            long free_time = curr_time - launchTime;
            if(free_time < MIN_LAUNCH_INTERVAL_MS)
            {
                logIcon(positionId, "启动间隔时间太小，间隔时间：" + free_time);
                return 0;
            }

        }

        // Built the same way as the folder in IconAdItem.canShow, and passed to bindAd.
        String iconDir = GameActHelper.getExternalCacheDirPathStatic() + positionId + File.separator;

        // 检测是否满足广告展示基本条件
        if(!checkShowConditions(positionId, type))
        {
            logIcon(positionId, "条件不符合，不允许展示");
            return 0;
        }
        else
        {
            // 从广告管理器全局变量中获取广告
            IconAdItem adInfo = beanHelper.getAdItem(positionId, type);
            // A null item only logs, and the call falls through to return 0.
            if(adInfo != null)
            {
                // 新建对象
                IconAdView view = new IconAdView(activity,type);
                // 配置信息
                FeedAdsConfig configInfo = new FeedAdsConfig(positionId,x,y,width,height);
                // 根据配置信息，初始化广告位View并展示
                if (view.bindAd(adInfo, configInfo,iconDir))
                {
                    logIcon(positionId, adInfo.toString() + "展示成功");
                    // 将广告View添加到游戏页面上
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,  // 宽度填满父容器
                                    FrameLayout.LayoutParams.MATCH_PARENT   // 高度填满父容器
                            );
                            // The view fills the whole container; x, y, width and height reach it
                            // only through FeedAdsConfig. Changes to the view hierarchy must run
                            // on the UI thread, which is why this is posted.
                            container.addView(view,params);
                        }
                    });
                    // 对于一般展示数据，需要保存在全局变量中
                    if(type == TYPE_NORMAL) {
                        // Only normal views are tracked, so a launch ad never gets an index,
                        // removeIcon cannot remove it, and its call returns 0 even when it is
                        // shown. The counter is pre-incremented under the class lock, so the first
                        // index is 1 and 0 stays free to mean that nothing was shown.
                        synchronized (IconAdManager.class) {
                            iconCounter++;  // 下标从1开始
                            activeViews.put(iconCounter, view);
                            return iconCounter;
                        }
                    }
                }
            }
            else
            {
                logIcon(positionId, positionId + "位置, 广告元素为空，本次不展示");
            }

        }

        return 0;
    }

    public void removeIcon(String positionId,final int index)
    {
        final IconAdView view;
        synchronized (IconAdManager.class) {
            // The lock is held here only for the read. Hiding and detaching are posted to the UI
            // thread, where the entry is removed under the same lock.
            view = activeViews.get(index);
        }
        if (view != null) {
            // 将View移入Gone模式
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    logIcon(positionId, "开始移除，下标:" + index);
                    // 隐藏 view
                    view.setVisibility(View.GONE);

                    // 移除 广告保存
                    synchronized (IconAdManager.class) {
                        activeViews.remove(index);
                    }

                    // 从容器中移除 view
                    if (view.getParent()!=null && view.getParent() instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) view.getParent();
                        parentView.removeView(view);
                    }
                }
            });
        }
        else
        {
            // Reached for index 0, for an index already removed, for indices from before the last
            // init, and for launch ads, which are never stored.
            logIcon(positionId, "未找到需要移除的对象：" + index);
        }
    }

}
