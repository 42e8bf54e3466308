// Stand-in for the NGA ad SDK (cn.sirius.nga): a loaded set of native ads.
package cn.sirius.nga.properties;

import java.util.List;

public abstract class NGANativeController extends NGAdController {
    public abstract List getAdList();

    public abstract void closeAd();
}
