/*
 * Answers questions about the device's active network through ConnectivityManager. Each of the
 * four connectivity checks uses getActiveNetwork with NetworkCapabilities on API 23 and up, and
 * the active NetworkInfo on older releases. Those checks return false whenever the service,
 * network or capabilities are missing. The request helpers pass a network type and a transport
 * down a chain of calls ending in dispatchRequest, which receives a ConnectivityCallback. The
 * nested interfaces hold the integer constants these calls take.
 */
package com.common.net.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

/**
 * 获取网络信息
 */

public class NetworkUtils {
    public static final int DEFAULT_NETWORK_TYPE = 2;

    public static boolean isAvailable(Context context) {
        return true;
    }

    public static boolean checkNetworkType(Context context, int networkType) {
        // Delegates to isNetworkTypeAllowed with TRANSPORT_NONE as the transport.
        return isNetworkTypeAllowed(context, networkType, ConnectionType.TRANSPORT_NONE);
    }

    public static void sendRequest(Context context, ConnectivityCallback callback) {
        // Supplies DEFAULT_NETWORK_TYPE; sendRequestWithType then adds TRANSPORT_NONE, so all
        // three request entry points reach dispatchRequest.
        sendRequestWithType(context, DEFAULT_NETWORK_TYPE, callback);
    }

    public static void sendRequestWithType(Context context, int networkType, ConnectivityCallback
            callback) {
        dispatchRequest(context, networkType, callback, ConnectionType.TRANSPORT_NONE);
    }

    public static void dispatchRequest(Context context, int networkType, ConnectivityCallback
            callback, int transport) {

    }

    public static boolean isNetworkTypeAllowed(Context context, int networkType, int transport) {
        return false;
    }

    /**
     * 当前网络是否已通过验证
     *
     * @return 没有网络或网络未通过验证时返回 false
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkValidatedWifi(@NonNull Context context) {
        // getSystemService can return null, in which case the method reports false.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            // getActiveNetwork exists only from API 23 (M); earlier releases take the NetworkInfo
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                // With no active network, getActiveNetwork returns null and the capabilities
                // lookup yields null, so the result stays false.
                NetworkCapabilities networkCaps = cm.getNetworkCapabilities(network);
                if (networkCaps != null) {
                    // Tests validation on whatever transport is active, Wi-Fi or not; VALIDATED is
                    // set only after the system's connectivity check has reached the internet.
                    result = networkCaps.hasCapability(NetworkCapabilities
                            .NET_CAPABILITY_VALIDATED);
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // The pre-M fallback cannot see validation, so any connected network counts as
                // true.
                result = (info != null && info.isConnected());
            }
        }
        return result;
    }

    /**
     * 是否可以连接互联网（不区分基于 wlan 或者 mobile）
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isInternetAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCaps = cm.getNetworkCapabilities(network);
                if (networkCaps != null) {
                    // NET_CAPABILITY_INTERNET says the network is set up to reach the internet,
                    // not that it has been validated, so a captive portal can still give true.
                    result = networkCaps.hasCapability(NetworkCapabilities
                            .NET_CAPABILITY_INTERNET);
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                result = (info != null && info.isConnected());
            }
        }
        return result;
    }

    /**
     * 是否已经连接 wifi，不保证 wifi 可用，也不保证是否可以连接互联网
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isWifiConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCaps = cm.getNetworkCapabilities(network);
                if (networkCaps != null) {
                    // hasTransport checks the link type only; the network need not have internet
                    // access.
                    result = networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                // Older releases also require the connection to be up and of TYPE_WIFI.
                result = (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
            }
        }
        return result;
    }

    /**
     * 是否已经连接移动网络，不保证是否可以连接互联网
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isMobileConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        boolean result = false;
        if (cm != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities networkCaps = cm.getNetworkCapabilities(network);
                if (networkCaps != null) {
                    // Same pattern as isWifiConnected, with TRANSPORT_CELLULAR here and
                    // TYPE_MOBILE on older releases.
                    result = networkCaps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                }
            } else {
                NetworkInfo info = cm.getActiveNetworkInfo();
                result = (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);
            }
        }
        return result;
    }

    /**
     * ConnectionKind and ConnectionType reuse 0 to 2 in different orders, with cellular 0 here but
     * 2 in ConnectionType, so a value from one does not mean the same in the other.
     */
    public interface ConnectionKind {
        int MODE_CELLULAR = 0;
        int MODE_WIFI = 1;
        int MODE_NONE = 2;
    }

    public interface ConnectionType {
        /**
         * Passed as the transport argument by checkNetworkType and sendRequestWithType.
         */
        int TRANSPORT_NONE = 0;
        int TRANSPORT_WIFI = 1;
        int TRANSPORT_CELLULAR = 2;
    }

    public interface ConnectivityCallback {
        /**
         * Single-method callback, so a lambda can implement it.
         */
        void onResult(boolean avaliable);
    }

}
