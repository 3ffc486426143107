/*
 * Java wrapper around a native gain processor identified by an int handle that the caller chooses.
 * The constructor registers that handle with a weak reference back to this object, and init,
 * process and release each pass the same handle to a static native function.
 */
package com.vivo.recordconvert.realtime.smartaudio.pcmplayer.volume;

import java.lang.ref.WeakReference;

public class GainProc {
    private final int mHandle;
    public GainProc(int handle) {
        mHandle = handle;
        nativeCreate(mHandle, new WeakReference<GainProc>(this));
    }

    // native interface
    private static native void nativeCreate(int handle, Object weak_this);

    private static native void nativeInit(int handle, int channels, float leftGain);

    private static native void nativeDeinit(int handle);

    private static native void nativeProcess(int handle, byte[] data, int dataSize);

    static {
        // Runs when the class is initialized, so the library is loaded before any native method
        // can be called.
        System.loadLibrary("native-gain");
    }

    // public api interface
    public void release() {
        nativeDeinit(mHandle);
    }

    public void init(int channels, float leftGain) {
        nativeInit(mHandle, channels, leftGain);
    }

    public void process(byte[] data, int dataSize) {
        nativeProcess(mHandle, data, dataSize);
    }
}
