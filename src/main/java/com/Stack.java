package com;

import android.content.ContentResolver;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device identifiers the game and the SDK read, in one place.
 */
public class Stack {

    /**
     * Throws SecurityException without READ_PHONE_STATE (and for ordinary apps from Android 10).
     */
    public static String getDeviceId(TelephonyManager m) {
        return m.getDeviceId();
    }

    public static String secureGetString(ContentResolver r, String name) {
        return Settings.Secure.getString(r, name);
    }
}
