/*
 * Checked exception, so any method throwing it must declare or catch it; both constructors defer
 * entirely to Exception.
 */
package com.evmerel.cloud.syncsdk.exception;

/**
 * 更新缓存数据异常
 *
 */
public class SyncSdkUpdateCacheException extends Exception {

    public SyncSdkUpdateCacheException() {
        super();
    }

    public SyncSdkUpdateCacheException(String message) {
        super(message);
    }
}
