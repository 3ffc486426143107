/*
 * Build metadata for the tracker library. As static final constants, these values are inlined by
 * the compiler into any code that reads them.
 */
package com.vivo.speechsdk.module.tracker;

public final class BuildInfo2 {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.vivo.speechsdk.module.tracker";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 52566;
    public static final String VERSION_NAME = "5.2.5.66";

}
