// Stand-in for the NGA ad SDK (cn.sirius.nga): rewarded video callbacks; onCompletedAd when played out.
package cn.sirius.nga.properties;

public interface NGAVideoListener extends NGAdListener {
    void onCompletedAd();
}
