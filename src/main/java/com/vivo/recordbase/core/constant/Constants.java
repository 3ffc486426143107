/*
 * Exposes a six-byte marker array as a public static constant.
 */
package com.vivo.recordbase.core.constant;

public final class Constants {

    public static final byte[] markerBytes = {(byte) 0xe5, (byte) 0xbd, (byte) 0x95, (byte) 0xe9, (byte) 0x9f, (byte) 0xb3};
}
