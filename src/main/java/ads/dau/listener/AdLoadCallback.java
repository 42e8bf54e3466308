/*
 * Native adapters report loaded ads as a list of NativeAdInfo, or an error, plus shows and clicks,
 * to their controller.
 */
package ads.dau.listener;

import ad.platform.AdBaseAdapter;
import ad.platform.NativeAdInfo;

import java.util.List;

/** Native adapter → native controller. */
public interface AdLoadCallback {
    void onReceiveAdSuccess(AdBaseAdapter adapter, List<NativeAdInfo> ads);

    void onReceiveAdFailed(AdBaseAdapter adapter, String error);

    void onShowAd(AdBaseAdapter adapter);

    void onClickAd(AdBaseAdapter adapter);
}
