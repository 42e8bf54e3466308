/*
 * Declares the payment contract: setup at several points (application, start activity, after
 * privacy, first game scene), product lookup and purchase, order tracking and restore,
 * subscriptions, pay and server status, store and game-center jumps, ad removal switches and
 * activity hooks. Results come back either as return values or through the interfaces in the
 * callback package. Many calls take or return plain strings such as order ids and product info.
 */
package com.common.route.pay;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.router.api.AccountLoginBase;
import com.common.common.login.LoginCallback;
import com.common.route.pay.callback.CertificationDelegate;
import com.common.route.pay.callback.GetFailedOrdersByPlatCallback;
import com.common.route.pay.callback.GetFixOrdersByPlatCallback;
import com.common.route.pay.callback.NewOrderInfoCallback;
import com.common.route.pay.callback.ReportTestDeviceCallback;
import com.common.route.pay.callback.StartRestoreStaticCallback;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.common.route.pay.callback.TrackPayResultToServerCallback;
import com.common.route.pay.callback.TrackPlatPayResultToServerCallback;

/**
 * Payment, routed through ServiceRouter (PayManagerHelper).
 */
public interface PayProvider extends AccountLoginBase {
    boolean isSupportPayStatic();

    void init(Context context);

    void init(Context context, boolean isInit);

    void exit(Context context);

    void initInApplication(Application application);

    void initInStartAct(Context context);

    void initAfterPrivacy(Context context);

    void initInGameFirstSceneLoadEnd(Context context);

    /**
     * The three event calls take the same kind of clickInfo string, for a click, a show and a
     * failure.
     */
    void payClickEventStatic(String clickInfo);

    void payShowEventStatic(String clickInfo);

    void payFailEventStatic(String clickInfo);

    boolean launcherByGameCenter();

    void gameCenterStatic();

    void jumpGameCenter();

    /**
     * getProductInfoStatic and loadProductInfoStatic take the same orderInfo string, but only the
     * first returns a value.
     */
    String getProductInfoStatic(String orderInfo);

    void loadProductInfoStatic(String orderInfo);

    String getProductNameStatic(String productId);

    void buyProductEventStatic(String productId, String orderId);

    void launcherOnCreate(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean needCertification(boolean inputTmp);

    void reportTestDevice(ReportTestDeviceCallback callback);

    void thirdUserLogin(LoginCallback loginCallback);

    void startCertification(CertificationDelegate delegate);

    void startCertification(CertificationDelegate delegate, int limit);

    boolean isLimitPay();

    /**
     * Both order calls take goods and order ids and answer through NewOrderInfoCallback.
     */
    void newOrderInfoByGameStatic(String goodsId, String orderId, NewOrderInfoCallback callback);

    void newOrderInfoByStrongNetGameStatic(String goodsId, String orderId, NewOrderInfoCallback callback);

    /**
     * buyProductStatic has two forms: one takes an order id and reports through
     * TrackPlatPayResultToServerCallback, the other takes only a product id and returns a String.
     */
    void buyProductStatic(String productId, String orderId, TrackPlatPayResultToServerCallback callback);

    String buyProductStatic(String productId);

    void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback callback);

    void queryOrderfromServerStatic(String orderId, int type);

    boolean queryUnFinishOrderFromServerStatic();

    boolean hasUnFinishOrderStatic(String productId);

    String restoreProductStatic(String productId);

    void startRestoreStatic(StartRestoreStaticCallback callback);

    boolean isNeedResotreStatic();

    /**
     * Fix and failed orders come back through their callbacks as lists of strings.
     * fixOrderResultByPlatStatic takes an order id, a message and a code for one order.
     */
    void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback);

    void fixOrderResultByPlatStatic(String orderId, String customMsg, String code);

    void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback);

    /**
     * Return all failed or unfinished order ids in one String, not as a list.
     */
    String getAllFailedOrderIDStatic();

    String getAllUnFinishOrderIDStatic();

    void manageSubscriptionStatic(String productId);

    void getSubscriptionResultStatic(String orderId, String customMsg, SubscriptionResultCallback callback);

    /**
     * setPayStatusStatic takes an int status with a message, and getPayStatusStatic returns an int
     * status.
     */
    void setPayStatusStatic(int status, String msg);

    int getPayStatusStatic();

    int getServerStatusStatic(String key);

    String getPayVarStatic();

    int getMarketType();

    String getPlatKeyStatic();

    boolean supportExit();

    boolean supportMsgPayStatic();

    boolean isShowBuyPriceMoreThen30Static();

    void jumpGameRecommendStatic();

    void jumpLeisureSubject();

    boolean canJumpStoreComment();

    void jumpStoreComment();

    /**
     * Four switches with no arguments that remove or restore ads and video ads.
     */
    void onRemoveAdsStatic();

    void onRestoreAdsStatic();

    void onRemoveVideoAdsStatic();

    void onRestoreVideoAdsStatic();

    void dispatchTouchEvent(MotionEvent event);

    /**
     * Activity lifecycle hooks with no arguments, named after the Activity callbacks.
     */
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
