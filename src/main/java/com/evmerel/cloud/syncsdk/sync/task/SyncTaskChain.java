/*
 * Holds pending sync tasks in a first-in, first-out queue and keeps a count of queued tasks per
 * type, so callers can ask whether a type is waiting. Polling takes the head task and records it
 * as the running task. A separate allow-add flag is only stored and reported.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import com.evmerel.cloud.syncsdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SyncTaskChain {
    private static final String TAG = "SyncTaskChain";
    private Queue<BaseSyncTask> mTaskChain;
    private BaseSyncTask mRunningTask;
    /**
     * Counts waiting tasks per type, not the running one. Adding increments a count; polling or
     * removing the head decrements it.
     */
    private Map<Integer, Integer> mTaskTypeCountMap = new HashMap<>();
    /**
     * addTask never consults this flag; callers must check isAllowAddTask themselves.
     */
    private boolean mAllowAddTask = true;

    public SyncTaskChain() {

    }

    public synchronized boolean addTask(BaseSyncTask task) {
        boolean result = false;
        if (task != null) {
            // The queue is created on the first add; until then poll and removeTask treat the
            // chain as empty.
            if (mTaskChain == null) {
                mTaskChain = new ConcurrentLinkedQueue<>();
            }
            result = mTaskChain.offer(task);
            if (result == true) {
                addTaskTypeMap(task.getTaskType());
            }
        }
        LogUtil.d(TAG, "addTask result:" + result);
        return result;
    }

    public BaseSyncTask getRunningTask() {
        return mRunningTask;
    }

    public BaseSyncTask poll() {
        synchronized (this) {
            if (mTaskChain == null) {
                return null;
            }
            // The running task is overwritten on every poll, and becomes null when the queue is
            // empty.
            mRunningTask = mTaskChain.poll();
            if (mRunningTask != null) {
                reduceTaskTypeMap(mRunningTask.getTaskType());
            }
            return mRunningTask;
        }
    }

    /**
     * Example: adding two type-3 tasks makes the count 2, so this returns true. After two polls
     * the count is 0 and it returns false, even though a type-3 task is running.
     */
    public boolean contains(int taskType) {
        return mTaskTypeCountMap.containsKey(taskType) && mTaskTypeCountMap.get(taskType) > 0;
    }

    /**
     * Removes a task only if it is at the head and matches both module and type. The type count is
     * decremented for a removed task.
     */
    public synchronized void removeTask(int moduleID, int taskType) {
        if (mTaskChain != null) {
            BaseSyncTask headTask = mTaskChain.peek();
            if (headTask != null && headTask.getModuleId() == moduleID && headTask.getTaskType() == taskType) {
                mTaskChain.poll();
                reduceTaskTypeMap(taskType);
            }
        }

    }

    /**
     * Empties the queue and the counts and forgets the running task; the allow-add flag is left as
     * it is.
     */
    public synchronized void removeAllTask() {
        if (mTaskChain != null) {
            mTaskChain.clear();
        }
        if (mTaskTypeCountMap != null) {
            mTaskTypeCountMap.clear();
        }
        if (mRunningTask != null) {
            mRunningTask = null;
        }
    }

    private void addTaskTypeMap(int taskType) {
        int taskTypeCount = 1;
        if (mTaskTypeCountMap.containsKey(taskType)) {
            taskTypeCount = mTaskTypeCountMap.get(taskType) + 1;
        }
        mTaskTypeCountMap.put(taskType, taskTypeCount);
    }

    private void reduceTaskTypeMap(int taskType) {
        if (mTaskTypeCountMap.containsKey(taskType)) {
            int taskTypeCount = mTaskTypeCountMap.get(taskType) - 1;
            // Clamped so that an extra decrement can never make the count negative.
            if (taskTypeCount <= 0) {
                taskTypeCount = 0;
            }
            mTaskTypeCountMap.put(taskType, taskTypeCount);
        }

    }

    public synchronized void setNotAllowAddTask() {
        mAllowAddTask = false;
    }

    public synchronized boolean isAllowAddTask() {
        return mAllowAddTask;
    }

    public synchronized void resetAllowAddTask() {
        mAllowAddTask = true;
    }
}
