// Stand-in for the NGA ad SDK (cn.sirius.nga): one native ad's texts and image addresses.
package cn.sirius.nga.properties;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class NGANativeAdData {
    private final NGANativeProperties owner;
    private final String title;
    private final String desc;
    private final List<String> imgList;
    private final String iconUrl;
    private boolean exposed;

    NGANativeAdData(NGANativeProperties owner, String title, String desc, String imgUrl, String iconUrl) {
        this.owner = owner;
        this.title = title;
        this.desc = desc;
        this.imgList = Collections.singletonList(imgUrl);
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** Records that the ad is on screen in the given view; the first call reports onShowAd. */
    public void exposure(View view) {
        if (exposed || view == null) {
            return;
        }
        exposed = true;
        if (owner.listener != null) {
            owner.listener.onShowAd();
        }
    }
}
