package com.zenravio.sdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * The SDK's log, filtered by level (android.util.Log priorities). Info and above is written by
 * default; a file "sdklog.ctr" in external storage turns debug on.
 */
public class LogUtil {
    private static int level = Log.INFO;

    public static void checkLogCtrFile() {
        try {
            if (new File(Environment.getExternalStorageDirectory(), "sdklog.ctr").exists())
                level = Log.DEBUG;
        } catch (Exception e) {
            // no external storage: keep the level
        }
    }

    public static void setLogLevel(int l) {
        level = l;
    }

    public static void info(String tag, String msg) {
        if (level <= Log.INFO)
            Log.i(tag, "" + msg);
    }

    public static void debug(String tag, String msg) {
        if (level <= Log.DEBUG)
            Log.d(tag, "" + msg);
    }
}
