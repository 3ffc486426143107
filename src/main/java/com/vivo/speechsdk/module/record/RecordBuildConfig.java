/*
 * Build constants for the record module: a non-debug release build, its package name and its
 * version identifiers.
 */
package com.vivo.speechsdk.module.record;

public final class RecordBuildConfig {

  public static final boolean IS_DEBUG = false;

  public static final String PACKAGE_NAME = "com.vivo.speechsdk.module.record";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 52566;

  public static final String VERSION_NAME = "5.2.5.66";
}
