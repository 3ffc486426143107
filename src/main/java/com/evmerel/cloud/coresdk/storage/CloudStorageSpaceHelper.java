/*
 * Starts the simple storage-space query by passing its execute method to the VThread executor, so
 * the callback is invoked from whichever thread runs that task.
 */
package com.evmerel.cloud.coresdk.storage;

import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceCallback;
import com.evmerel.cloud.coresdk.storage.callback.IQueryStorageSpaceTask;
import com.evmerel.cloud.coresdk.util.thread.VThread;

public class CloudStorageSpaceHelper {

    public static void loadStorageSpaceSimple(IQueryStorageSpaceCallback<CloudStorageSpace> callback) {
        IQueryStorageSpaceTask mSpaceTask = new QueryCloudStorageSimpleTask(callback);
        VThread.getInstance().runOnExecutor(mSpaceTask::execute);
    }
}
