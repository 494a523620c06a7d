package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device identifiers the game and the SDK read, in one place.
 */
public class DeviceIds {

    /**
     * Throws SecurityException without READ_PHONE_STATE (and for ordinary apps from Android 10).
     */
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }

    public static String secureGetString(ContentResolver resolver, String name) {
        return Settings.Secure.getString(resolver, name);
    }
}
