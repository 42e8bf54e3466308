package ads.api.sdk.core;

import android.content.Context;

import adsdk.api.config.site.model.SiteModel;
import ads.sdk.core.api.config.SdkConfig;

/**
 * The in-tree API ad SDK's entry: AdvApiApplication starts it with the app's context; the API ad
 * code asks it for the house-ad site config and the SDK config (the backup one first), each null
 * while none is loaded.
 */
public class ApiSdkProvider {
    private static final ApiSdkProvider instance = new ApiSdkProvider();
    private Context context;
    private SiteModel siteModel;
    private SdkConfig config;
    private SdkConfig backupConfig;

    public static ApiSdkProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public SiteModel getSiteModel(Context context) {
        return siteModel;
    }

    public SdkConfig getConfig(Context context) {
        return config;
    }

    public SdkConfig getBackupConfig(Context context) {
        return backupConfig;
    }
}
