package ad.platform;

import ads.debug.PlatformInfo;

/**
 * The registered PlatformInfo. The ad platforms of this build carry no SDK version of their own,
 * so the version is "0.0", which leaves platformSdkVer out of the reports.
 */
public class PlatformFallbackImpl implements PlatformInfo {
    @Override
    public String getPlatformVersion() {
        return "0.0";
    }

    @Override
    public String getPlatformMessage() {
        return "ad platforms: NGA (654), API (501-540)";
    }
}
