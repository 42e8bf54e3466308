// Stand-in for the NGA ad SDK (cn.sirius.nga): a loaded rewarded video.
package cn.sirius.nga.properties;

public abstract class NGAVideoController extends NGAdController {
    /** True while a loaded video waits to be shown. */
    public abstract boolean hasCacheAd();
}
