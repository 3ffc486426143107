/*
 * Drives one module's sync run and passes its lifecycle events on to registered listeners.
 * startSync records local counts, marks the task running and asks the remote sync service to
 * start, passing a private callback. That callback relays start, wait and progress events. On
 * failure or success it releases every listener and remote registration, updates per-module SdkSp
 * records and clears the running flag. Before success is reported, the cloud item count is
 * compared with the local cache count, and the module's cached cloud versions are deleted when the
 * two differ by more than 10.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.client.MultiFunctionService;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.SdkCallBack;
import com.evmerel.cloud.syncsdk.sync.manager.SyncManager;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.PackageManagerUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;
import com.evmerel.cloud.syncsdk.util.thread.VThread;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerTask {
    private static final String TAG = "ControllerTask";
    private int mModuleId;
    private int mSyncType;
    //核心对象
    private SyncManager mSyncManager;
    /**
     * The callback handed to the remote service in startSync. It is built once in init and is how
     * results for this module come back.
     */
    private ISyncCallback mAidlCallback;
    //记录当前模块是不是同步中
    private volatile boolean mRuningStatus = false;
    //同步回调函数集合
    private List<ISyncCallback> mUpperCallbackList = new CopyOnWriteArrayList<>();
    //上报本地(数据表)同步前记录
    private int mBeforeLocalCount = -1;
    //上报本地(缓存表)同步前记录
    private int mBeforeLocalCacheCount = -1;
    /**
     * Stored by setSyncSource and only read back through getSyncSource; startSync does not use it.
     */
    private int mSyncSource;
    /**
     * Made once per task in init. In this class it is only ever removed from MultiFunctionService,
     * when callbacks are released.
     */
    private SyncBindServiceListener mSyncBindServiceListener;

    /**
     * The running flag starts false. init builds the callback, manager and listener once, so every
     * run of this task reuses the same objects.
     */
    public ControllerTask(int moduleId, int mSyncType) {
        this.mModuleId = moduleId;
        this.mSyncType = mSyncType;
        this.mRuningStatus = false;
        init();
    }

    /**
     * 只初使化一次
     */
    private void init() {
        mAidlCallback = new ControllerTaskSyncCallback();
        mSyncManager = new SyncManager(mModuleId, mSyncType);
        mSyncBindServiceListener = new SyncBindServiceListener(mModuleId);
    }

    /**
     * Null and already-present callbacks are ignored, so registering the same listener twice still
     * gives one notification per event.
     */
    public synchronized void addUpperCallback(ISyncCallback callback) {
        if (callback != null) {
            if (!mUpperCallbackList.contains(callback)) {
                mUpperCallbackList.add(callback);
            }
        }
    }

    public synchronized void removeUpperCallback(ISyncCallback callback) {
        if (callback != null) {
            if (mUpperCallbackList.contains(callback)) {
                mUpperCallbackList.remove(callback);
                LogUtil.w(TAG, "moduleId: " + mModuleId + " is Removed callback!");
            }
        }
    }

    /**
     * Also calls clearSyncTask on the SyncManager, so each release at the end of a run resets the
     * manager as well as the listener list.
     */
    private synchronized void clearUpperCallbacks() {
        mUpperCallbackList.clear();
        mSyncManager.clearSyncTask();
    }

    public void setOnlyCheckIsLocalChange(boolean onlyCheckIsLocalChange) {
        mSyncManager.setOnlyCheckIsLocalChange(onlyCheckIsLocalChange);
    }

    public boolean isOnlyCheckIsLocalChange() {
        return mSyncManager.isOnlyCheckIsLocalChange();
    }

    public void setSyncSource(int mSyncSource) {
        this.mSyncSource = mSyncSource;
    }


    /**
     * Does the same release as the end of a run. It does not check mRuningStatus itself, so the
     * caller chooses when to call it. init always assigns a ControllerTaskSyncCallback, so the
     * instanceof test passes.
     */
    public void releaseWhenNotRunning() {
        // 释放Aidl回调及上层回调
        if (mAidlCallback instanceof ControllerTaskSyncCallback) {
            ((ControllerTaskSyncCallback) mAidlCallback).releaseMultiFunctionServiceCallbackAndUpperCallback();
        }
    }

    public int getModuleId() {
        return mModuleId;
    }

    public int getBeforeLocalCacheCount() {
        return mBeforeLocalCacheCount;
    }

    public int getBeforeLocalCount() {
        return mBeforeLocalCount;
    }

    public boolean getRuningStatus() {
        return mRuningStatus;
    }

    public SyncBindServiceListener getSyncBindServiceListener() {
        return mSyncBindServiceListener;
    }

    public ISyncCallback getAidlCallback() {
        return mAidlCallback;
    }

    public SyncManager getSyncManager() {
        return mSyncManager;
    }

    public int getSyncSource() {
        return mSyncSource;
    }

    public int getSyncType() {
        return mSyncType;
    }

    /**
     * Sends an outside failure through the same onFail path as a remote one, so listeners,
     * counters and the running flag are handled the same way.
     */
    public void failSync(int code, String msg) {
        if (mAidlCallback != null) {
            mAidlCallback.onFail(code, msg);
        }
    }

    /**
     * 在同步线程上延时1秒
     */
    private void setDelayMsgWhenTaskOverBeforeCallback() {
        // Queues a task that only sleeps for 1 s on the thread named sync_sdk_begin_sync_thread,
        // the same name CloudSyncService uses to start syncs. This method returns at once, so the
        // listener notifications that follow it are not delayed here.
        VThread.getInstance().run("sync_sdk_begin_sync_thread", new Runnable() {
            @Override
            public void run() {
                LogUtil.w(TAG, "delay 1s msg to begin sync thread START");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil.w(TAG, "delay 1s msg to begin sync thread END");
            }
        });
    }

    /**
     * The test-and-set of mRuningStatus holds the ControllerTask.class lock, which every task
     * shares. A second call during an active run returns without starting anything. The callback
     * clears the flag under the same lock.
     */
    public void startSync() {
        synchronized (ControllerTask.class) {
            if (mRuningStatus) {
                LogUtil.e(TAG, "sync process is running!");
                return;
            } else {
                LogUtil.i(TAG, "sync process begin!");
                mRuningStatus = true;
            }
        }
        //记录同步前本地数据表及缓存表数量
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        // Counts are taken before the remote call. A missing handler or a thrown exception leaves
        // mBeforeLocalCount at its earlier value, which is -1 on the first run.
        if (dataHandler != null) {
            try {
                mBeforeLocalCount = dataHandler.getLocalCount();
            } catch (Exception e) {
            }
        }
        mBeforeLocalCacheCount = SyncController.getInstance().getLocalCacheCount(mModuleId);
        // Runs after the flag is set. If this throws, mRuningStatus is cleared before the
        // exception is passed on.
        try {
            // The account uuid and SDK version are read at call time. Results for this run arrive
            // later on the callback from getAidlCallback.
            MultiFunctionService.getInstance().getSyncCloudService()
                .startSync(mModuleId, PackageManagerUtil.getSyncSdkVersion(SyncSdk.getInstance().getContext()),
                    SyncController.getInstance().getAccountUuid(), getAidlCallback());
        } catch (RuntimeException e) {
            synchronized (ControllerTask.class) {
                mRuningStatus = false;
            }
            throw e;
        }
    }

    private void resetLocalCount() {
        // The key is a fixed prefix plus the module id; module 3, for example, gives a key ending
        // in _COUNT_3.
        String key = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + mModuleId;
        SdkSp.getInstance().remove(key);
    }

    /**
     * Read, add one, write back, with 0 as the default. After two failed runs in a row the stored
     * value is 2 and the log reads "consecutive failCount:2". notifySyncSuc removes the key
     * through resetFailCount, so the next failure starts again at 1.
     */
    private void failCountPlus() {
        String failCountKey = "com.vivo.syncsdk.SYNC_FAIL_COUNT_" + mModuleId;
        int failCount = SdkSp.getInstance().getInt(failCountKey, 0);
        String tip = "consecutive failCount:" + (failCount + 1);
        SdkSp.getInstance().putInt(failCountKey, failCount + 1);
        LogToFileUtil.write(tip);
        LogUtil.i(TAG, tip);
    }

    private void resetFailCount() {
        SdkSp.getInstance().remove("com.vivo.syncsdk.SYNC_FAIL_COUNT_" + mModuleId);
    }

    /**
     * Runs before listeners hear of a failure. For 80113 with a positive module id it only logs.
     * For 80105, 90104 or 90107 it asks the remote service for the account uuid again and stores a
     * non-empty answer with setAccountUuid; an empty uuid is ignored and lookup errors are only
     * logged. Any other code does nothing.
     */
    private void doBeforSyncFail(int code) {
        if ((80113 == code)
            && mModuleId > 0) {
            LogUtil.e(TAG, "bbkcloud auto sync is close!! so close local auto sync switch");
        } else if (code == 80105
            || code == 90104
            || code == 90107) {
            try {
                MultiFunctionService.getInstance().getSyncCloudService()
                    .getAccountUuid(new SdkCallBack<String>() {
                        @Override
                        public void onResult(String uuid, int errorCode, String errorMsg) {
                            if (!TextUtils.isEmpty(uuid)) {
                                SyncController.getInstance().setAccountUuid(uuid);
                            }
                        }
                    });
            } catch (Exception e) {
                LogUtil.e(TAG, "getAccountUuid error!", e);
            }
        }
    }

    /**
     * Runs only for code 80126 or the exact message "net err, status:404". It clears the SDK cache
     * and then SdkSp, each in its own try so the second step runs even if the first fails.
     */
    private void doAfterSyncFail(int errorCode, String errorMsg) {
        if (errorCode == 80126
            || "net err, status:404".equals(errorMsg)) {
            // 清空内部同步框架所有缓存数据及SP
            LogUtil.d(TAG, "clearSyncSdkCache start!");
            try {
                SyncSdk.getInstance().clearCache("server request clear cache");
                LogToFileUtil.write("clear sync sdk cache by server request!");
                LogUtil.d(TAG, "clearCache OK!");
            } catch (Exception e) {
                LogUtil.e(TAG, "clearCache exception", e);
            }
            try {
                SdkSp.getInstance().clear();
                LogToFileUtil.write("clear sync sdk sp by server request!");
                LogUtil.d(TAG, "SdkSp clear OK!");
            } catch (Exception e) {
                LogUtil.e(TAG, "SdkSp clear exception", e);
            }
            LogUtil.i(TAG, "clearSyncSdkCache end!!!");
        }
    }

    /**
     * 同步结束回调接口，和AIDL服务端交互
     */
    private class ControllerTaskSyncCallback implements ISyncCallback {

        /**
         * Cloud count pushed through onAfterCount, and only written there. While it is 0,
         * checkCloudNum asks for the cloud count itself.
         */
        private int mAfterCloudCount = 0;

        @Override
        public int getModuleId() {
            return mModuleId;
        }

        @Override
        public int getSyncType() {
            return mSyncType;
        }

        /**
         * The uuid refresh runs first, then listeners are told, then callbacks are released, the
         * counters are updated and the cache may be cleared. mRuningStatus is cleared last, so a
         * startSync during this cleanup still finds the task running and returns.
         */
        @Override
        public void onFail(int errorCode, String errorMsg) {
            LogUtil.e(TAG, "onFail errorCode:" + errorCode + " , errorMsg:" + errorMsg);
            doBeforSyncFail(errorCode);

            // 通知上层列表回调
            setDelayMsgWhenTaskOverBeforeCallback();
            // The list is copy-on-write, so a listener that removes itself inside onFail does not
            // disturb the loop.
            for (ISyncCallback upperCallback : mUpperCallbackList) {
                upperCallback.onFail(errorCode, errorMsg);
            }
            releaseMultiFunctionServiceCallbackAndUpperCallback();
            // 同步失败重置同步前本地表count临时sp记录
            resetLocalCount();
            // 连续同步失败次数+1
            failCountPlus();
            doAfterSyncFail(errorCode, errorMsg);
            // 同步状态置为未开始
            synchronized (ControllerTask.class) {
                mRuningStatus = false;
            }
        }

        @Override
        public void onAfterCount(int count) {
            mAfterCloudCount = count;
        }

        /**
         * Progress, start and wait events are only relayed to listeners and change no state here.
         */
        @Override
        public void onProgress(int progress) {
            LogUtil.w(TAG, "onProgress  progress:" + progress);
            for (ISyncCallback upperCallback : mUpperCallbackList) {
                upperCallback.onProgress(progress);
            }
        }

        @Override
        public void onStart() {
            LogUtil.w(TAG, "onStart");
            for (ISyncCallback upperCallback : mUpperCallbackList) {
                upperCallback.onStart();
            }
        }

        /**
         * Listeners hear of success only once checkCloudNum has finished its count check, which
         * may wait on an asynchronous getCloudNum reply.
         */
        @Override
        public void onSuccess() {
            LogUtil.w(TAG, "onSuccess");
            checkCloudNum();
        }

        @Override
        public void onWait() {
            LogUtil.w(TAG, "onWait");
            for (ISyncCallback upperCallback : mUpperCallbackList) {
                upperCallback.onWait();
            }
        }

        // 移除服务监听及Aidl回调，清空上层回调
        public void releaseMultiFunctionServiceCallbackAndUpperCallback() {
            MultiFunctionService.getInstance().removeIBindServiceListener(mSyncBindServiceListener);
            MultiFunctionService.getInstance().removeISyncCallback(mAidlCallback);
            clearUpperCallbacks();
        }

        /**
         * With a pushed count above 0 it compares at once. Otherwise the cloud is queried at most
         * once per 24 hours per module. If the stored check time is within 86,400,000 ms of now
         * (either way, because of abs), success is reported directly. Otherwise now is stored and
         * getCloudNum is called; an error counts as plain success, and a missing or unreadable
         * cloud_data_num counts as 0.
         */
        private void checkCloudNum() {
            LogUtil.i(TAG, "checkCloudNum, mAfterCloudCount = " + mAfterCloudCount);
            if (mAfterCloudCount > 0) {
                checkLocalCacheNumIsEqual(mAfterCloudCount);
            } else {
                String spKey = "com.vivo.syncsdk.CHECK_NUM_TIME_" + mModuleId;
                long lastCheckTime = SdkSp.getInstance().getLong(spKey, 0);
                if (Math.abs(System.currentTimeMillis() - lastCheckTime) <= 24 * 60 * 60 * 1000) {
                    notifySyncSuc();
                    return;
                }
                // The time is saved before the query, so a failed query still counts as that day's
                // check.
                SdkSp.getInstance().putLong(spKey, System.currentTimeMillis());
                SyncSdk.getInstance().getCloudNum(mModuleId, new IQueryInfoCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        LogUtil.e(TAG, "getCloudNum  errorCode: " + errorCode + "  errorMsg: " + errorMsg);
                        notifySyncSuc();
                    }

                    @Override
                    public void onResult(JSONObject jsonObject) {
                        int cloudDataNum = 0;
                        if (jsonObject != null && jsonObject.has("cloud_data_num")) {
                            try {
                                cloudDataNum = jsonObject.getInt("cloud_data_num");
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "getCloudNum ", e);
                            }
                        }
                        checkLocalCacheNumIsEqual(cloudDataNum);
                    }
                });
            }
        }

        /**
         * The module's max-version cache is deleted, its stored counts removed and a check_cache
         * trace sent only when both counts are above 0 and differ by more than 10. For example,
         * cloud 120 against cache 105 differs by 15 and triggers it, while 120 against 112 does
         * not. A failed cache query counts as 0 and skips the check. Success is reported in every
         * case.
         */
        private void checkLocalCacheNumIsEqual(int cloudNum) {
            if (cloudNum > 0) {
                int localCacheNum = 0;
                try {
                    localCacheNum = SyncSdkDataBaseProvider.queryAllCacheCountWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "queryAllCacheCountWithoutDelete err ", e);
                }
                LogUtil.w(TAG, "cloudNum:" + cloudNum + "  localCacheNum: " + localCacheNum);
                LogToFileUtil.write("checkLocalCacheNumIsEqual cloudNum:" + cloudNum + "  localCacheNum: " + localCacheNum);
                if (localCacheNum > 0) {
                    if (Math.abs(localCacheNum - cloudNum) > 10) {
                        LogUtil.e(TAG, "checkLocalCacheNumIsEqual fail! CLEAR cache!");
                        try {
                            SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(), mModuleId);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "clearCloudMaxVersionCache err ", e);
                        }
                        clearModuleSp();
                        SyncController.getInstance().doTraceReportData(mModuleId, "check_cache", "1",
                                "cloudNum:" + cloudNum + "  localCacheNum: " + localCacheNum);
                    }
                }
            }
            notifySyncSuc();
        }

        /**
         * 同步成功后，通知上层回调并释放回调
         */
        private void notifySyncSuc() {
            // Listeners are copied before the release, because releasing empties
            // mUpperCallbackList. The running flag is cleared before they are called, so a
            // listener can start a new sync from onSuccess.
            resetFailCount();
            List<ISyncCallback> upperCallbacks = new CopyOnWriteArrayList<>(mUpperCallbackList);
            releaseMultiFunctionServiceCallbackAndUpperCallback();
            synchronized (ControllerTask.class) {
                mRuningStatus = false;
            }
            setDelayMsgWhenTaskOverBeforeCallback();
            for (ISyncCallback upperCallback : upperCallbacks) {
                upperCallback.onSuccess();
            }
        }

        /**
         * Removes both per-module local-count keys, so the next run starts without earlier count
         * records.
         */
        protected void clearModuleSp() {
            String spKey = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + mModuleId;
            SdkSp.getInstance().remove(spKey);
            spKey = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + mModuleId;
            SdkSp.getInstance().remove(spKey);
        }

    }


}
