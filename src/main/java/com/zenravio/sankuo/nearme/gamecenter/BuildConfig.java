package com.zenravio.sankuo.nearme.gamecenter;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.zenravio.sankuo.guopan";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 53;
    public static final String VERSION_NAME = "1.0.53";
}
