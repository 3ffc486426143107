package com.evmerel.cloud.syncsdk.constants;

/**
 * @brief Sync type
 */
public class SyncType {
    /**
     * This is the only sync type defined here.
     */
    public static final int SYNC_TYPE_SYNC = 1;

}
