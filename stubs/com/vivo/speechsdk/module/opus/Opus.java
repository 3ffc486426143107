/*
 * Stand-in for the speech SDK's JNI binding to its native Opus codec (libvopus_v5.so), which
 * can't be had. The binding stays native: a() tells whether the library could be loaded, and
 * OpusManager reports 30119 when it can't, so nothing calls the native methods without it.
 */
package com.vivo.speechsdk.module.opus;

public class Opus {
    private static volatile Boolean sLoaded;

    /** True once libvopus_v5 is loaded; tries to load it on first call. */
    public static boolean a() {
        if (sLoaded == null) {
            synchronized (Opus.class) {
                if (sLoaded == null) {
                    boolean loaded;
                    try {
                        System.loadLibrary("vopus_v5");
                        loaded = true;
                    } catch (Throwable e) {
                        loaded = false;
                    }
                    sLoaded = loaded;
                }
            }
        }
        return sLoaded;
    }

    public static native long initOpusEncoder(int sampleRate);

    public static native long initOpusDecoder(int sampleRate);

    public static native void destroyEncoder(long nativePtr);

    public static native void destroyDecoder(long nativePtr);

    public static native byte[] encode(long nativePtr, short[] data, int sampleRate, int frameType);

    public static native byte[] decode(long nativePtr, byte[] data, int sampleRate, int frameType);

    public static native byte[] oggHead(int sampleRate);

    public static native byte[] ogg(long nativePtr, byte[] data, int sampleRate, int frameType, int opusType);
}
