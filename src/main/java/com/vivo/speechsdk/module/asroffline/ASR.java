/*
 * Bridges the native offline recognizer through JNI. isLoaded loads the vasrjni library, and the
 * native methods act on either an engine handle (basePtr) or a session handle (sessionPtr).
 * Results come back through the two private nativeCallBack overloads, which decode the bytes as
 * UTF-8 and pass them to the single registered NativeResultCallback. SessionManager owns one
 * instance and routes those results by session id.
 */
package com.vivo.speechsdk.module.asroffline;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.UnsupportedEncodingException;

/**
 * 本地ASR
 *
 */
public class ASR {

    public static final int VALUE_DISABLE = 0;
    public static final int VALUE_ENABLE = 1;
    private static final String TAG = "ASR";

    /**
     * Only one receiver is kept: setCallback replaces any earlier one, and while it is null every
     * result is discarded.
     */
    private NativeResultCallback mCallback;

    /**
     * Variant without a session id: the result is forwarded with id 0, which SessionManager never
     * registers a receiver under.
     */
    private void nativeCallBack(byte[] result, boolean isLast) {
        if (null == mCallback) {
            return;
        }
        String textResult = null;

        try {
            textResult = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.w(TAG, "new String error ", e);
        }

        mCallback.onResult(textResult, isLast, 0);
    }

    /**
     * isLast arrives as an int, and any non-zero value counts as final, so 1 and 2 both give true.
     */
    private void nativeCallBack(byte[] result, int isLast, long id) {
        if (null == mCallback) {
            return;
        }
        String textResult = null;

        try {
            textResult = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.w(TAG, "new String error ", e);
        }

        mCallback.onResult(textResult, isLast != 0, id);
    }

    private static boolean sIsLibraryLoaded = false;

    /**
     * Loads the library at most once successfully; a failed load leaves the flag false, so the
     * next call tries again.
     */
    public static boolean isLoaded() {
        if (sIsLibraryLoaded) {
            return true;
        }
        try {
            System.loadLibrary("vasrjni");
            sIsLibraryLoaded = true;
        } catch (UnsatisfiedLinkError error) {
            sIsLibraryLoaded = false;
        }
        return sIsLibraryLoaded;
    }

    /**
     * Reports its error code and the new engine handle by filling sessionInfo instead of returning
     * them.
     */
    public native void init(String resPath, SessionInfo sessionInfo);

    public native int destroy(long basePtr);

    public native int setParam(long basePtr, String param);
    public native int cancel(long sessionPtr);
    public native int stop(long sessionPtr);
    public native int start(String hotWord, long sessionPtr);
    public native int writeData(byte[] data, int size, long sessionPtr);
    public native int destroySession(long sessionPtr);
    public native void decodeDelay(long sessionPtr, int delayTime);
    public native void createSession(long handle, SessionInfo sessionInfo);
    public native String getVersion(long basePtr);
    public interface NativeResultCallback {
        void onResult(String result, boolean isLast, long requestId);
    }

    public void setCallback(NativeResultCallback callback) {
        mCallback = callback;
    }
}
