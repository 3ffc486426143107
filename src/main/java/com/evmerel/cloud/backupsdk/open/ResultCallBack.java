/*
 * Told when an operation finishes, with a single int as its outcome.
 */
package com.evmerel.cloud.backupsdk.open;

public interface ResultCallBack {
    void onFinish(int published);
}
