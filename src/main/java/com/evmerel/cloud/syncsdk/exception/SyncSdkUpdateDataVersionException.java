/*
 * Checked exception with an optional message, passed unchanged to Exception.
 */
package com.evmerel.cloud.syncsdk.exception;

/**
 * 更新数据版本异常
 *
 */
public class SyncSdkUpdateDataVersionException extends Exception {

    /**
     * Without a message, getMessage returns null.
     */
    public SyncSdkUpdateDataVersionException() {
        super();
    }

    public SyncSdkUpdateDataVersionException(String message) {
        super(message);
    }
}
