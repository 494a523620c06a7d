package com.zenravio.sdk.domain;

/**
 * A login result given as key, value, key, value...
 */
public class LogincallBack {
    private final String[] kv;

    public LogincallBack(String[] kv) {
        this.kv = kv;
    }

    // "uid", or "username" when the result has no uid
    public String getUserId() {
        String user = null;
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if ("uid".equals(kv[i]))
                return kv[i + 1];
            if ("username".equals(kv[i]))
                user = kv[i + 1];
        }
        return user;
    }
}
