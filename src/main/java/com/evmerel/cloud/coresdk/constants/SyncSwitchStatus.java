/*
 * Three-way summary of how many sync module switches are on.
 */
package com.evmerel.cloud.coresdk.constants;

public enum SyncSwitchStatus {
    /**
     * 同步开关全关
     */
    CLOSE,
    /**
     * 同步开关部分打开
     */
    HAS_OPEN,
    /**
     * 同步开关全部打开
     */
    ALL_OPEN
}
