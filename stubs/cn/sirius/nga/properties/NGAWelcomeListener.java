// Stand-in for the NGA ad SDK (cn.sirius.nga): splash callbacks; onTimeTickAd gives the ms left.
package cn.sirius.nga.properties;

public interface NGAWelcomeListener extends NGAdListener {
    void onTimeTickAd(long millisLeft);
}
