// Stand-in for the NetEase SDK wrapper (com.netease.nis.sdkwrapper, not served by Maven Central)
// through which the code starts the MSA device-identifier SDK: rL({null, context, isGetOAID,
// IIdentifierListener, ...}) returns the SDK's init code. The MSA SDK reads the OAID from the
// phone maker's identifier service; a host without one (as under Robolectric) gets what the SDK
// answers there: 1008612, "device not supported", and no OnSupport call.
package com.netease.nis.sdkwrapper;

import android.util.Log;

public class Utils {
    /** MSA init code: the device has no identifier service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static Object rL(Object[] args) {
        Log.d("MdidSdk", "InitSdk: no identifier service on this device");
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
