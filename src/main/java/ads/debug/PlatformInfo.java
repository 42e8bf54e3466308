package ads.debug;

import app.router.api.AccountLoginBase;

/**
 * Route to the ad platform SDK's version and a line about it, sent with every ad report.
 */
public interface PlatformInfo extends AccountLoginBase {
    String getPlatformVersion();

    String getPlatformMessage();
}
