/*
 * Gets the device OAID through the miitmdid identifier listener, keeps it in a field, publishes it
 * to StatisticAttrs and persists it under "IDS_INFO_FETCHED_oaid". initIds(Context) first loads
 * the stored value, so getOAID can return the earlier id until OnSupport runs. It then starts the
 * fetch, and OnSupport replaces the value and notifies any OaidCallback. @Keep keeps the class
 * from being removed or renamed during code shrinking.
 */
package com.common.third.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.common.common.statistic.StatisticAttrs;
import com.common.common.utils.LogUtil;
import com.common.common.utils.NumberParser;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.route.miit.MiitProvider;
import com.netease.nis.sdkwrapper.Utils;

@Keep
public class MiitProviderImp implements MiitProvider {
    public static final String TAG = "MiitProvider";

    private String oaid;
    /**
     * Null when the fetch starts through initIds(Context), so results then go only to the field,
     * StatisticAttrs and storage.
     */
    private OaidCallback _listener;

    private int callFromReflect(Context ctx) {
        return NumberParser.toInt(Utils.rL(new Object[]{
                null,
                ctx,
                Boolean.TRUE,
                new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        // A null supplier leaves the current oaid untouched and notifies no
                        // listener.
                        if (idSupplier == null) {
                            return;
                        }
                        oaid = idSupplier.getOAID();
                        StatisticAttrs.put("oaid", oaid);
                        // Writes to SharedPreferences only when the value differs from the stored
                        // one.
                        notifyIdFetchedAndStoredIfNecessary("oaid", oaid);

                        Log.d(TAG, "OnSupport isSupport:" + isSupport + " oaid:" + idSupplier.getOAID());
                        if (_listener != null) {
                            _listener.onOaidResult(isSupport, oaid);
                        }
                    }
                },
                28,
                1606976968500L
        }));
    }

    public interface OaidCallback {
        void onOaidResult(boolean isSupport,String oaid);
    }

    public void initIds(Context ctx, OaidCallback listener) {
        _listener = listener;
        int nres = callFromReflect(ctx);
        // SDK 初始化失败的返回码
        if (nres == 1008612) {
            if (_listener != null) {
                _listener.onOaidResult(false, null);
            }
        } else
        if (nres == 1008611) {
            if (_listener != null) {
                _listener.onOaidResult(false, null);
            }
        }

        // oaid here may still be the stored value if OnSupport has not run yet.
        Log.d(TAG, "MiitProvider initIds nres:" + nres + " oaid:" + oaid);
    }

    public String getOaid() {
        return oaid;
    }

    public static String getStoredOaid(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The prefix gives each id type its own preference entry; an empty key returns null
            // without reading storage.
            String storeKey = "IDS_INFO_FETCHED_" + key;
            return SharedPreferencesUtil.getInstance().getString(storeKey, null);
        }
        return null;
    }

    public static void notifyIdFetchedAndStoredIfNecessary(String key, String value) {
        // A null value or empty key stores nothing, and an equal value skips the write, e.g.
        // storing "abc" twice writes only once.
        if (value != null && !TextUtils.isEmpty(key)) {
            String storeKey = "IDS_INFO_FETCHED_" + key;
            String oaidStored = SharedPreferencesUtil.getInstance().getString(storeKey, null);
            if (oaidStored == null || !oaidStored.equals(value)) {
                LogUtil.i("满足"+key+"存储条件");
                SharedPreferencesUtil.getInstance().setString(storeKey, value);
            }
        }
    }

    @Override
    public String getOAID() {
        return getOaid();
    }

    @Override
    public void initIds(Context ctx) {
        Log.d(TAG, "MiitProvider install");
        // Seeded from storage, so getOAID returns the last persisted id, or null if none was ever
        // stored, until a fresh one arrives.
        this.oaid = getStoredOaid("oaid");

        initIds(ctx, null);
    }
}
