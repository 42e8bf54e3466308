/*
 * Application hook that, at app start and again on each resume, either deletes previously loaded
 * local assets when the ads flag HideLocalApi is set, or initializes the API SDK provider with the
 * given context.
 */
package ad.platform;

import android.app.Application;
import android.content.Context;

import app.localasset.LocalAssetLoader;

import com.common.common.ConstantLookup;

import ads.debug.AdsDebugHelper;

import ads.api.sdk.core.ApiSdkProvider;

/**
 * Ads Application
 */
public class AdvApiApplication extends DauAdsApp {

    private static String TAG = "AdvApiApp";

    private void initApiSdk(Context context) {
        if (ConstantLookup.getAdsBoolean("HideLocalApi", false)) {
            LocalAssetLoader.deleteOldSource();
        } else {
            ApiSdkProvider.getInstance().init(context);
        }
    }

    @Override
    public void initApp(Application application) {
        AdsDebugHelper.LogD(TAG + " initApp");
        // Passes the Application's base context rather than the Application object itself.
        initApiSdk(application.getBaseContext());
    }

    @Override
    public void onResume(Context ctx) {
        AdsDebugHelper.LogD(TAG + " onResume");
        initApiSdk(ctx);
    }

}
