package com.dranevia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network: its type as a number, and whether the device is online.
 */
public class NetworkUtil {

    public static final int TYPE_NOT_CONNECTED = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_MOBILE = 2;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 1 for Wi-Fi, 2 for mobile data, 0 for no connection.
     */
    public static int getConnectivityStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) return TYPE_WIFI;
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * "ONLINE" when a network is connected, else "OFFLINE".
     */
    public static String getConnectivityStatusString(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? "ONLINE" : "OFFLINE";
    }
}
