package com.common.common.helper;

import android.content.Context;

import app.router.ServiceRouter;
import com.common.route.applog.ApplogProvider;

import java.util.Map;

/**
 * Singleton facade over the ApplogProvider route. Every method does nothing when no provider is
 * registered.
 */
public class AppLogHelper {

    private static volatile AppLogHelper instance;
    /**
     * Static, but only the private constructor writes it. The lookup therefore runs once, on the
     * first getInstance call, and a provider registered after that is never seen.
     */
    private static ApplogProvider applogProvider;

    private AppLogHelper() {
        //获取实例
        applogProvider = ServiceRouter.getInstance().getSingleRoute(ApplogProvider.class);
    }

    public static AppLogHelper getInstance() {
        // Double-checked locking. The volatile on instance keeps other threads from seeing an
        // object that is only partly built.
        if (instance == null) {
            synchronized (AppLogHelper.class) {
                if (instance == null) {
                    instance = new AppLogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 测试事件
     */
    public void testEvents() {
        // With no provider the call is silently dropped, and the caller gets no error.
        if (applogProvider != null) {
            applogProvider.testEvents();
        }
    }

    /**
     * 注册付费
     * @param data 付费参数
     */
    public void registerPay(String data) {
        if (applogProvider != null) {
            applogProvider.registerPay(data);
        }
    }

    /**
     * 次日启动
     * @param context 上下文
     */
    public void onEventNextDayStart(Context context) {
        if (applogProvider != null) {
            applogProvider.onEventNextDayStart(context);
        }
    }

    /**
     * 初始化
     * @param context 上下文
     */
    public void initApplog(Context context) {
        if (applogProvider != null) {
            applogProvider.initApplog(context);
        }
    }

    /**
     * 事件
     * @param key 键
     * @param map 值
     */
    public void onEvent(String key, Map<String, Object> map) {
        if (applogProvider != null) {
            applogProvider.onEvent(key, map);
        }
    }

    /**
     * 在线时间
     * @param eventOnLineTimeNum 在线时间
     */
    public void onEventOnLineTimeNum(int eventOnLineTimeNum) {
        if (applogProvider != null) {
            applogProvider.onEventOnLineTimeNum(eventOnLineTimeNum);
        }
    }

    /**
     * 付费购买
     * @param transactionID 事务id
     * @param productType 产品类型
     * @param localizedTitle 本地化标题
     * @param quantity 数量
     * @param currency 币种
     * @param isSuccess 是否成功
     * @param price 价格
     */
    public void eventPayPurchase(String transactionID, String productType, String localizedTitle,
        int quantity, String currency, boolean isSuccess, float price) {
        // Arguments are forwarded unchanged; price and quantity are not range-checked here.
        if (applogProvider != null) {
            applogProvider.eventPayPurchase(transactionID, productType, localizedTitle, quantity, currency, isSuccess, price);
        }
    }

    /**
     * 设置用户id
     * @param gameUserId 游戏用户id
     */
    public void setUserId(String gameUserId) {
        if (applogProvider != null) {
            applogProvider.setUserId(gameUserId);
        }
    }

    /**
     * 行为
     * @param data 行为数据
     */
    public void keyBehaviors(String data) {
        if (applogProvider != null) {
            applogProvider.keyBehaviors(data);
        }
    }
}
