/*
 * Holds the SDK version as one compile-time string constant.
 */
package com.vivo.easytransfer.utils;

public final class SdkVersion {
    public static final String sdkVersion = "1.2.3.2";
}
