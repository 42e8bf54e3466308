package ads.dau.listener;

import ad.platform.NativeAdInfo;

import java.util.List;

/** The app's native (feed) ad callbacks. */
public interface NativeListener {
    void onReceiveNativeAdSuccess(List<NativeAdInfo> ads);

    void onReceiveNativeAdFailed(String error);
}
