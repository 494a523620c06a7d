/*
 * Reduces the active network to one short lowercase label. A missing permission or service also
 * yields "none" through the catch.
 */
package com.zenravio.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HardwareState {

    /**
     * "wifi", "mobile", "none" when not connected, or the network type name otherwise.
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network and a network that is not connected both give "none".
            if (info == null || !info.isConnected())
                return "none";
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return "wifi";
            if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return "mobile";
            // Other types pass through by name, so ETHERNET becomes "ethernet".
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
