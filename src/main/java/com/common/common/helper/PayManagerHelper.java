/*
 * Process-wide singleton that forwards payment, order, subscription, certification, store and
 * lifecycle calls to one PayProvider obtained from the ServiceRouter. The provider is fetched once
 * in the private constructor and held in payProvider, and every method checks it for null. With a
 * provider, calls and callbacks pass straight through. Without one, void calls do nothing, getters
 * return fixed defaults, and callback methods answer their callback at once with placeholder
 * values, so calling code runs unchanged when no payment provider exists. Instances are obtained
 * only through getInstance.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.router.ServiceRouter;
import com.common.common.login.LoginCallback;
import com.common.route.pay.PayProvider;
import com.common.route.pay.callback.CertificationDelegate;
import com.common.route.pay.callback.GetFailedOrdersByPlatCallback;
import com.common.route.pay.callback.GetFixOrdersByPlatCallback;
import com.common.route.pay.callback.NewOrderInfoCallback;
import com.common.route.pay.callback.ReportTestDeviceCallback;
import com.common.route.pay.callback.StartRestoreStaticCallback;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.common.route.pay.callback.TrackPayResultToServerCallback;
import com.common.route.pay.callback.TrackPlatPayResultToServerCallback;

import java.util.ArrayList;

public class PayManagerHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance. Without it, another thread could see a non-null mInstance before the constructor's
     * write to payProvider is visible.
     */
    private static volatile PayManagerHelper mInstance = null;
    /**
     * Set only in the constructor and never reassigned, so the router's answer at the first
     * getInstance call is fixed for the life of the process. A provider that the router returns
     * only later is not picked up by this instance.
     */
    private PayProvider payProvider;

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance and running the
     * router lookup twice.
     */
    public static PayManagerHelper getInstance() {
        if (mInstance == null) {
            synchronized (PayManagerHelper.class) {
                if (mInstance == null) {
                    mInstance = new PayManagerHelper();
                }
            }
        }
        return mInstance;
    }

    private PayManagerHelper() {
        payProvider = ServiceRouter.getInstance().getSingleRoute(PayProvider.class);
    }

    /**
     * Boolean capability checks like this one return false when no provider was found, so callers
     * treat the feature as unsupported.
     */
    public boolean isSupportPayStatic() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.isSupportPayStatic();
    }

    public void init(Context context) {
        if (payProvider != null) {
            payProvider.init(context);
        }
    }

    public void init(Context context, boolean isInit) {
        if (payProvider != null) {
            payProvider.init(context, isInit);
        }
    }

    public void exit(Context context) {
        if (payProvider != null) {
            payProvider.exit(context);
        }
    }

    /**
     * Routes through manageSubscriptionStatic with an empty product id, so it shares that method's
     * null guard. What an empty id selects is up to the provider.
     */
    public void manageAllSubscriptionStatic() {
        manageSubscriptionStatic("");
    }

    public void payClickEventStatic(final String clickInfo) {
        if (payProvider != null) {
            payProvider.payClickEventStatic(clickInfo);
        }
    }

    public void payShowEventStatic(final String clickInfo) {
        if (payProvider != null) {
            payProvider.payShowEventStatic(clickInfo);
        }
    }

    public void payFailEventStatic(final String clickInfo) {
        if (payProvider != null) {
            payProvider.payFailEventStatic(clickInfo);
        }
    }

    public boolean launcherByGameCenter() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.launcherByGameCenter();
    }

    public void gameCenterStatic() {
        if (payProvider != null) {
            payProvider.gameCenterStatic();
        }
    }

    /**
     * String getters return "" when there is no provider, so their results can be used without a
     * null check.
     */
    public String getProductInfoStatic(final String orderInfo) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getProductInfoStatic(orderInfo);
    }

    public void loadProductInfoStatic(final String orderInfo) {
        if (payProvider != null) {
            payProvider.loadProductInfoStatic(orderInfo);
        }
    }

    public void jumpGameCenter() {
        if (payProvider != null) {
            payProvider.jumpGameCenter();
        }
    }

    public String getProductNameStatic(final String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getProductNameStatic(productId);
    }

    public void buyProductEventStatic(final String productId, final String orderId) {
        if (payProvider != null) {
            payProvider.buyProductEventStatic(productId, orderId);
        }
    }

    public void launcherOnCreate(Intent intent) {
        if (payProvider != null) {
            payProvider.launcherOnCreate(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payProvider != null) {
            payProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (payProvider != null) {
            payProvider.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Without a provider the caller's own inputTmp is echoed back; for example,
     * needCertification(true) returns true. The decision stays with the caller instead of being
     * forced either way.
     */
    public boolean needCertification(boolean inputTmp) {
        if (payProvider != null) {
            return payProvider.needCertification(inputTmp);
        } else {
            return inputTmp;
        }
    }

    /**
     * The callback methods share one shape. With a provider, the callback is handed over
     * untouched. Without one, it is called synchronously with empty or zero values, and a null
     * callback is skipped.
     */
    public void reportTestDevice(final ReportTestDeviceCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.onFailed("", "");
            }
        } else {
            payProvider.reportTestDevice(callback);
        }
    }

    public void thirdUserLogin(final LoginCallback loginCallback) {
        if (payProvider == null) {
            if (loginCallback != null) {
                loginCallback.onFailed(1, "");
            }
        } else {
            payProvider.thirdUserLogin(loginCallback);
        }
    }

    public void startCertification(final CertificationDelegate delegate) {
        if (payProvider == null) {
            if (delegate != null) {
                delegate.onFailed(0, "");
            }
        } else {
            payProvider.startCertification(delegate);
        }
    }

    /**
     * Falls back to true, while isSupportPayStatic, supportExit and several other boolean getters
     * fall back to false.
     */
    public boolean isLimitPay() {
        if (payProvider == null) {
            return true;
        } else {
            return payProvider.isLimitPay();
        }
    }

    /**
     * Same fallback as the one-argument overload; limit reaches only the provider and is ignored
     * when there is none.
     */
    public void startCertification(final CertificationDelegate delegate, int limit) {
        if (payProvider == null) {
            if (delegate != null) {
                delegate.onFailed(0, "");
            }
        } else {
            payProvider.startCertification(delegate, limit);
        }
    }

    /**
     * Without a provider, payFailedCallback is invoked with two empty strings, so order-creation
     * callers get the failure path rather than no answer. The strong-net variant below behaves the
     * same way.
     */
    public void newOrderInfoByGameStatic(final String goodsId, final String orderId, final NewOrderInfoCallback callback) {

        if (payProvider == null) {
            if (callback != null) {
                callback.payFailedCallback("", "");
            }
        } else {
            payProvider.newOrderInfoByGameStatic(goodsId, orderId, callback);
        }
    }

    public void newOrderInfoByStrongNetGameStatic(final String goodsId, final String orderId, final NewOrderInfoCallback callback) {

        if (payProvider == null) {
            if (callback != null) {
                callback.payFailedCallback("", "");
            }
        } else {
            payProvider.newOrderInfoByStrongNetGameStatic(goodsId, orderId, callback);
        }
    }

    /**
     * The fallback reports through trackPlatPayResultToServer with the caller's orderId, "0" as
     * the second argument, empty fields and System.currentTimeMillis() as the time, so the report
     * still carries the order id.
     */
    public void buyProductStatic(final String productId, final String orderId, final TrackPlatPayResultToServerCallback callback) {

        if (payProvider == null) {
            if (callback != null) {
                callback.trackPlatPayResultToServer(orderId, "0", "", "", System.currentTimeMillis(), "");
            }
        } else {
            payProvider.buyProductStatic(productId, orderId, callback);
        }
    }

    /**
     * The fallback passes empty strings and 0L to trackPayResultToServer; productId is not
     * reported back.
     */
    public void buySuccessCallBackFormUserStatic(final String productId, final TrackPayResultToServerCallback callback) {

        if (payProvider == null) {
            if (callback != null) {
                callback.trackPayResultToServer("", "", "", 0L);
            }
        } else {
            payProvider.buySuccessCallBackFormUserStatic(productId, callback);
        }
    }

    public void queryOrderfromServerStatic(final String orderId, int type) {
        if (payProvider != null) {
            payProvider.queryOrderfromServerStatic(orderId, type);
        }
    }

    /**
     * Overload with no callback: it returns the provider's string directly, or "" without one,
     * unlike the three-argument version, which reports through a callback.
     */
    public String buyProductStatic(final String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.buyProductStatic(productId);
    }

    public String restoreProductStatic(final String productId) {
        if (payProvider == null) {
            return "";
        }
        return payProvider.restoreProductStatic(productId);
    }

    /**
     * Restore and order-list callbacks receive a fresh empty ArrayList when there is no provider,
     * so callers can iterate the result without a null check.
     */
    public void startRestoreStatic(final StartRestoreStaticCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.startRestoreStaticCallback(new ArrayList<String>());
            }
        } else {
            payProvider.startRestoreStatic(callback);
        }
    }

    public void getFixOrdersByPlatStatic(final GetFixOrdersByPlatCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.getFixOrdersByPlatCallback(new ArrayList<String>());
            }
        } else {
            payProvider.getFixOrdersByPlatStatic(callback);
        }
    }

    public void fixOrderResultByPlatStatic(final String orderId, final String customMsg, final String code) {
        if (payProvider != null) {
            payProvider.fixOrderResultByPlatStatic(orderId, customMsg, code);
        }
    }

    public void manageSubscriptionStatic(final String productId) {
        if (payProvider != null) {
            payProvider.manageSubscriptionStatic(productId);
        }
    }

    /**
     * The fallback answers with empty strings in the text positions and 0 in the numeric one.
     */
    public void getSubscriptionResultStatic(final String orderId, final String customMsg, final SubscriptionResultCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.getSubscriptionResultCallBack("", "", 0, "");
            }
        } else {
            payProvider.getSubscriptionResultStatic(orderId, customMsg, callback);
        }
    }

    public void getFailedOrdersByPlatStatic(final GetFailedOrdersByPlatCallback callback) {
        if (payProvider == null) {
            if (callback != null) {
                callback.getFailedOrdersByPlatCallback(new ArrayList<String>());
            }
        } else {
            payProvider.getFailedOrdersByPlatStatic(callback);
        }
    }

    public String getAllFailedOrderIDStatic() {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getAllFailedOrderIDStatic();
    }

    public String getAllUnFinishOrderIDStatic() {
        if (payProvider == null) {
            return "";
        }
        return payProvider.getAllUnFinishOrderIDStatic();
    }

    public void setPayStatusStatic(final int status, final String msg) {
        if (payProvider != null) {
            payProvider.setPayStatusStatic(status, msg);
        }
    }

    public void jumpGameRecommendStatic() {
        if (payProvider != null) {
            payProvider.jumpGameRecommendStatic();
        }
    }

    public void onRemoveAdsStatic() {
        if (payProvider != null) {
            payProvider.onRemoveAdsStatic();
        }
    }

    public void onRestoreAdsStatic() {
        if (payProvider != null) {
            payProvider.onRestoreAdsStatic();
        }
    }


    public void jumpLeisureSubject() {
        if (payProvider != null) {
            payProvider.jumpLeisureSubject();
        }
    }

    /**
     * Lifecycle, touch and activity-result forwarders have no fallback. With no provider the event
     * is dropped, and nothing here queues it for later.
     */
    public void dispatchTouchEvent(final MotionEvent event) {
        if (payProvider != null) {
            payProvider.dispatchTouchEvent(event);
        }
    }

    public void onResume() {
        if (payProvider != null) {
            payProvider.onResume();
        }
    }

    public void onPause() {
        if (payProvider != null) {
            payProvider.onPause();
        }
    }

    public void onStop() {
        if (payProvider != null) {
            payProvider.onStop();
        }
    }

    public void onDestroy() {
        if (payProvider != null) {
            payProvider.onDestroy();
        }
    }

    public void onStart() {
        if (payProvider != null) {
            payProvider.onStart();
        }
    }

    public void onRemoveVideoAdsStatic() {
        if (payProvider != null) {
            payProvider.onRemoveVideoAdsStatic();
        }
    }

    public void onRestoreVideoAdsStatic() {
        if (payProvider != null) {
            payProvider.onRestoreVideoAdsStatic();
        }
    }

    /**
     * The init entry points for the application, the start activity, the post-privacy step and the
     * first scene are each forwarded unchanged. This class enforces no order between them, so
     * callers control the sequence.
     */
    public void initInApplication(final Application application) {
        if (payProvider != null) {
            payProvider.initInApplication(application);
        }
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        if (payProvider != null) {
            payProvider.initInGameFirstSceneLoadEnd(context);
        }
    }

    public void initInStartAct(Context context) {
        if (payProvider != null) {
            payProvider.initInStartAct(context);
        }
    }

    public void initAfterPrivacy(Context context){
        if (payProvider != null) {
            payProvider.initAfterPrivacy(context);
        }
    }


    /**
     * Returns true without a provider, while hasUnFinishOrderStatic below returns false.
     */
    public boolean queryUnFinishOrderFromServerStatic() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.queryUnFinishOrderFromServerStatic();
    }


    public boolean hasUnFinishOrderStatic(final String productId) {
        if (payProvider == null) {
            return false;
        }

        return payProvider.hasUnFinishOrderStatic(productId);
    }


    public boolean supportExit() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.supportExit();
    }

    /**
     * Without a provider this reports the fixed string "2.1" rather than the "" used by
     * getPlatKeyStatic and the other string getters.
     */
    public String getPayVarStatic() {
        if (payProvider == null) {
            return "2.1";
        }

        return payProvider.getPayVarStatic();
    }

    /**
     * The numeric getters getMarketType, getServerStatusStatic and getPayStatusStatic fall back to
     * 0; in that case key is ignored.
     */
    public int getMarketType() {
        if (payProvider == null) {
            return 0;
        }

        return payProvider.getMarketType();
    }

    public String getPlatKeyStatic() {
        if (payProvider == null) {
            return "";
        }

        return payProvider.getPlatKeyStatic();
    }

    /**
     * isNeedResotreStatic and isShowBuyPriceMoreThen30Static both default to true without a
     * provider.
     */
    public boolean isNeedResotreStatic() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.isNeedResotreStatic();
    }

    public boolean supportMsgPayStatic() {
        if (payProvider == null) {
            return false;
        }
        return payProvider.supportMsgPayStatic();
    }


    public boolean isShowBuyPriceMoreThen30Static() {
        if (payProvider == null) {
            return true;
        }
        return payProvider.isShowBuyPriceMoreThen30Static();
    }

    public int getServerStatusStatic(String key) {
        if (payProvider == null) {
            return 0;
        }
        return payProvider.getServerStatusStatic(key);
    }


    public int getPayStatusStatic() {
        if (payProvider == null) {
            return 0;
        }
        return payProvider.getPayStatusStatic();
    }

    /**
     * Answers false without a provider, which matches jumpStoreComment doing nothing in that case.
     */
    public boolean canJumpStoreComment() {
        if (payProvider == null) {
            return false;
        }

        return payProvider.canJumpStoreComment();
    }

    public void jumpStoreComment() {
        if (payProvider != null) {
            payProvider.jumpStoreComment();
        }
    }
}
