// Stand-in for the NGA ad SDK (cn.sirius.nga): interstitial callbacks.
package cn.sirius.nga.properties;

public interface NGAInsertListener extends NGAdListener {
}
