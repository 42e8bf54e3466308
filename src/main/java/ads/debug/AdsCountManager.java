package ads.debug;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ads.dau.config.AdPlatConfig;
import ads.dau.config.AdzConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Daily ad counters and the caps of the config. A count key is "adzType_platId_n" for one platform
 * of a zone type and "adzType_adzId_all_n" for a whole zone, n being 0 request, 1 fill, 2 show,
 * 3 click; timesLimit "req,fill,show,click" caps them (0 = no cap). Counts are kept in the
 * "ads_count" preferences and start again each day.
 */
public class AdsCountManager {
    private static final String PREFS = "ads_count";
    private static final String DAY_KEY = "_day";
    private static final AdsCountManager instance = new AdsCountManager();

    private final Map<String, Integer> counts = new HashMap<>();
    private SharedPreferences prefs;
    private String day = "";

    public static AdsCountManager getInstance() {
        return instance;
    }

    public synchronized void initUtil(Application application) {
        prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        counts.clear();
        day = prefs.getString(DAY_KEY, "");
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                counts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        checkDay();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private void checkDay() {
        String now = today();
        if (!now.equals(day)) {
            day = now;
            counts.clear();
            if (prefs != null) {
                prefs.edit().clear().putString(DAY_KEY, day).apply();
            }
        }
    }

    private static int[] limits(String timesLimit) {
        int[] caps = new int[4];
        if (TextUtils.isEmpty(timesLimit)) {
            return caps;
        }
        String[] parts = timesLimit.split(",");
        for (int i = 0; i < caps.length && i < parts.length; i++) {
            try {
                caps[i] = (int) Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException e) {
                caps[i] = 0;
            }
        }
        return caps;
    }

    private synchronized boolean underCaps(String timesLimit, String keyPrefix) {
        checkDay();
        int[] caps = limits(timesLimit);
        for (int i = 0; i < caps.length; i++) {
            Integer count = counts.get(keyPrefix + i);
            if (caps[i] > 0 && count != null && count >= caps[i]) {
                AdsDebugHelper.LogDByDebug("AdsCountManager cap reached " + keyPrefix + i + " : " + count);
                return false;
            }
        }
        return true;
    }

    /** False once any capped count of this platform (in zones of adzType) has reached its cap. */
    public boolean canReqMaxNum(AdPlatConfig platConfig, int adzType) {
        return platConfig == null || underCaps(platConfig.timesLimit, adzType + "_" + platConfig.platId + "_");
    }

    /** False once any capped count of the whole zone has reached its cap. */
    public boolean canBaseConfigReqMaxNum(AdzConfig config) {
        return config == null || underCaps(config.timesLimit, config.adzType + "_" + config.adzId + "_all_");
    }

    public synchronized void setNumCount(String key) {
        checkDay();
        Integer count = counts.get(key);
        int value = count == null ? 1 : count + 1;
        counts.put(key, value);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public synchronized double getNumCount(String key) {
        checkDay();
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public void pause() {
    }

    public synchronized void resume() {
        checkDay();
    }

    public synchronized void clear() {
        counts.clear();
        if (prefs != null) {
            prefs.edit().clear().putString(DAY_KEY, day).apply();
        }
    }
}
