// Stand-in for the store payment module that the game ships as com.common.pay.provider.PayProviderImp
// (registered by PayRouteRegistrar, reached through PayManagerHelper). Billing is not rebuilt: every
// purchase answers unpaid, nothing is ever bought or restored. Order status queries go to the pay
// server (PaymentQueryTask, the stand-in server's /PayServer/pay/qryOrderStatus.do); an order the
// server reports unpaid is kept as failed, one it reports paid is dropped.
package com.common.pay.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.common.ad.PaymentQueryCallback;
import com.common.ad.PaymentQueryIn;
import com.common.ad.PaymentQueryTask;
import com.common.common.UserAppHelper;
import com.common.common.login.LoginCallback;
import com.common.common.utils.LogUtil;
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
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PayProviderImp implements PayProvider {
    private static final String TAG = "COM-PayStandIn";
    private static final String UNPAID = "0";
    private final Set<String> unfinishedOrders = Collections.synchronizedSet(new LinkedHashSet<String>());
    private final Set<String> failedOrders = Collections.synchronizedSet(new LinkedHashSet<String>());
    private int payStatus;

    private void log(String msg) {
        LogUtil.d(TAG, msg);
    }

    private static Context app() {
        return UserAppHelper.curApp();
    }

    private void orderUnpaid(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            unfinishedOrders.remove(orderId);
            failedOrders.add(orderId);
        }
    }

    @Override
    public boolean isSupportPayStatic() {
        return true;
    }

    @Override
    public void init(Context context) {
        log("init");
    }

    @Override
    public void init(Context context, boolean isInit) {
        log("init " + isInit);
    }

    @Override
    public void exit(Context context) {
    }

    @Override
    public void initInApplication(Application application) {
    }

    @Override
    public void initInStartAct(Context context) {
    }

    @Override
    public void initAfterPrivacy(Context context) {
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
    }

    @Override
    public void payClickEventStatic(String clickInfo) {
        log("payClick " + clickInfo);
    }

    @Override
    public void payShowEventStatic(String clickInfo) {
        log("payShow " + clickInfo);
    }

    @Override
    public void payFailEventStatic(String clickInfo) {
        log("payFail " + clickInfo);
    }

    @Override
    public boolean launcherByGameCenter() {
        return false;
    }

    @Override
    public void gameCenterStatic() {
    }

    @Override
    public void jumpGameCenter() {
    }

    @Override
    public String getProductInfoStatic(String orderInfo) {
        return "";
    }

    @Override
    public void loadProductInfoStatic(String orderInfo) {
    }

    @Override
    public String getProductNameStatic(String productId) {
        return "";
    }

    @Override
    public void buyProductEventStatic(String productId, String orderId) {
        log("buyProductEvent " + productId + " " + orderId);
    }

    @Override
    public void launcherOnCreate(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public boolean needCertification(boolean inputTmp) {
        return inputTmp;
    }

    @Override
    public void reportTestDevice(ReportTestDeviceCallback callback) {
        if (callback != null) {
            callback.onFailed("", "no store");
        }
    }

    @Override
    public void thirdUserLogin(LoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.onFailed(1, "no store account");
        }
    }

    @Override
    public void startCertification(CertificationDelegate delegate) {
        if (delegate != null) {
            delegate.onFailed(0, "");
        }
    }

    @Override
    public void startCertification(CertificationDelegate delegate, int limit) {
        startCertification(delegate);
    }

    @Override
    public boolean isLimitPay() {
        return true;
    }

    @Override
    public void newOrderInfoByGameStatic(String goodsId, String orderId, NewOrderInfoCallback callback) {
        log("newOrder " + goodsId + " " + orderId + ": unpaid");
        orderUnpaid(orderId);
        if (callback != null) {
            callback.payFailedCallback(UNPAID, "unpaid");
        }
    }

    @Override
    public void newOrderInfoByStrongNetGameStatic(String goodsId, String orderId, NewOrderInfoCallback callback) {
        newOrderInfoByGameStatic(goodsId, orderId, callback);
    }

    @Override
    public void buyProductStatic(String productId, String orderId, TrackPlatPayResultToServerCallback callback) {
        log("buy " + productId + " " + orderId + ": unpaid");
        orderUnpaid(orderId);
        if (callback != null) {
            callback.trackPlatPayResultToServer(orderId, UNPAID, productId, "unpaid", System.currentTimeMillis(), "");
        }
    }

    @Override
    public String buyProductStatic(String productId) {
        return "";
    }

    @Override
    public void buySuccessCallBackFormUserStatic(String productId, TrackPayResultToServerCallback callback) {
        if (callback != null) {
            callback.trackPayResultToServer("", UNPAID, "unpaid", System.currentTimeMillis());
        }
    }

    /** Asks the pay server for the order's status; the answer files the order. */
    @Override
    public void queryOrderfromServerStatic(final String orderId, int type) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        unfinishedOrders.add(orderId);
        new PaymentQueryTask(app(), new PaymentQueryCallback() {
            @Override
            public void onResultError(String msg) {
                log("query " + orderId + " error: " + msg);
            }

            @Override
            public void onResultSuccess(String id, String msg) {
                unfinishedOrders.remove(orderId);
                failedOrders.remove(orderId);
            }

            @Override
            public void onResultFail(String id, String msg) {
                orderUnpaid(orderId);
            }
        }).execute(new PaymentQueryIn(app().getPackageName(), orderId));
    }

    @Override
    public boolean queryUnFinishOrderFromServerStatic() {
        List<String> orders = new ArrayList<>(unfinishedOrders);
        for (String orderId : orders) {
            queryOrderfromServerStatic(orderId, 0);
        }
        return !orders.isEmpty();
    }

    @Override
    public boolean hasUnFinishOrderStatic(String productId) {
        return false;
    }

    @Override
    public String restoreProductStatic(String productId) {
        return "";
    }

    @Override
    public void startRestoreStatic(StartRestoreStaticCallback callback) {
        if (callback != null) {
            callback.startRestoreStaticCallback(new ArrayList<String>());
        }
    }

    @Override
    public boolean isNeedResotreStatic() {
        return false;
    }

    @Override
    public void getFixOrdersByPlatStatic(GetFixOrdersByPlatCallback callback) {
        if (callback != null) {
            callback.getFixOrdersByPlatCallback(new ArrayList<String>());
        }
    }

    @Override
    public void fixOrderResultByPlatStatic(String orderId, String customMsg, String code) {
    }

    @Override
    public void getFailedOrdersByPlatStatic(GetFailedOrdersByPlatCallback callback) {
        if (callback != null) {
            callback.getFailedOrdersByPlatCallback(new ArrayList<>(failedOrders));
        }
    }

    @Override
    public String getAllFailedOrderIDStatic() {
        return TextUtils.join(",", new ArrayList<>(failedOrders));
    }

    @Override
    public String getAllUnFinishOrderIDStatic() {
        return TextUtils.join(",", new ArrayList<>(unfinishedOrders));
    }

    @Override
    public void manageSubscriptionStatic(String productId) {
    }

    @Override
    public void getSubscriptionResultStatic(String orderId, String customMsg, SubscriptionResultCallback callback) {
        if (callback != null) {
            callback.getSubscriptionResultCallBack(orderId, customMsg, 0, "unpaid");
        }
    }

    @Override
    public void setPayStatusStatic(int status, String msg) {
        payStatus = status;
    }

    @Override
    public int getPayStatusStatic() {
        return payStatus;
    }

    @Override
    public int getServerStatusStatic(String key) {
        return 0;
    }

    @Override
    public String getPayVarStatic() {
        return "2.1";
    }

    @Override
    public int getMarketType() {
        return 0;
    }

    @Override
    public String getPlatKeyStatic() {
        return "";
    }

    @Override
    public boolean supportExit() {
        return false;
    }

    @Override
    public boolean supportMsgPayStatic() {
        return false;
    }

    @Override
    public boolean isShowBuyPriceMoreThen30Static() {
        return true;
    }

    @Override
    public void jumpGameRecommendStatic() {
    }

    @Override
    public void jumpLeisureSubject() {
    }

    @Override
    public boolean canJumpStoreComment() {
        return false;
    }

    @Override
    public void jumpStoreComment() {
    }

    @Override
    public void onRemoveAdsStatic() {
    }

    @Override
    public void onRestoreAdsStatic() {
    }

    @Override
    public void onRemoveVideoAdsStatic() {
    }

    @Override
    public void onRestoreVideoAdsStatic() {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
