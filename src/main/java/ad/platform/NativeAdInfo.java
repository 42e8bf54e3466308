package ad.platform;

import android.view.View;

import java.util.HashMap;

/**
 * One loaded native ad: its content (keys type, company, ration_name, title, sub_title, img_url,
 * icon_url, and for ads with views icon_view, parent_view) and the adapter's actions, which the
 * app calls when it shows, clicks or removes the ad's view.
 */
public class NativeAdInfo {

    public interface NativeAdActionListener {
        void onClickNativeAd(View view);

        void onRemoveNativeAd(View view);

        void onShowNativeAd(View view);
    }

    private final NativeAdActionListener listener;
    private HashMap<String, Object> content = new HashMap<>();

    public NativeAdInfo(NativeAdActionListener listener) {
        this.listener = listener;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content == null ? new HashMap<String, Object>() : content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void onShowNativeAd(View view) {
        if (listener != null) {
            listener.onShowNativeAd(view);
        }
    }

    public void onClickNativeAd(View view) {
        if (listener != null) {
            listener.onClickNativeAd(view);
        }
    }

    public void onRemoveNativeAd(View view) {
        if (listener != null) {
            listener.onRemoveNativeAd(view);
        }
    }
}
