/*
 * Routes upload results to callbacks that are registered under TaskKey groups holding one or more
 * task key strings. A new registration first detaches each of its keys from any older group, so
 * the newer callback takes over those keys. notifyUploadedResult serves the first group containing
 * the given key, strips that key from the group, and drops the group once it is empty. As a
 * result, a group callback fires once per member key. The map is a ConcurrentHashMap, whose
 * iterators allow the removals made during these loops.
 */
package com.vivo.disk.um.listener;

import android.text.TextUtils;

import com.vivo.disk.commonlib.TaskKey;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.vivo.disk.um.model.UploadedResultModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UploadResultCallbackMap {

    private Map<TaskKey, IUploadedResultCallback> mIUploadedResultCallbackMap;

    public UploadResultCallbackMap() {
        mIUploadedResultCallbackMap = new ConcurrentHashMap<>();
    }

    public void addUploadResultCallback(String taskKey, IUploadedResultCallback callback){
        if (TextUtils.isEmpty(taskKey) || callback == null) {
            return;
        }
        if (mIUploadedResultCallbackMap == null) {
            mIUploadedResultCallbackMap = new ConcurrentHashMap<>();
        }
        // Detaching the key first stops an older group from also receiving this task's result.
        removeUploadResultCallback(taskKey);
        TaskKey key = new TaskKey(taskKey);
        mIUploadedResultCallbackMap.put(key, callback);
    }

    /**
     * A null callback is not rejected here, but no entry is stored for it. Its keys are still
     * detached from earlier entries.
     */
    public void addUploadResultCallback(List<String> taskKeys, IUploadedResultCallback callback){
        if (CollectionUtils.isEmpty(taskKeys)) {
            return;
        }
        if (mIUploadedResultCallbackMap == null) {
            mIUploadedResultCallbackMap = new ConcurrentHashMap<>();
        }
        for (String taskKey : taskKeys) {
            removeUploadResultCallback(taskKey);
        }
        if (callback == null) {
            return;
        }
        TaskKey key = new TaskKey(taskKeys);
        mIUploadedResultCallbackMap.put(key, callback);
    }

    public void clear(){
        if (mIUploadedResultCallbackMap != null){
            mIUploadedResultCallbackMap.clear();
        }
    }


    public void notifyUploadedResult(String taskKey, UploadedResultModel model){
        // With nothing registered, the result is dropped.
        if(CollectionUtils.isEmpty(mIUploadedResultCallbackMap)){
            return;
        }
        Iterator<Map.Entry<TaskKey, IUploadedResultCallback>> it = mIUploadedResultCallbackMap.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<TaskKey, IUploadedResultCallback> entry = it.next();
            TaskKey key = entry.getKey();
            IUploadedResultCallback callback = entry.getValue();
            if(callback == null){
                continue;
            }
            // Example: a group holds {"a","b"}. Notifying "a" runs the callback and leaves {"b"}
            // in place. Notifying "b" runs it again, empties the group, and removes the entry.
            if (key.contains(taskKey)) {
                callback.uploadResult(model);
                key.removeTask(taskKey);
                if (!key.hasTask()) {
                    it.remove();
                }
                // Only the first group containing the key is served.
                break;
            }
        }
    }

    /**
     * Removes the key from the first group that holds it, without invoking that group's callback.
     * The group entry is dropped once it has no keys left.
     */
    public void removeUploadResultCallback(String taskKey) {
        if(CollectionUtils.isEmpty(mIUploadedResultCallbackMap)){
            return;
        }
        Iterator<Map.Entry<TaskKey, IUploadedResultCallback>> it = mIUploadedResultCallbackMap.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<TaskKey, IUploadedResultCallback> entry = it.next();
            TaskKey key = entry.getKey();
            if (key.contains(taskKey)) {
                key.removeTask(taskKey);
                if (!key.hasTask()) {
                    it.remove();
                }
                break;
            }
        }
    }


}
