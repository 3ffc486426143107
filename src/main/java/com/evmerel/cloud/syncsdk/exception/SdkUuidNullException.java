/*
 * Checked exception with an optional message; both constructors pass straight through to
 * Exception.
 */
package com.evmerel.cloud.syncsdk.exception;

public class SdkUuidNullException extends Exception {
    public SdkUuidNullException() {
        super();
    }

    public SdkUuidNullException(String message) {
        super(message);
    }
}
