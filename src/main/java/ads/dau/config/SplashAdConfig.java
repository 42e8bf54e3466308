package ads.dau.config;

/** A splash zone: hotsplash 0 cold start, 1 hot start; priority against the home interstitial. */
public class SplashAdConfig extends AdConfig2 {
    public int hotsplash;
    public int priority;
}
