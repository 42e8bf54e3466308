/*
 * Static forwarders for redeem-code requests: each call looks up the RedeemProvider currently
 * registered in ServiceRouter and passes its arguments and callback through.
 */
package com.common.common.redeem;

import app.router.ServiceRouter;

import com.common.route.redeem.RedeemCallback;
import com.common.route.redeem.RedeemProvider;

public class RedeemHelper {

    public static void getCode( String url,RedeemCallback callback ){
        RedeemProvider mProvider=ServiceRouter.getInstance().getSingleRoute(RedeemProvider.class);
        // With no provider registered the request is dropped and the callback is never called,
        // here and in every method below.
        if(mProvider!=null){
            mProvider.redeemGetCode(url,callback);
        }
    }
    public static void offCode(String url,String code, RedeemCallback callback ){
        RedeemProvider mProvider=ServiceRouter.getInstance().getSingleRoute(RedeemProvider.class);
        if(mProvider!=null){
            mProvider.redeemOffCode(url,code,callback);
        }
    }
    public static void getAllInfo( RedeemCallback callback ){
        RedeemProvider mProvider=ServiceRouter.getInstance().getSingleRoute(RedeemProvider.class);
        if(mProvider!=null){
            mProvider.redeemGetAllInfo(callback);
        }
    }
    public static void verifyCode(String data, RedeemCallback callback ){
        RedeemProvider mProvider=ServiceRouter.getInstance().getSingleRoute(RedeemProvider.class);
        if(mProvider!=null){
            mProvider.redeemVerifyCode(data,callback);
        }
    }

}
