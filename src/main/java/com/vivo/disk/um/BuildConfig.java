package com.vivo.disk.um;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.vivo.disk.um";
    public static final String BUILD_TYPE = "release";

    public static final String SDK_VERSION_NAME = "v3";
    // 埋点的appid
    public static final String DATAANALYTICS_APPID = "YOUR_DATAANALYTICS_APPID";
}
