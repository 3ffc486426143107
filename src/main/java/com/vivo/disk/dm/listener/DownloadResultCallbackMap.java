/*
 * Holds result callbacks keyed by TaskKey, where one key can cover a single task id or a whole
 * list of ids. Registering first detaches the given ids from earlier keys, then stores one key for
 * the new callback. Notifying finds the first key containing the id, invokes its callback, strips
 * the id from the key, and drops the entry once the key is empty, so a group callback runs once
 * per member id.
 */
package com.vivo.disk.dm.listener;

import android.text.TextUtils;

import com.vivo.disk.commonlib.TaskKey;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.dm.model.DownloadResultModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadResultCallbackMap {

    /**
     * ConcurrentHashMap iterators are weakly consistent, so the loops below can remove entries
     * while other calls add them without ConcurrentModificationException.
     */
    private Map<TaskKey, IDownloadResultCallback> mIDownloadResultCallbackMap =
            new ConcurrentHashMap<>();

    public void addDownloadResultCallback(String taskId, IDownloadResultCallback resultCallback) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (mIDownloadResultCallbackMap == null) {
            mIDownloadResultCallbackMap = new ConcurrentHashMap<>();
        }
        // If "a" already sits in key {a,b}, this leaves {b} there, and the new key {a} alone
        // receives a's result.
        removeDownloadResultCallback(taskId);
        TaskKey taskKey = new TaskKey(taskId);
        mIDownloadResultCallbackMap.put(taskKey, resultCallback);
    }

    public void addDownloadResultCallback(List<String> taskIds, IDownloadResultCallback resultCallback) {
        if (CollectionUtils.isEmpty(taskIds)) {
            return;
        }
        if (mIDownloadResultCallbackMap == null) {
            mIDownloadResultCallbackMap = new ConcurrentHashMap<>();
        }
        // Each id is detached individually, then all share one TaskKey and one callback.
        for (String taskId : taskIds) {
            removeDownloadResultCallback(taskId);
        }
        TaskKey taskKey = new TaskKey(taskIds);
        mIDownloadResultCallbackMap.put(taskKey, resultCallback);
    }

    public void clear() {
        if (mIDownloadResultCallbackMap != null) {
            mIDownloadResultCallbackMap.clear();
        }
    }

    /**
     * With key {a,b}, notifying a calls the callback and leaves {b}; notifying b calls it again
     * and removes the entry. Entries with a null callback are skipped untouched.
     */
    public void notifyDownloadResult(String taskId, DownloadResultModel downloadResult) {
        if (CollectionUtils.isEmpty(mIDownloadResultCallbackMap)) {
            return;
        }
        Iterator<Map.Entry<TaskKey, IDownloadResultCallback>> iterator =
                mIDownloadResultCallbackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TaskKey, IDownloadResultCallback> entry = iterator.next();
            TaskKey taskKey = entry.getKey();
            IDownloadResultCallback resultCallback = entry.getValue();
            if (resultCallback == null) {
                continue;
            }
            if (taskKey.contains(taskId)) {
                resultCallback.downloadResult(downloadResult);
                taskKey.removeTask(taskId);
                if (!taskKey.hasTask()) {
                    iterator.remove();
                }
                // Stops at the first matching key, so at most one callback runs per notification.
                break;
            }
        }
    }

    /**
     * Detaches the id from the first key holding it without invoking the callback, dropping the
     * entry once that key is empty.
     */
    public void removeDownloadResultCallback(String taskId) {
        if (CollectionUtils.isEmpty(mIDownloadResultCallbackMap)) {
            return;
        }
        Iterator<Map.Entry<TaskKey, IDownloadResultCallback>> iterator =
                mIDownloadResultCallbackMap.entrySet().iterator();
        while (iterator.hasNext()) {
            TaskKey taskKey = iterator.next().getKey();
            if (taskKey.contains(taskId)) {
                taskKey.removeTask(taskId);
                if (!taskKey.hasTask()) {
                    iterator.remove();
                }
                break;
            }
        }
    }
}
