package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;

import com.common.common.utils.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Network state of the device, URL encoding, and the ad report sender.
 */
public class NetworkHelper {
    private static final String TAG = "COM-NetworkHelper";
    private static final NetworkHelper instance = new NetworkHelper();

    public static NetworkHelper getInstance() {
        return instance;
    }

    private static NetworkInfo activeInfo(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** Checks the network and logs when there is none; true when connected. */
    public static boolean checkNetwork(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            LogUtil.w(TAG, "no network");
        }
        return available;
    }

    /** "wifi", "mobile" or another transport name in lower case; "" when offline. */
    public static String getNetType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        return String.valueOf(info.getTypeName()).toLowerCase();
    }

    /** The network type for reports: "WIFI", "MOBILE", ... or "NONE". */
    public static String getNetworkType(Context context) {
        String type = getNetType(context);
        return type.isEmpty() ? "NONE" : type.toUpperCase();
    }

    /** The device's IPv4 address on the active network ("" when there is none). */
    public static String getIpAddress(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
            if (lp != null) {
                for (LinkAddress address : lp.getLinkAddresses()) {
                    if (address.getAddress() instanceof Inet4Address && !address.getAddress().isLoopbackAddress()) {
                        return address.getAddress().getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "getIpAddress: " + e);
        }
        return "";
    }

    /** UTF-8 URL encoding ("" for null). */
    public static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Sends an ad report: an HTTP GET of "/?" + params to ip:port, with the host name in the Host
     * header. Returns whether the server answered 200.
     */
    public static boolean send(String params, String host, String ip, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(ip, port), 10000);
            socket.setSoTimeout(10000);
            String request = "GET /?" + params + " HTTP/1.1\r\nHost: " + host + ":" + port
                    + "\r\nConnection: close\r\n\r\n";
            OutputStream out = socket.getOutputStream();
            out.write(request.getBytes(StandardCharsets.UTF_8));
            out.flush();
            InputStream in = socket.getInputStream();
            StringBuilder status = new StringBuilder();
            for (int c; (c = in.read()) != -1 && c != '\n'; ) {
                status.append((char) c);
            }
            LogUtil.d(TAG, "send " + host + " -> " + status.toString().trim());
            return status.toString().contains(" 200");
        } catch (Exception e) {
            LogUtil.w(TAG, "send failed: " + e);
            return false;
        }
    }
}
