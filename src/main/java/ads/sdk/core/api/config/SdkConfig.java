package ads.sdk.core.api.config;

/** The API ad SDK's config; its version goes with house-ad requests (adsCfgVer). */
public class SdkConfig {
    private double adsVersion;

    public double getAdsVersion() {
        return adsVersion;
    }
}
