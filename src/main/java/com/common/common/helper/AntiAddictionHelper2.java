/*
 * Starts the underage real-name check through AntiAddictionProvider when ServiceRouter resolves
 * one; otherwise the call does nothing.
 */
package com.common.common.helper;

import app.router.ServiceRouter;
import com.common.route.antiaddication.AntiAddictionProvider;

public class AntiAddictionHelper2 {

  //开始实名认证检查
  public static void startUnderAgeCheck() {
    //获取实例
    AntiAddictionProvider antiAddictionProvider = ServiceRouter.getInstance().getSingleRoute(AntiAddictionProvider.class);
    if(antiAddictionProvider != null){
      //开始实名认证检查
      antiAddictionProvider.startUnderAgeCheck();
    }

  }
}
