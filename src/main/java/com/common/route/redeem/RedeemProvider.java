/*
 * Declares four redeem code calls (get, take off, get all info and verify), each handed a
 * RedeemCallback.
 */
package com.common.route.redeem;

import app.router.api.AccountLoginBase;

/**
 * Redeem codes, routed through ServiceRouter (RedeemHelper).
 */
public interface RedeemProvider extends AccountLoginBase {
    void redeemGetCode(String url, RedeemCallback callback);

    void redeemOffCode(String url, String code, RedeemCallback callback);

    void redeemGetAllInfo(RedeemCallback callback);

    void redeemVerifyCode(String data, RedeemCallback callback);
}
