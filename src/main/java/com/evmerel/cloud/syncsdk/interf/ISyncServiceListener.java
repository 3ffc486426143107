/*
 * Notification hook with one no-argument method; implementations decide what onCreate does.
 */
package com.evmerel.cloud.syncsdk.interf;

public interface ISyncServiceListener {
    /**
     * onCreate
     */
    void onCreate();

}
