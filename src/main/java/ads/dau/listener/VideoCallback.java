package ads.dau.listener;

/** The app's video callbacks; the reward arrives in onVideoRewarded. */
public interface VideoCallback {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String message);

    void onVideoAdClick();

    void onVideoAdClosed();
}
