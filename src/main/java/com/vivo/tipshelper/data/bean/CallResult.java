/*
 * Result wrapper that holds either a value or a Throwable; the two factory methods are the only
 * way to build one, and isSuccess tells which of the two fields is meaningful.
 */
package com.vivo.tipshelper.data.bean;

public final class CallResult<T> {
    private T value;
    private Throwable error;
    private boolean success;

    private CallResult(T value) {
        this.value = value;
        this.success = true;
    }

    private CallResult(Throwable error) {
        this.error = error;
        this.success = false;
    }

    public static <T> CallResult<T> success(T value) {
        return new CallResult<T>(value);
    }

    public static <T> CallResult<T> failure(Throwable error) {
        return new CallResult<T>(error);
    }

    public Throwable getError() {
        return error;
    }

    /**
     * Null for a failure; a success may also carry null.
     */
    public T getValue() {
        return value;
    }

    public boolean isSuccess() {
        return success;
    }
}
