package ads.dau.config;

/** A banner zone: seconds hidden after a close, seconds between refreshes, close button 1 = shown. */
public class BannerAdConfig extends AdzConfig {
    public double banCloseTime;
    public double banRefreshTime = 30;
    public int closeBtn;
}
