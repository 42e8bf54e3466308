package com.common.route.redeem;

/**
 * Handed by the game to RedeemHelper and passed on to the RedeemProvider unchanged; the tree calls
 * no member of it.
 */
public interface RedeemCallback {
}
