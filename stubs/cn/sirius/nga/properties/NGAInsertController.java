// Stand-in for the NGA ad SDK (cn.sirius.nga): a loaded interstitial.
package cn.sirius.nga.properties;

public abstract class NGAInsertController extends NGAdController {
    /** Drops a loaded ad that was not shown. */
    public abstract void cancelAd();

    /** Takes a showing ad off the screen. */
    public abstract void closeAd();
}
