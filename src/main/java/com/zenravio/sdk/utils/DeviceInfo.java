/*
 * Independent static getters, each taking a Context and reading one value from the system or the
 * package. The user agent, version, IMEI and MAC reads catch exceptions and fall back to "" or the
 * JVM agent. The model, resolution and Android ID are read without a guard.
 */
package com.zenravio.sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.DeviceIds;

/**
 * Device values the tracking reports carry. A value the device refuses (no permission, no
 * service) comes back as "".
 */
public class DeviceInfo {

    public static String getBrowserUserAgent(Context context) {
        try {
            // getDefaultUserAgent can throw, for example when no WebView is available. The
            // fallback is the JVM's "http.agent" property, or "" when that is unset.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    public static String getPackageVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        try {
            String imei = DeviceIds.getDeviceId((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            // A null id from DeviceIds becomes "", like a failed read.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Uses the application context for WIFI_SERVICE, as Android requires there, so that no
            // Activity is held by the WifiManager.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneType(Context context) {
        return Build.MODEL;
    }

    // "width*height" in pixels
    public static String getPhoneResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 display gives "1080*2340".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getAndroidId(Context context) {
        return DeviceIds.secureGetString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
