package com.vivo.speechsdk.lasr;

/**
 * Build constants for the lasr module; the version matches the other modules' build info.
 */
public final class LasrBuildInfo {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.vivo.speechsdk.lasr";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 52566;
    public static final String VERSION_NAME = "5.2.5.66";
}
