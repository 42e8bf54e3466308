/*
 * Connects the game's feed (native) ad calls to Android views. Some methods act at once through
 * FeedAdsManager, FeedAdsGameHelper or IconAdManager; the others post a Message to a
 * ProviderHandler, whose handleMessage calls back into this instance to create, place, recolour,
 * show, load or remove a FeedAdsLayout. Each FeedAdsLayout is kept in a SparseArray keyed by slot
 * index and added to the shared FrameLayout container. init must run before any of this, because
 * handler, container and widgets stay null until it does. Slot indices come from the static
 * counter nextWidgetId, which createFeedWidget and showFeedStatic return and then increment.
 */
package com.common.game.feedprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.NumberParser;
import com.common.game.GameActHelper;
import com.common.game.adicon.IconAdManager;
import com.common.game.feed.FeedAdsConfig;
import com.common.game.feed.FeedAdsGameHelper;
import com.common.game.feed.FeedAdsLayout;
import com.common.game.feed.FeedAdsManager;
import com.common.route.feednative.FeedNativeProvider;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 信息流广告位辅助类
 * <p>
 * 调用信息流模块提供的接口，并实现信息流的广告位与游戏对接。
 */
public class FeedNativeProviderImp implements FeedNativeProvider {

    private static final String TAG = "Feed-FeedNativeProviderImp";
    
    /**
     * Static, so it is shared by every instance and replaced by each call to init. Every posting
     * method dereferences it, so init is a precondition for all of them.
     */
    static ProviderHandler handler;  // 消息处理类
    /**
     * Static like handler. loadAndShowWidget uses it to build layouts and to switch to the UI
     * thread, and it stops early when this is null or finishing.
     */
    private static Activity activity; // 当前的activity上下文
    
    /**
     * Maps each slot index to its layout. Every consumer looks up by id and does nothing when the
     * lookup returns null, so calls for unknown or already removed ids are ignored.
     */
    private SparseArray<FeedAdsLayout> widgets = null; // 信息流广告位容器

    /**
     * Parent for every FeedAdsLayout created here. Layouts are added with wrap-content params, and
     * their placement comes later through bindAdsData.
     */
    private FrameLayout container = null;  // 广告上面包含Activity的布局视图

    // view 接口相关函数请求码
    private static final int MSG_CREATE = 0;
    private static final int MSG_REMOVE = 1;
    private static final int MSG_SHOW = 3;
    /**
     * The codes do not follow declaration order (LOAD is 2, SHOW is 3). Only their distinctness
     * matters, since handleMessage switches on them.
     */
    private static final int MSG_LOAD = 2;
    private static final int MSG_SET_RECT = 4;
    private static final int MSG_SET_VISIBLE = 5;
    private static final int MSG_SET_COLOR = 6;
    /**
     * Starts at 0 and is drawn from by both createFeedWidget and showFeedStatic, so the two share
     * one sequence of indices: 0, 1, 2 and so on.
     */
    private static int nextWidgetId; // 当前游戏广告位下标

    // 位置类型
    public static String rootKey = "root";
    /**
     * Keys for the three rectangles a layout accepts. rootKey is also the fixed key used by
     * setFeedWidgetRect.
     */
    public static String pictureKey = "picture";
    public static String footerKey = "footer";
    // 文字类型
    public static String titleKey = "vc_title";
    /**
     * Keys passed to setExtraData to choose which text gets a colour.
     */
    public static String vbcActionKey = "vbc_action";
    public static String vcActionKey = "vc_action";

    /**
     * 创建信息流广告位view，让Java层生成当前的信息流广告位View
     * 
     * @param widgetId
     */
    private void createWidgetView(int widgetId) {
        // Reached only through MSG_CREATE, so it runs on the handler's thread. -2 is
        // LayoutParams.WRAP_CONTENT, so size and position come from later rect messages, not from
        // these params.
        FeedAdsLayout adLayout = new FeedAdsLayout(activity, widgetId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        container.addView(adLayout, params);
        widgets.put(widgetId, adLayout);
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 信息流广告位创建成功", Integer.valueOf(widgetId)));
    }

    /**
     * 设置信息流广告view的颜色
     * 
     * @param widgetId 信息流广告位下标
     * @param type 要设置颜色的类型
     * @param color 颜色值
     */
    private void setWidgetColor(int widgetId, String type, int color) {
        // A colour for an id that was never created, or was already removed, is dropped without a
        // log.
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null)
            adLayout.setExtraData(type, color);
    }

    /**
     * 移除当前的信息流广告view
     * 
     * @param widgetId
     */
    public void removeWidgetView(int widgetId) {
        FeedAdsLayout adLayout = this.widgets.get(widgetId);
        if (adLayout != null) {
            UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始移除广告View", Integer.valueOf(widgetId)));
            // Hidden first, then taken out of the map before the view is detached. Messages still
            // queued for this id then find no entry and do nothing. A second removal of the same
            // id takes the else branch and only logs.
            adLayout.setVisibility(View.GONE);
            this.widgets.remove(widgetId);
            adLayout.removeAds();
            this.container.removeView(adLayout);
            UserApp.LogD("");
        } else {
            UserApp.LogD(TAG, String.format("移除%d广告时未找到对象", Integer.valueOf(widgetId)));
        }
    }

    /**
     * 根据reqId和广告布局类型获取广告的加载状态
     *
     * @param reqId 广告请求id
     * @param layoutSpecialType 布局类型，99 按 98 处理
     * @return
     */
    @Override
    public int canLoadAdsDataStatic(final int reqId, final int layoutSpecialType) {
        // Layout type 99 is treated as 98; every other value passes through unchanged, e.g. 99 →
        // 98 and 5 → 5. The returned status is whatever showAd on the main activity yields.
        final int layoutType = layoutSpecialType == 99 ? 98 : layoutSpecialType;
        // 获取MainActivity广告位加载状态
        int Status = FeedAdsManager.getInstance().showAd(
            UserAppHelper.getInstance().getMainAct(), reqId, layoutType);

        return Status;
    }

    /**
     * 根据布局尺寸创建对应的信息流对象
     *
     * @param reqId 信息流广告位下标；
     * @param layoutType 广告视图的类型 ;
     * @param requestType 加载的广告位编号；
     * @param rootWgtRect 广告视图的全局坐标；
     * @param pictureWgtRect 需要放广告图片的位置；
     * @param footerWgtRect 需要放表示“广告”文字的位置；
     * @param titleTextColor 标题文字颜色；
     * @param gmVbcTextColor vbc_action 文字颜色；
     * @param gmVcTextColor vc_action 文字颜色；
     */
    public void loadAndShowWidget(final int reqId, final int layoutType, final int requestType,
                                   final int[] rootWgtRect, final int[] pictureWgtRect, final int[] footerWgtRect,
                                   final int[] titleTextColor, final int[] gmVbcTextColor, final int[] gmVcTextColor) {
        // The call is dropped without a log when there is no activity or it is finishing.
        if (activity == null || activity.isFinishing()) return;
        // Each rect must hold at least four ints (left, top, width, height), and each colour at
        // least three (red, green, blue). Extra elements are ignored.
        if ((rootWgtRect.length < 4)
                || (pictureWgtRect.length < 4)
                || (footerWgtRect.length < 4)
                || (titleTextColor.length < 3)
                || (gmVbcTextColor.length < 3)
                || (gmVcTextColor.length < 3)) {
            UserApp.LogD(TAG, "参数错误");
            return;
        }
        // Unlike createFeedWidget, this builds the layout directly on the UI thread, not through
        // the handler queue.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                FeedAdsLayout adLayout = new FeedAdsLayout(activity, reqId);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                container.addView(adLayout, params);
                // The map entry must exist before the calls below, because applyWidgetRect and
                // setWidgetColor find the layout by id.
                widgets.put(reqId, adLayout);
                FeedAdsConfig rootConfig = new FeedAdsConfig(rootKey, rootWgtRect[0], rootWgtRect[1],
                        rootWgtRect[2], rootWgtRect[3]);
                FeedAdsConfig pictureConfig = new FeedAdsConfig(pictureKey, pictureWgtRect[0], pictureWgtRect[1],
                        pictureWgtRect[2], pictureWgtRect[3]);
                FeedAdsConfig footerConfig = new FeedAdsConfig(footerKey, footerWgtRect[0], footerWgtRect[1],
                        footerWgtRect[2], footerWgtRect[3]);
                // Positions are bound in a fixed order (root, then picture, then footer), all
                // before loading starts.
                applyWidgetRect(reqId, rootConfig);
                applyWidgetRect(reqId, pictureConfig);
                applyWidgetRect(reqId, footerConfig);

                // Components are passed to Color.rgb without the clamping setBigFeedViewColor
                // does. For example, {255,0,0} becomes opaque red, 0xFFFF0000.
                int t1Color = Color.rgb(titleTextColor[0], titleTextColor[1], titleTextColor[2]);
                int t2Color = Color.rgb(gmVbcTextColor[0], gmVbcTextColor[1], gmVbcTextColor[2]);
                int t3Color = Color.rgb(gmVcTextColor[0], gmVcTextColor[1], gmVcTextColor[2]);
                setWidgetColor(reqId, titleKey, t1Color);
                setWidgetColor(reqId, vbcActionKey, t2Color);
                setWidgetColor(reqId, vcActionKey, t3Color);
                // Loading starts only after positions and colours are set. Here layoutType is the
                // game's request id and requestType is its layout type; see showFeedStatic.
                adLayout.loadAds(layoutType, requestType);
                UserApp.LogD("Feed-FeedNativeProviderImp", String.format("游戏广告位下标=%d, 信息流广告位创建成功", new Object[]{Integer.valueOf(reqId)}));
                UserApp.LogD("Feed-FeedNativeProviderImp", String.format("游戏广告位下标=%d, 开始加载%d号广告位", new Object[]{Integer.valueOf(reqId), Integer.valueOf(requestType)}));
            }
        });
    }

    /**
     * 设置信息流广告位视图颜色
     *
     * @param widgetId 信息流广告位下标
     * @param type 文本类型
     * @param color 颜色信息
     */
    public void setWidgetAttribute(int widgetId, String type, int color) {

        // Target of MSG_SET_COLOR. The colour reaches the layout as a packed ARGB int under a text
        // key such as titleKey.
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null)
            adLayout.setExtraData(type, color);

    }


    /**
     * 设置信息流位置大小
     * 
     * @param widgetId
     * @param rect
     */
    private void applyWidgetRect(int widgetId, FeedAdsConfig rect) {
        // Used only inside loadAndShowWidget. The log uses Locale.ENGLISH so the numbers are
        // written with ASCII digits.
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null) {
            adLayout.bindAdsData(rect);
            UserApp.LogD(TAG, String.format(Locale.ENGLISH, "设置%d号广告%s位置:{%d,%d,%d,%d}",
                new Object[] {Integer.valueOf(widgetId), rect.adType, Integer.valueOf(rect.leftMargin), Integer.valueOf(rect.topMargin), Integer.valueOf(rect.width), Integer.valueOf(rect.height)}));
        }
    }

    /**
     * Public counterpart used by the MSG_SET_RECT handler. It does the same binding and logging as
     * applyWidgetRect.
     */
    public void setWidgetRect(int widgetId, FeedAdsConfig adsInfo) {
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null) {
            adLayout.bindAdsData(adsInfo);
            UserApp.LogD(TAG,
                    String.format(Locale.ENGLISH, "设置%d号广告%s位置:{%d,%d,%d,%d}",
                            widgetId, adsInfo.adType, adsInfo.leftMargin, adsInfo.topMargin, adsInfo.width,
                            adsInfo.height));
        }
    }

    /**
     * 设置信息流广告位可见
     *
     * @param widgetId
     * @param visible
     */
    public void setWidgetVisible(int widgetId, boolean visible) {
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null) {
            // Hiding uses GONE, not INVISIBLE, so a hidden layout takes no space in the container.
            adLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            UserApp.LogD(TAG,
                    String.format("游戏广告位下标=%d, 设置广告是否可见%b", Integer.valueOf(widgetId), Boolean.valueOf(visible)));
        }
    }

    /**
     * 通知创建信息流广告位View
     *
     * @return 返回信息流广告位下标
     */
    public int createFeedWidget() {
        // Posts the creation and returns the index at once, before the view exists. The handler
        // processes messages in the order they were sent, so rect, colour or load messages posted
        // later for this index find the layout already in place.
        Message message = new Message();
        message.what = MSG_CREATE;
        message.arg1 = nextWidgetId;
        handler.sendMessage(message);
        int tempId = nextWidgetId;
        nextWidgetId += 1;
        return tempId;
    }

    @Override
    public int getFeedStatusStatic(final int reqId, final int layoutSpecialType) {
        // Returns 0 unless game-over big ads are enabled. Only then is the helper asked for a load
        // status.
        if (GameActHelper.ShowGameOverBigAdsStatic()) {
            return FeedAdsGameHelper.canLoadAdsDataStatic(reqId, layoutSpecialType);
        }
        return 0;
    }

    /**
     * 信息流构造函数
     *
     * @param act
     * @param root
     */
    public void init(Activity act, FrameLayout root) {
        UserApp.LogD(TAG,"信息流广告位构造函数");
        // Handler() binds to the calling thread's Looper, so init must run on a thread that has
        // one. All queued view work then runs on that thread.
        handler = new ProviderHandler(this);
        activity = act;
        container = root;
        // A new empty map. Ids from earlier calls are no longer found after this.
        widgets = new SparseArray<>();
        // Icon ads share the same activity and root container as the feed layouts.
        IconAdManager.getInstance().init(act, root);
    }

    @Override
    public void initFeedAdsStatic(final int reqId, final int layoutSpecialType) {
        // Uses the main activity from UserAppHelper, not the stored activity. Unlike the status
        // and remove calls, the layout type is passed on without mapping 99 to 98.
        FeedAdsManager.getInstance().initFeedAds(UserAppHelper.getInstance().getMainAct(), reqId, layoutSpecialType);
    }

    /**
     * 初始化游戏结束大图广告
     *
     * @param activity
     * @param showGlobal
     * @param showVideo
     */
    public void initGameOverBigAds(Context activity, boolean showGlobal, boolean showVideo) {
        // The Context parameter shadows the static activity field and is passed straight to the
        // manager.
        FeedAdsManager.getInstance().requestBigAds(activity, showGlobal, showVideo);
    }

    /**
     * 初始化游戏结束大图广告位
     */
    public void initGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "initGameOverBigAdsStatic 初始化豆腐块广告位、大图广告位");
        // Requests big ads with both the global and video flags off.
        FeedAdsManager.getInstance().requestBigAds(UserAppHelper.getInstance().getMainAct(), false, false);
    }

    @Override
    public void initVideoAds(Context activity) {
        FeedAdsManager.getInstance().initVideoAds(activity);
    }

    @Override
    public int loadAndShowNewIconAndStreamerAdsStatic(String iconAdKey, int top, int right, int width, int height, int showTransparency) {
        return IconAdManager.getInstance().showIcon(iconAdKey, top, right, width, height, showTransparency);
    }

    /**
     * 加载指定的信息流广告View在父容器中的
     *
     * @param widgetId 信息流广告位下标
     * @param adsId
     * @param layoutType
     */
    public boolean loadFeedNative(int widgetId, int adsId, int layoutType) {

        // 检查是否可以加载广告
        int loadStatus = FeedAdsGameHelper.canLoadAdsDataStatic(adsId, layoutType);

        // A nonzero status queues a load and returns true. Zero posts nothing and returns false.
        // layoutType travels boxed in obj and later reaches loadWidgetAds as its requestType.
        if (loadStatus != 0) {
            // 发送消息并进入队列等待处理
            Message msg = new Message();
            msg.what = MSG_LOAD;
            msg.arg1 = widgetId;
            msg.arg2 = adsId;
            msg.obj = layoutType;
            handler.sendMessage(msg);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取信息流广告的加载状态，不能加载时移除广告位
     * {@link FeedAdsGameHelper#canLoadAdsDataStatic(int, int) FeedAdsGameHelper#canLoadAdsDataStatic(int, int)}
     *
     * @param requestId 信息流广告位下标；
     * @param reqId
     * @param adsId
     * @return 加载状态，为 0 时移除广告位。
     */
    public int loadFeedNativeNew(int requestId, int reqId, int adsId) {

        // 检查是否可以加载广告
        int loadStatus = FeedAdsGameHelper.canLoadAdsDataStatic(reqId, adsId);
        // The removal is only queued, and the status is returned either way, so callers see 0
        // exactly when removal was requested.
        if (loadStatus == 0) {
            removeNativeWidget(requestId);
        }
        return loadStatus;
    }

    /**
     * 更新信息流广告View
     *
     * @param widgetId
     * @param adsId
     * @param requestType 广告位编号
     */
    public void loadWidgetAds(int widgetId, int adsId, int requestType) {
        // Target of MSG_LOAD. A missing slot means no load and no log.
        FeedAdsLayout adLayout = widgets.get(widgetId);
        if (adLayout != null){
            UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始加载%d号广告位", Integer.valueOf(widgetId), Integer.valueOf(requestType)));
            adLayout.loadAds(adsId, requestType);
        }
    }

    /**
     * 更新信息流广告View并展示
     * @param widgetId
     * @param adsId
     * @param requestType 广告位编号
     */
    public void loadWidgetAdsShow(int widgetId, int adsId, int requestType) {
        // Target of MSG_SHOW. It does the same steps as loadWidgetAds and leaves visibility alone;
        // setFeedVisible controls that.
        FeedAdsLayout adLayout = this.widgets.get(widgetId);
        if (adLayout != null) {
            UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 开始加载%d号广告位", Integer.valueOf(widgetId), Integer.valueOf(requestType)));
            adLayout.loadAds(adsId, requestType);
        }
    }

    public void removeAdsStatic(final int reqId, final int layoutType, final ViewGroup adsContainer) {
        // Same 99 → 98 mapping as canLoadAdsDataStatic. It acts on the caller's ViewGroup, not on
        // the widgets map.
        final int loView = layoutType == 99 ? 98 : layoutType;
        FeedAdsManager.getInstance().removeAd(reqId, loView, adsContainer);
    }

    /**
     * 移除信息流广告view
     * 
     * @param widgetId
     */
    public void removeFeedWidgetStatic(int widgetId) {
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 将要移除广告View", Integer.valueOf(widgetId)));
        // removeNativeWidget logs the same message again before queueing the removal.
        removeNativeWidget(widgetId);
    }

    /**
     * 隐藏信息流背景和广告，移除
     * 
     * @param widgetId
     */
    public void removeNativeWidget(int widgetId) {
        // Only queues MSG_REMOVE. The view is detached later, when removeWidgetView runs on the
        // handler thread.
        UserApp.LogD(TAG, String.format("游戏广告位下标=%d, 将要移除广告View", Integer.valueOf(widgetId)));
        Message message = new Message();
        message.what = MSG_REMOVE;
        message.arg1 = widgetId;
        handler.sendMessage(message);
    }

    @Override
    public void removeNewIconAndStreamerAdsStatic(String iconAdKey, int show) {
        IconAdManager.getInstance().removeIcon(iconAdKey, show);
    }

    /**
     * 请求游戏结束大图广告
     */
    public void requestGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "requestBigAdsStatic 初始化豆腐块广告位、大图广告位");
        // Both flags take the same real-time value, so global and video display are always
        // requested together.
        boolean showGlobal = GameActHelper.realTimeShowBigAds();
        boolean showVideo = showGlobal;
        FeedAdsManager.getInstance().requestBigAds(UserAppHelper.getInstance().getMainAct(), showGlobal, showVideo);
    }

    /**
     * 设置信息流广告位的文字的颜色
     *
     * @param widgetId 信息流广告位下标
     * @param type
     * @param gmR
     * @param gmG
     * @param gmB
     */
    public void setBigFeedViewColor(int widgetId, final String type, int gmR, int gmG, int gmB) {

        // Any component outside 0 to 255 becomes 255 rather than the nearest bound. For example,
        // (-5, 300, 128) becomes (255, 255, 128).
        if (gmR > 255 || gmR < 0) {
            gmR = 255;
        }
        if (gmG > 255 || gmG < 0) {
            gmG = 255;
        }
        if (gmB > 255 || gmB < 0) {
            gmB = 255;
        }

        UserApp.LogD(TAG, String.format("设置" + type + "颜色{%d,%d,%d}", gmR, gmG, gmB));
        Message msg = new Message();
        msg.what = MSG_SET_COLOR;
        msg.arg1 = widgetId;
        // The three components are packed into one ARGB int so they fit in arg2. The text key
        // travels in obj.
        msg.arg2 = Color.rgb(gmR, gmG, gmB);
        msg.obj = type;
        handler.sendMessage(msg);
    }

    /**
     * 设置信息流可见
     *
     * @param widgetId
     * @param visible true, 可见； false, 隐藏。
     */
    public void setFeedVisible(int widgetId, boolean visible) {
        Message message = new Message();
        message.what = MSG_SET_VISIBLE;
        message.arg1 = widgetId;
        // The boolean is encoded as 1 or 0 because arg2 is an int. The handler treats only 1 as
        // visible.
        if(visible)
            message.arg2 = 1;
        else
            message.arg2 = 0;
        handler.sendMessage(message);
    }

    /**
     * 设置游戏广告可见
     * 
     * @param widgetId
     * @param visible
     */
    public void setFeedVisibleStatic(int widgetId, boolean visible) {
        // Logs and then delegates, so the visibility change still goes through the queue.
        UserApp.LogD(TAG, "游戏广告位下标:" + widgetId + ", 设置可见状态:" + visible);
        setFeedVisible(widgetId, visible);
    }

    /**
     * 设置信息流广告view的位置
     * 
     * @param widgetId
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setFeedWidgetRect(int widgetId, int x, int y, int width, int height) {
        Message message = new Message();
        message.what = MSG_SET_RECT;
        message.arg1 = widgetId;
        // Always binds the root rectangle. setFeedWidgetRectNew below lets the caller pick a key,
        // such as pictureKey or footerKey.
        message.obj = new FeedAdsConfig(rootKey, x, y, width, height);
        handler.sendMessage(message);
    }

    public void setFeedWidgetRectNew(int widgetId, String type, int x, int y, int width, int height) {
        Message message = new Message();
        message.what = MSG_SET_RECT;
        message.arg1 = widgetId;
        message.obj = new FeedAdsConfig(type, x, y, width, height);
        handler.sendMessage(message);
    }

    /**
     * 在更新好内容后，显示view
     *
     * @param widgetId
     * @param adsId
     * @param requestType 广告位编号
     */
    public void showFeedNative(int widgetId, int adsId, int requestType) {
        Message message = new Message();
        message.what = MSG_SHOW;
        message.arg1 = widgetId;
        message.arg2 = adsId;
        // requestType is boxed into obj. The handler converts it back with NumberParser, falling
        // back to 0.
        message.obj = requestType;
        handler.sendMessage(message);
    }

    /**
     * 显示信息流广告view
     *
     * @param reqId
     * @param layoutType 广告位编号
     * @param rootWgtRect
     * @param pictureWgtRect
     * @param footerWgtRect
     * @param titleTextColor
     * @param gmVbcTextColor
     * @param gmVcTextColor
     * @return 信息流广告位下标
     */
    public int showFeedStatic(int reqId, int layoutType, int[] rootWgtRect, int[] pictureWgtRect, int[] footerWgtRect,
            int[] titleTextColor, int[] gmVbcTextColor, int[] gmVcTextColor) {
        // Argument order shifts here. The slot index becomes reqId, this method's reqId becomes
        // layoutType, and its layoutType becomes requestType. loadAds therefore receives (reqId,
        // layoutType) of this call.
        loadAndShowWidget(nextWidgetId, reqId, layoutType, rootWgtRect, pictureWgtRect, footerWgtRect, titleTextColor, gmVbcTextColor, gmVcTextColor);
        // The index just used is returned and the counter moves on, even when loadAndShowWidget
        // returned early. Creation itself happens later on the UI thread.
        int tempId = nextWidgetId;
        nextWidgetId += 1;
        return tempId;
    }

    /**
     * 管理队列消息
     */
    static class ProviderHandler extends Handler {
        /**
         * Held weakly, so queued messages do not keep the provider reachable.
         */
        WeakReference<FeedNativeProviderImp> provider; // 弱引用，不阻止回收

        ProviderHandler(FeedNativeProviderImp provider) {
            this.provider = new WeakReference<>(provider);
        }

        @Override
        public void handleMessage(Message msg) {  // 消息处理
            UserApp.LogD(TAG,"handleMessage:" + msg);
            // Dispatches on the codes above. Any other code matches no case and is ignored after
            // logging.
            switch (msg.what) {
                case MSG_CREATE :
                    provider.get().createWidgetView(msg.arg1);
                    break;
                case MSG_REMOVE : 
                    provider.get().removeWidgetView(msg.arg1);
                    break;
                case MSG_SET_RECT : 
                    FeedNativeProviderImp impl = provider.get();
                    FeedAdsConfig adConfig = (FeedAdsConfig) msg.obj;
                    impl.setWidgetRect(msg.arg1, adConfig);
                    break;
                case MSG_SET_VISIBLE : {
                    FeedNativeProviderImp imp = provider.get();
                    if(msg.arg2 == 1)
                        imp.setWidgetVisible(msg.arg1, true);
                    else
                        imp.setWidgetVisible(msg.arg1, false);
                    break;
                }
                case MSG_LOAD : 
                    // obj carries a boxed Integer. NumberParser turns it back into an int, using 0
                    // when it cannot.
                    provider.get().loadWidgetAds(msg.arg1, msg.arg2, NumberParser.parseInt(msg.obj, 0));
                    break;
                case MSG_SHOW : 
                    provider.get().loadWidgetAdsShow(msg.arg1, msg.arg2, NumberParser.parseInt(msg.obj, 0));
                    break;
                case MSG_SET_COLOR : {
                    // arg1 is the slot index, arg2 the packed colour and obj the text key, as
                    // posted by setBigFeedViewColor.
                    provider.get().setWidgetAttribute(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                }
            }
        }
    }

}
