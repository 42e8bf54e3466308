/*
 * Obtains the OAID through a reflective Utils.rL call that registers an IIdentifierListener, and
 * keeps the latest value in oaid. initIds first seeds oaid from SharedPreferences, so getOAID
 * returns the last stored value before the listener fires. The listener then persists any new
 * value and notifies the OaidCallback held in listener. The two static helpers share the
 * IDS_INFO_FETCHED_ key prefix.
 */
package com.common.third.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.common.common.managers.MiitManager;
import com.common.common.statistic.ln;
import com.common.common.utils.CzLH;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.lX;
import com.netease.nis.sdkwrapper.Utils;

@Keep
public class MiitManagerImp implements MiitManager {
    public final static String TAG = "MiitManager";
    private String oaid;
    private OaidCallback listener;

    @Override
    public String getOAID() {
        return getOaid();
    }

    private int callFromReflect(Context context) {
        // The result of Utils.rL goes through lX.WuUz to become the int status that initIds
        // checks.
        return lX.WuUz(Utils.rL(new Object[]{null, context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier idSupplier) {
                if (idSupplier == null) {
                    return;
                }
                String suppliedOaid = idSupplier.getOAID();
                // A null OAID from the supplier keeps the current value, which may be the one
                // seeded from storage.
                if (suppliedOaid != null) {
                    oaid = suppliedOaid;
                }
                ln.Bk("oaid", oaid);
                notifyIdFetchedAndStoredIfNecessary("oaid", oaid);
                Log.d(TAG, "OnSupport isSupport:" + supported + " oaid:" + idSupplier.getOAID());
                // listener is null when started through initIds(Context), so only the two-argument
                // overload receives a result here.
                if (listener != null) {
                    listener.onIdResult(supported, oaid);
                }

            }
        }, 28, 1606976968500L}));
    }

    /**
     * 读取保存的id
     * @return 得到id值
     */
    public static String getStoredOaid(String id){
        if(!TextUtils.isEmpty(id)){
            // For id "oaid" the key is IDS_INFO_FETCHED_oaid; an empty id returns null without
            // reading preferences.
            String IDS_INFO_FETCHED = "IDS_INFO_FETCHED_"+id;
            return SharedPreferencesUtil.getInstance().getString(IDS_INFO_FETCHED, null);
        }
        return  null;
    }

    /**
     * 保存并通知某个id值
     */
    public static void notifyIdFetchedAndStoredIfNecessary(String id,String value){
        if (value == null||TextUtils.isEmpty(id)){
            return;
        }
        String IDS_INFO_FETCHED = "IDS_INFO_FETCHED_"+id;
        String oldvalue = SharedPreferencesUtil.getInstance().getString(IDS_INFO_FETCHED, null);
        // Writes only when nothing is stored yet or the value changed, so repeating the same OAID
        // leaves preferences untouched.
        if (oldvalue == null || !oldvalue.equals(value)){
            //原来没有保存 或者和新的id值不同
            CzLH.du( "满足"+id+"存储条件");
            SharedPreferencesUtil.getInstance().setString(IDS_INFO_FETCHED, value);
        }
    }

    public String getOaid() {
        return oaid;
    }

    @Override
    public void initIds(Context context) {
        Log.d(TAG, "MiitManager install");
        // Seeding before the call lets getOAID return the stored value while the identifier
        // listener has not yet run.
        oaid =getStoredOaid("oaid");
        initIds(context, null);
    }

    public void initIds(Context context, OaidCallback callback) {
        listener = callback;
        int n = callFromReflect(context);
        // Both status codes report an unsupported result with a null OAID; any other code leaves
        // reporting to the identifier listener.
        if (n == 1008612) {
            if (listener != null) {
                listener.onIdResult(false,null);
            }
        } else if (n == 1008611) {
            if (listener != null) {
                listener.onIdResult(false,null);
            }
        }
        Log.d(TAG, "MiitManager initIds nres:" + n + " oaid:" + oaid);
    }

    public interface OaidCallback{
        void onIdResult(boolean isSupport, String  oaid);

    }
}
