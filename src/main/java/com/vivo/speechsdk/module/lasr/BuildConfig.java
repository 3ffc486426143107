package com.vivo.speechsdk.module.lasr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vivo.speechsdk.module.lasr";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 52566;
  public static final String VERSION_NAME = "5.2.5.66";
}
