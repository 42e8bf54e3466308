package ads.debug;

import android.content.Context;

import com.common.common.UserAppHelper;

/**
 * Keeps the eCPM of the last shown ad of each zone type, in the "ads_ecpm" preferences.
 */
public class EcpmStore {
    private static final EcpmStore instance = new EcpmStore();

    public static EcpmStore getInstance() {
        return instance;
    }

    public void saveEcpmValue(int adzType, double value) {
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return;
        }
        context.getSharedPreferences("ads_ecpm", Context.MODE_PRIVATE).edit()
                .putString("ecpm_" + adzType, String.valueOf(value)).apply();
    }
}
