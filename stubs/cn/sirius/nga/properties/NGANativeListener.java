// Stand-in for the NGA ad SDK (cn.sirius.nga): native ad callbacks.
package cn.sirius.nga.properties;

import java.util.Map;

public interface NGANativeListener extends NGAdListener {
    void onAdStatusChanged(NGANativeAdData data, int status, Map<String, String> details);
}
