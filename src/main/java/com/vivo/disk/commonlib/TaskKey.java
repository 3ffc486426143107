/*
 * Keeps an ordered list of string task keys. It answers whether any key, or a given key, is
 * present.
 */
package com.vivo.disk.commonlib;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskKey {
    private List<String> mKeyList = new ArrayList<>();

    public TaskKey(String key) {
        addTask(key);
    }

    public TaskKey(List<String> keys) {
        addTask(keys);
    }

    /**
     * Null or empty keys are ignored, and a key already present is not added twice.
     */
    public void addTask(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (!contains(key)) {
            mKeyList.add(key);
        }
    }

    /**
     * List.remove(Object) drops only the first matching entry.
     */
    public void removeTask(String key) {
        mKeyList.remove(key);
    }

    public boolean hasTask() {
        return mKeyList.size() > 0;
    }

    /**
     * Unlike the single-key add, the bulk add filters neither duplicates nor empty strings, so the
     * list can hold repeats.
     */
    public void addTask(List<String> keyList) {
        if (CollectionUtils.isEmpty(keyList)) {
            return;
        }

        mKeyList.addAll(keyList);
    }

    public boolean contains(String key) {
        return mKeyList.contains(key);
    }
}
