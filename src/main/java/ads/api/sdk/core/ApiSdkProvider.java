package ads.api.sdk.core;

import android.content.Context;

/**
 * The in-tree API ad SDK's entry: AdvApiApplication starts it with the app's context, which the
 * API ad views then work in.
 */
public class ApiSdkProvider {
    private static final ApiSdkProvider instance = new ApiSdkProvider();
    private Context context;

    public static ApiSdkProvider getInstance() {
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
