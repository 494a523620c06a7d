package com.zenravio.sdk.moudles;

import android.content.Context;

/**
 * The SDK's game id, server addresses and record files. The server base is the setting (system
 * property) "sdk.server"; it defaults to the local server stand-in.
 */
public class CAConstants {
    public static final String SERVER_SETTING = "sdk.server";
    public static final String SERVER_DEFAULT = "http://127.0.0.1:18090";

    public static String URL_Realname_gameId = "1";

    public static String[] URL_log_common;
    public static String[] URL_log_active;
    public static String[] URL_log_create_role;
    public static String[] URL_login;
    public static String[] URL_payToken;
    public static String[] URL_realnameState;
    public static String[] URL_realnameVerify;
    public static String URL_userCenter;

    // Relative folders live under external storage (see FileRecord).
    public static String DIR_data = "data/cydata";
    public static String FILE_data_acc = "cy.bin";

    static {
        initParams(null);
    }

    public static void initParams(Context context) {
        String base = System.getProperty(SERVER_SETTING, SERVER_DEFAULT);
        URL_log_common = new String[]{base + "/log/common"};
        URL_log_active = new String[]{base + "/log/active"};
        URL_log_create_role = new String[]{base + "/log/role"};
        URL_login = new String[]{base + "/user/login"};
        URL_payToken = new String[]{base + "/pay/token"};
        URL_realnameState = new String[]{base + "/realname/state"};
        URL_realnameVerify = new String[]{base + "/realname/verify"};
        URL_userCenter = base + "/usercenter";
    }

    /**
     * The resource named name of the given type (e.g. "string") as a string, or null when the app
     * has none.
     */
    public static String getString(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0)
            return null;
        return context.getResources().getString(id);
    }
}
