package com.vivo.speechsdk.net;

/**
 * Build constants for the net module; the version matches the other modules' build info.
 */
public final class NetBuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.vivo.speechsdk.net";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 52566;
    public static final String VERSION_NAME = "5.2.5.66";

}
