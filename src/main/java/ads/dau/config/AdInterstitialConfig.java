package ads.dau.config;

/** An interstitial zone: homeinters 0 normal, 1 home, 2 fixed-time, 3 game-time. */
public class AdInterstitialConfig extends AdzConfig {
    public int homeinters;
    public double countDown = 5;
}
