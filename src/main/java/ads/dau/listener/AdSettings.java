/*
 * Video adapters report load, start, completion, reward, click and close to the video controller;
 * onVideoRewarded carries a message string, and every call names the adapter.
 */
package ads.dau.listener;

import ad.platform.VideoAdapter;

/** Video adapter → video controller. */
public interface AdSettings {
    void onVideoAdLoaded(VideoAdapter adapter);

    void onVideoAdFailedToLoad(VideoAdapter adapter, String error);

    void onVideoStarted(VideoAdapter adapter);

    void onVideoCompleted(VideoAdapter adapter);

    void onVideoRewarded(VideoAdapter adapter, String message);

    void onVideoAdClicked(VideoAdapter adapter);

    void onVideoAdClosed(VideoAdapter adapter);
}
