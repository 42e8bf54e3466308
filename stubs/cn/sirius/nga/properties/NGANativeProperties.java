// Stand-in for the NGA ad SDK (cn.sirius.nga): a native ad request; parameters "appId", "posId" and
// "key_ad_count" (how many ads, default 1). Their images are placeholder PNGs of the stand-in server.
package cn.sirius.nga.properties;

import android.app.Activity;

import com.common.common.net.AssetConfigReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NGANativeProperties extends NGAProperties {
    private final int count;

    public NGANativeProperties(Activity activity, Map<String, Object> parameters) {
        super(activity, value(parameters, "appId"), value(parameters, "posId"));
        String n = value(parameters, "key_ad_count");
        count = n != null && n.matches("[1-9][0-9]*") ? Integer.parseInt(n) : 1;
    }

    private static String value(Map<String, Object> parameters, String key) {
        Object v = parameters == null ? null : parameters.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public void setListener(NGANativeListener listener) {
        this.listener = listener;
    }

    @Override
    NGAdController newController() {
        String media = AssetConfigReader.getInstance().getServerUrl("adsapi") + "/AdsApiServer/media/";
        final List<NGANativeAdData> ads = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            ads.add(new NGANativeAdData(this, "NGA ad " + posId + "-" + i, "Placeholder native ad " + i,
                    media + "feeds.png", media + "icon.png"));
        }
        return new NGANativeController() {
            @Override
            public List getAdList() {
                return ads;
            }

            @Override
            public void closeAd() {
                if (listener != null) {
                    listener.onCloseAd();
                }
            }

            @Override
            public void showAd() {
            }
        };
    }
}
