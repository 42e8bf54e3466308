/*
 * Keeps online configuration values in a singleton's in-memory map. Each key is fetched from
 * BaseActivityHelper.getOnlineConfigParams once, and later lookups read the map.
 */
package ads.debug;

import com.common.common.BaseActivityHelper;

import java.util.HashMap;

/**
 * 获取线上参数值
 */
public class OnlineParamsCache {
    private static String TAG = "OnlineParamsCacheUtil-";
    private static OnlineParamsCache instance;
    private HashMap<String, String> onlineParamsCache = new HashMap<>();

    public static OnlineParamsCache getInstance() {
        if (instance == null) {
            synchronized (OnlineParamsCache.class) {
                if (instance == null) {
                    instance = new OnlineParamsCache();
                }
            }
        }
        return instance;
    }

    private void log(String message) {
        AdsDebugHelper.LogDByDebug(TAG + "-" + message);
    }

    public String getOnlineParamsFormLaunch(String key) {
        String value;
        // containsKey is used rather than a null check, so a null value that was fetched is cached
        // too and not requested again.
        if (onlineParamsCache.containsKey(key)) {
            value = onlineParamsCache.get(key);
            log("提取缓存 key:" + key + " value:" + value);
        } else {

            value = com.common.common.BaseActivityHelper.getOnlineConfigParams(key);
            onlineParamsCache.put(key, value);
            log("第一次获取进行缓存 key:" + key + " value:" + value);
        }
        return value;
    }

}
