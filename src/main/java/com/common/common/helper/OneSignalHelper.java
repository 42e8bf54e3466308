/*
 * Initialises the OneSignal SDK through its provider only when a FirebaseProvider is routed and
 * the online parameter disable_fcm is not 1.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.common.BaseActivityHelper;
import com.common.common.utils.NumberParser;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;

public class OneSignalHelper {

  public static void initOneSignal() {
    //在线参数 disable_fcm 为 1 时不初始化
    int disableFcm = NumberParser.parseInt(
        BaseActivityHelper.getOnlineConfigParams("disable_fcm"), 0);
    //获取实例
    FirebaseProvider firebaseProvider = ServiceRouter.getInstance().getSingleRoute(FirebaseProvider.class);
    // Only exactly 1 disables this. A value of "1" skips init, while "0", "2" or the parser's
    // default of 0 let it go ahead.
    if (firebaseProvider != null && disableFcm != 1) {
      //获取实例
      OneSignalProvider oneSignalProvider = ServiceRouter.getInstance().getSingleRoute(OneSignalProvider.class);
      if(oneSignalProvider != null){
        //初始化SDK
        oneSignalProvider.initSDK();
      }
    }
  }
}
