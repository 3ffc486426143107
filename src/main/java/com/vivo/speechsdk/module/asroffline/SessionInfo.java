/*
 * Holds the error code and handle that native init and createSession fill in, where a handle of 0
 * means none.
 */
package com.vivo.speechsdk.module.asroffline;

public class SessionInfo {
    public int mErrorCode;
    public long mHandlePtr;

    @Override
    public String toString() {
        return "SessionInfo{"
                + "ErrorCode=" + mErrorCode
                + ", HandlePtr=" + mHandlePtr
                + '}';
    }
}
