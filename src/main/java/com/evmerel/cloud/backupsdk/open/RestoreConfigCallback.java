/*
 * Receives a single sub-module's restore settings once they are ready.
 */
package com.evmerel.cloud.backupsdk.open;

import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;

public interface RestoreConfigCallback {
    void onConfigFinish(SubModuleRestoreConfig moduleRestoreConfig);
}
