/*
 * Shared base for the sync steps of one module, which run in sequence through a SyncTaskChain:
 * each subclass implements execute, and next pulls the following task from the chain, or, when the
 * chain is empty, clears the open-switch flag and reports success. Subclasses use the helpers here
 * to merge cloud changes into the local cache table and then record the cloud max version, to
 * check commit results and local or cloud duplicates, and to ask the server for deduplication
 * under a per-day quota. Per-module counters and flags live in SdkSp under keys suffixed with the
 * module id, so every task built for the same module reads and writes the same values.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.database.SyncSdkDataBaseProvider;
import com.evmerel.cloud.syncsdk.exception.SdkUuidNullException;
import com.evmerel.cloud.syncsdk.exception.SyncSdkUpdateCacheException;
import com.evmerel.cloud.syncsdk.exception.SyncSdkUpdateDataVersionException;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.DataVersionDataBase;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 同步任务基类
 */
public abstract class BaseSyncTask {
    /**
     * Log tag shared by all subclasses, so their output can be filtered together.
     */
    private static final String TAG = "SyncTask";

    protected int mModuleId;
    protected int mTaskType;
    protected SyncTaskChain mSyncTaskChain;
    /**
     * Computed once in the constructor as the module config's content-hash flag ANDed with the
     * isFirst argument; it is true only when both are true.
     */
    protected boolean mIsFirstAndNeedContentHash; //是否首次同步且需要contentHash
    /**
     * Where the sync was triggered from; the value 3, which the comment in notifyServerDeduplicate
     * ties to a server notice, lifts the daily dedup quota.
     */
    protected int mSyncSource;

    /**
     * Overload with no guid list: it passes null through to the quota-checked version.
     */
    protected void notifyServerDeduplicate(IDataResultCallback<Boolean> dataResultCallback) {
        notifyServerDeduplicate(null, dataResultCallback);
    }

    /**
     * 通知服务器去重，每个模块每天限制20次，每天清零一次
     *
     * @param guidList
     */
    protected void notifyServerDeduplicate(List<Long> guidList, IDataResultCallback<Boolean> dataResultCallback) {
        // Both keys end in the module id, so every module has its own window start time and
        // counter.
        final String moduleTimeSp = "com.vivo.syncsdk.NOTIFY_SERVER_DEDUPLICATE_TIME_" + mModuleId;
        final String moduleCountSp = "com.vivo.syncsdk.NOTIFY_SERVER_DEDUPLICATE_COUNT_" + mModuleId;
        // A missing time reads as 0, which is more than a day in the past, so the first call for a
        // module always opens a new window.
        long time = SdkSp.getInstance().getLong(moduleTimeSp, 0);
        int count = SdkSp.getInstance().getInt(moduleCountSp, 0);

        //来源于服务端通知时不限制次数
        if (mSyncSource == 3) {
            SyncController.getInstance().doServerDeduplicate(mModuleId, guidList, dataResultCallback);
        } else {
            // 86400000 ms is 24 hours. Math.abs makes a clock moved backwards by more than a day
            // also start a new window. Starting a window stores count 1, because the call made
            // here already uses one slot.
            if (Math.abs(System.currentTimeMillis() - time) > 86400000L) {
                SdkSp.getInstance().putLong(moduleTimeSp, System.currentTimeMillis());
                SdkSp.getInstance().putInt(moduleCountSp, 1);
                SyncController.getInstance().doServerDeduplicate(mModuleId, guidList, dataResultCallback);
            } else {
                // Within the window the counter goes up before the request is sent. Example: a
                // stored count of 19 becomes 20 and the call proceeds; with 20 stored, the next
                // call in the same window falls through to the refusal below.
                if (Math.abs(System.currentTimeMillis() - time) <= 86400000L
                        && count < 20) {
                    SdkSp.getInstance().putInt(moduleCountSp, count + 1);
                    SyncController.getInstance().doServerDeduplicate(mModuleId, guidList, dataResultCallback);
                } else {
                    String msg = "no need do server dedup! " + time;
                    LogToFileUtil.write(msg);
                    LogUtil.i(TAG, msg);

                    // Refusal is reported through the callback rather than an exception: result
                    // false, code -1, so callers always get exactly one callback on this path.
                    dataResultCallback.onResult(false, -1, "no need do.");
                }
            }
        }
    }

    public BaseSyncTask(int moduleId, int taskType, @NonNull SyncTaskChain syncTaskChain, boolean isFirst, int syncSource) {
        mModuleId = moduleId;
        mTaskType = taskType;
        mSyncTaskChain = syncTaskChain;
        mIsFirstAndNeedContentHash = SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash() & isFirst;
        mSyncSource = syncSource;
    }

    /**
     * Matches one cloud entry against the remaining local cache rows. For each row, a guid match
     * is tried before a localId match, and the first row that matches either way stops the search.
     * The entry is queued for update only when it differs by equals, in updateCache for a guid
     * match or in updateCacheByLocalId for a localId match. The matched row is removed from
     * cacheFromLocal so it can't match a later cloud entry. Returns false when nothing matched,
     * when the list is empty or when the cloud guid is negative, which makes the caller insert the
     * entry instead.
     */
    private boolean findLocalCacheToUpdate(CacheData cacheFromCloud, List<CacheData> cacheFromLocal,
                                           List<CacheData> updateCache, List<CacheData> updateCacheByLocalId) {
        boolean found = false;
        CacheData toRemove = null;
        if (cacheFromCloud != null && cacheFromCloud.getGuid() >= 0 && !CollectionUtils.isEmpty(cacheFromLocal)) {
            for (CacheData tmpCache : cacheFromLocal) {
                if (cacheFromCloud.getGuid() == tmpCache.getGuid()) {
                    if (!cacheFromCloud.equals(tmpCache)) {
                        updateCache.add(cacheFromCloud);
                    }
                    toRemove = tmpCache;
                    break;
                }

                if (!TextUtils.isEmpty(cacheFromCloud.getLocalId())
                        && cacheFromCloud.getLocalId().equals(tmpCache.getLocalId())) {
                    if (!cacheFromCloud.equals(tmpCache)) {
                        updateCacheByLocalId.add(cacheFromCloud);
                    }
                    toRemove = tmpCache;
                    break;
                }
            }
            if (toRemove != null) {
                cacheFromLocal.remove(toRemove);
                found = true;
            }
        }
        return found;
    }

    /**
     * Factory methods return the concrete task types, so callers can build a chain without calling
     * the constructors directly.
     */
    public static CloudToLocalTask getCloudToLocalTask(int moduleId, SyncTaskChain syncTaskChain, boolean isFirst, boolean isNeedContentHash, int syncSource) {
        return new CloudToLocalTask(moduleId, syncTaskChain, isFirst, isNeedContentHash, syncSource);
    }

    /**
     * Count of cache rows not marked deleted; any query exception is printed and counted as 0.
     */
    private int getLocalCacheCount() {
        try {
            return SyncSdkDataBaseProvider.queryAllCacheCountWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static LocalToCloudTask getLocalToCloudTask(int moduleId, SyncTaskChain syncTaskChain, boolean isFirst, int syncSource) {
        return new LocalToCloudTask(moduleId, syncTaskChain, isFirst, syncSource);
    }

    /**
     * Defaults to true, so a module whose push result was never recorded reads as successful until
     * setPushDataSpTag stores false.
     */
    public static boolean getPushDataIsSuc(int moduleId) {
        final String key = "com.vivo.syncsdk.MODULE_PUSHDATA_SUC_" + moduleId;
        return SdkSp.getInstance().getBoolean(key, true);
    }

    /**
     * Returns def both when the map is null and when the key is absent or maps to null.
     */
    private int getValueDefault(Map<String, Integer> map, String key, int def) {
        if (map == null) {
            return def;
        }

        Integer temp = map.get(key);
        return temp != null ? temp : def;
    }

    /**
     * Hands the cache changes to the module's data handler, if one is registered; without a
     * handler the changes are only kept in the database.
     */
    private void notifyDataHandlerUpdateLocalCache(List<CacheData> insertCache, List<CacheData> updateCache, List<CacheData> deleteCache) {
        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler != null) {
            LogUtil.i(TAG, "notify DataHandler UpdateLocalCache");
            dataHandler.updateLocalCache(insertCache, updateCache, deleteCache);
        }
    }

    /**
     * Stores the handler's current local count as the baseline that isNeededCheckLocalRepeat
     * compares against. If the handler throws, the old baseline is kept.
     */
    protected static void setCurrSpLocalCountWhenDeduplicate(int moduleId) {
        String tag = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + moduleId;

        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(moduleId);
        if (dataHandler != null) {
            try {
                int count = dataHandler.getLocalCount();
                SdkSp.getInstance().putInt(tag, count);
                String msg = "get localcount: " + count;
                LogToFileUtil.write(msg);
                LogUtil.i(TAG, msg);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    protected static void setPushDataSpTag(boolean isSuc, int moduleId) {
        final String key = "com.vivo.syncsdk.MODULE_PUSHDATA_SUC_" + moduleId;
        SdkSp.getInstance().putBoolean(key, isSuc);
    }

    /**
     * Returns null when the lists are acceptable or when either one is empty. Otherwise it returns
     * a text describing the first problem found: sizes that differ, then per result an empty
     * localId or a guid of 0 or below.
     */
    protected String checkCommitResultIllegal(List<CommitResult> commitResultList, List<DataContent> dataContentList) {
        if (CollectionUtils.isEmpty(commitResultList) || CollectionUtils.isEmpty(dataContentList)) {
            return null;
        }

        if (commitResultList.size() != dataContentList.size()) {
            LogUtil.w(TAG, "two sizes not equal.");
            return "cr dc size not equal , cr:" + commitResultList.size() + " dc:" + dataContentList.size();
        }

        for (CommitResult tmp : commitResultList) {
            if (TextUtils.isEmpty(tmp.getLocalId())) {
                LogUtil.w(TAG, "localId is null.");
                return "localId is null, guid:" + tmp.getGuid();
            }

            // A guid of zero or below counts as missing here, the same as an empty localId.
            if (tmp.getGuid() <= 0){
                LogUtil.w(TAG, "guid is null.");
                return "guid is null, localid:" + tmp.getLocalId();
            }
        }

        return null;
    }

    /**
     * 同步云端调过来的差异数据,检查localId是否重复
     *
     * @param localCompareInfoList
     * @return
     */
    protected boolean checkLocalIdRepeat(List<LocalCompareInfo> localCompareInfoList) {
        //同步云端调过来的差异数据,检查localId是否重复
        if (!CollectionUtils.isEmpty(localCompareInfoList)) {
            // Duplicates are found with a plain list scan. Because ArrayList.contains uses equals,
            // two null localIds also count as a repeat. The method stops with false at the first
            // repeat and returns true for a null or empty input.
            List<String> tmpList = new ArrayList<>();

            for (LocalCompareInfo tmp : localCompareInfoList) {
                LogUtil.d(TAG, "localCompareInfo:" + tmp.getLocalId());

                if (tmpList.contains(tmp.getLocalId())) {
                    LogToFileUtil.write("localid repeat!! localId: " + tmp.getLocalId());
                    return false;
                }

                tmpList.add(tmp.getLocalId());
            }
        }

        return true;
    }

    /**
     * Only runs when the module needs content hashes. Any duplicate found clears the cache, data
     * version and module SP first, and then the handler is asked to repair the local data.
     */
    protected boolean checkLocalRepeatAndDedup(List<LocalCompareInfo> localCompareInfoList) {
        boolean isDel = false;

        if (CollectionUtils.isEmpty(localCompareInfoList) || !SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
            return isDel;
        }

        Set<Long> guidFromLocalSet = new HashSet<>();
        Set<Long> dupGuidSet = new HashSet<>();
        Map<String, List<LocalCompareInfo>> dupLocalMap = new HashMap<>();

        for (LocalCompareInfo local : localCompareInfoList) {
            long guidFromLocal = local.getGuidFromLocal();
            // guid重复的不能超过一个
            if (guidFromLocal > 0 && !guidFromLocalSet.add(guidFromLocal)) {
                dupGuidSet.add(guidFromLocal);
                LogToFileUtil.write("dup guidFromLocal: " + guidFromLocal);
            }

            // Entries are grouped by content hash and local version joined as strings; two entries
            // with the same pair fall into one group.
            String key = local.getContentHash() + local.getLocalVersion();
            if (dupLocalMap.containsKey(key)) {
                List<LocalCompareInfo> value = dupLocalMap.get(key);
                if (value != null) {
                    value.add(local);
                    LogToFileUtil.write("dup local: " + local.getLocalId());
                }
            } else {
                List<LocalCompareInfo> value = new ArrayList<>(Collections.singletonList(local));
                dupLocalMap.put(key, value);
            }
        }

        // 只保留有重复的条目
        Iterator<Map.Entry<String, List<LocalCompareInfo>>> iterator = dupLocalMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<LocalCompareInfo>> entry = iterator.next();
            List<LocalCompareInfo> value = entry.getValue();
            if (value.size() <= 1) {
                iterator.remove();
            }
        }

        // Clearing happens before the handler is called, so the next sync starts from an empty
        // cache whether or not a handler exists.
        if (!CollectionUtils.isEmpty(dupGuidSet) || dupLocalMap.size() > 0) {
            clearCacheAndDataVersionAndModuleSp("check local dup, dupGuids:" + CollectionUtils.getSize(dupGuidSet) +
                    " , dupLocal:" + dupLocalMap.size());
            isDel = true;
        }

        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        // 如果guid重复，清除本地的guid
        if (!CollectionUtils.isEmpty(dupGuidSet)) {
            if (SyncSdk.getInstance().isDebug()) {
                for (long tmpGuid : dupGuidSet) {
                    LogUtil.e(TAG, "dup guidFromLocal: " + tmpGuid);
                }
            }
            LogUtil.w(TAG, "duplicate local guid.");
            if (dataHandler != null) {
                String msg = "call clearGuidFromLocal size: " + dupGuidSet.size();
                LogToFileUtil.write(msg);
                LogUtil.i(TAG, msg);

                // The set is copied into a new list because the handler takes a List.
                dataHandler.clearGuidFromLocal(new ArrayList<>(dupGuidSet));
            }
        }

        if (dupLocalMap.size() > 0) {
            LogUtil.w(TAG, "duplicate local contentHash.");
            if (dataHandler != null) {
                String msg = "call deduplicate size: " + dupLocalMap.size();
                LogToFileUtil.write(msg);
                LogUtil.i(TAG, msg);

                dataHandler.deduplicate(dupLocalMap);
            }
        }

        return isDel;
    }

    /**
     * 增、改，不查询本地的查重
     *
     * @param cacheFromCloud
     * @return
     */
    protected boolean checkOnlyCloudRepeat(List<CacheData> cacheFromCloud) {
        // Only operation types 1 and 2 are checked, which the Javadoc names as add and modify.
        // Duplicate keys use the same content hash plus local version format as
        // checkLocalRepeatAndDedup.
        if (!CollectionUtils.isEmpty(cacheFromCloud) && SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()) {
            int dupCount = 0;
            boolean isDel = false;
            Set<String> set = new HashSet<>();
            for (CacheData cacheData : cacheFromCloud) {
                if (cacheData.getOperationType() == 1 ||
                        cacheData.getOperationType() == 2) {
                    String key = cacheData.getContentHash() + cacheData.getLocalVersion();
                    if (set.contains(key)) {
                        // In debug builds every duplicate is counted and the result is returned
                        // after the loop. Otherwise the method returns true at the first
                        // duplicate, so the count below is logged only when there are no
                        // duplicates or in debug.
                        if (SyncSdk.getInstance().isDebug()) {
                            dupCount++;
                            if (!isDel) {
                                isDel = true;
                            }
                        } else {
                            LogUtil.w(TAG, "checkOnlyCloudRepeat cacheFromCloud dup !!!");
                            LogToFileUtil.write("checkOnlyCloudRepeat cacheFromCloud dup !!!");
                            return true;
                        }
                    }

                    set.add(key);
                }
            }

            String msg = "checkOnlyCloudRepeat cacheFromCloud dup count: " + dupCount;
            LogUtil.w(TAG, msg);
            LogToFileUtil.write(msg);

            return isDel;
        }

        return false;
    }

    /**
     * Deletes both the cloud max version row and the module's data cache, then removes the
     * module's SP counters and sends a clear_cache trace carrying the operation text. A database
     * failure is logged but does not stop the SP clear or the trace.
     */
    protected void clearCacheAndDataVersionAndModuleSp(String operation) {
        String msg = "clear cache and dataversion and sp";
        LogToFileUtil.write(msg);
        LogUtil.i(TAG, msg);
        //clear cache and dataversion
        try {
            SyncSdkDataBaseProvider.deleteCloudMaxVersionCache(SyncSdk.getInstance().getContext(), mModuleId);
            SyncSdkDataBaseProvider.deleteDataCache(SyncSdk.getInstance().getContext(), mModuleId);
        } catch (Exception e) {
            e.printStackTrace();
            LogToFileUtil.write("clear cache ex: " + e.getMessage());
        }

        //clear module sp
        clearModuleSp();

        SyncController.getInstance().doTraceReportData(mModuleId, "clear_cache", "1", operation);
    }

    /**
     * Unlike clearCacheAndDataVersionAndModuleSp, this keeps the cache rows and writes a max
     * version of 0 rather than deleting the row, so the next pull starts from version 0.
     */
    protected void clearCloudMaxVersionCacheAndModuleSp() {
        String msg = "clear dataversion and sp";
        LogToFileUtil.write(msg);
        LogUtil.i(TAG, msg);

        //clear dataversion
        try {
            updateCloudMaxVersion(0);
        } catch (Exception e) {
            e.printStackTrace();
            LogToFileUtil.write("clear dataversion ex: " + e.getMessage());
        }

        //clear module sp
        clearModuleSp();
    }

    /**
     * Removing the CHECK_REPEAT count makes isNeededCheckLocalRepeat read -1 next time and so
     * return true, which forces a local repeat check on the next sync.
     */
    protected void clearModuleSp() {
        String key = "com.vivo.syncsdk.SYNC_SUC_CUR_LOCAL_COUNT_" + mModuleId;
        SdkSp.getInstance().remove(key);

        key = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + mModuleId;
        SdkSp.getInstance().remove(key);
    }

    public abstract void execute();

    /**
     * Reads the stored sync failure count for this module, or 0 if none has been stored.
     */
    protected int getFailCount() {
        String key = "com.vivo.syncsdk.SYNC_FAIL_COUNT_" + mModuleId;
        return SdkSp.getInstance().getInt(key, 0);
    }

    public int getModuleId() {
        return mModuleId;
    }

    public int getTaskType() {
        return mTaskType;
    }

    /**
     * Returns true when the module supports the check and either no positive baseline is stored or
     * the local count grew by more than 50 since the baseline. Example: a baseline of 100 and a
     * current count of 151 give true; 150 gives false.
     */
    protected boolean isNeededCheckLocalRepeat() {
        if (!SyncSdk.getInstance().getConfig(mModuleId).isSupportCheckLocalRepeat()) {
            return false;
        }

        String tag = "com.vivo.syncsdk.CHECK_REPEAT_CUR_LOCAL_COUNT_" + mModuleId;
        int lastCount = SdkSp.getInstance().getInt(tag, -1);
        LogUtil.d(TAG, "module(" + mModuleId + ") last local count : " + lastCount);
        // Both a missing key (read as -1) and a stored 0 force the check.
        if (lastCount <= 0) {
            return true;
        }

        IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler != null) {
            try {
                int currCount = dataHandler.getLocalCount();
                if (currCount - lastCount > 50) {
                    return true;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 下一个任务
     */
    public void next() {
        // poll takes the next task off the chain, and its execute runs on this call stack, so the
        // chain moves forward only when a task calls next.
        BaseSyncTask task = mSyncTaskChain.poll();
        if (task != null) {
            task.execute();
        } else {
            // An empty chain means the whole sequence for this module has finished: the chain
            // accepts new tasks again, the open-switch flag is removed and success is reported
            // once.
            mSyncTaskChain.resetAllowAddTask();
            //清空open开通标识
            String key = "com.vivo.syncsdk.OPEN_SWITCH_TAG" + mModuleId;
            SdkSp.getInstance().remove(key);

            SyncController.getInstance().reportSyncProgressSuc(mModuleId);

            LogUtil.i(TAG, "*****************module: " + mModuleId + " Sync Success *****************");
        }
    }

    protected void reportSyncProgressFail(int errorCode, String msg) {
        SyncController.getInstance().reportSyncProgressFail(mModuleId, errorCode, msg);
    }

    /**
     * A negative version is logged and ignored without an exception. A missing account uuid throws
     * before any database write. The row is updated first and inserted only when no row was
     * updated; more than one updated row throws SyncSdkUpdateDataVersionException.
     */
    protected void updateCloudMaxVersion(long cloudMaxVersion) throws SdkUuidNullException, SyncSdkUpdateDataVersionException {
        if (cloudMaxVersion < 0) {
            LogUtil.e(TAG, "cloudMaxVersion is invalid!");
            return;
        }

        String uuid = SyncController.getInstance().getAccountUuid();
        if (TextUtils.isEmpty(uuid)) {
            throw new SdkUuidNullException("uuid is null");
        }

        LogUtil.d(TAG, "updateCloudMaxVersion cloudMaxVersion: " + cloudMaxVersion);
        DataVersionDataBase dataVersionDataBase = new DataVersionDataBase();
        dataVersionDataBase.setUuid(uuid);
        dataVersionDataBase.setCloudMaxVersion(cloudMaxVersion);
        dataVersionDataBase.setModule(mModuleId);
        int updateCount = SyncSdkDataBaseProvider.updateDataVersionTable(SyncSdk.getInstance().getContext(), dataVersionDataBase);
        LogUtil.d(TAG, "updateCloudMaxVersion count: " + updateCount);
        if (updateCount == 1) {
            String msg = "updateCloudMaxVersion: " + cloudMaxVersion + " success!";
            LogUtil.i(TAG, msg);
            LogToFileUtil.write(msg);
        } else if (updateCount == 0) {
            long id = SyncSdkDataBaseProvider.insertDataVersionTable(SyncSdk.getInstance().getContext(), dataVersionDataBase);
            String msg = "InsertCloudMaxVersion: " + cloudMaxVersion + " success! id:" + id;
            LogUtil.i(TAG, msg);
            LogToFileUtil.write(msg);
        } else {
            String msg = "update CloudMaxVersion count error! count: " + updateCount + " , cloudMaxVersion: " + cloudMaxVersion;
            LogToFileUtil.write(msg);
            throw new SyncSdkUpdateDataVersionException(msg);
        }
    }

    /**
     * Sorts each cloud entry into insert, update by guid, update by localId or delete, writes each
     * batch to the cache table, compares row counts before and after, notifies the data handler,
     * and only then records cloudMaxVersion. Because the version is written last, an exception
     * thrown by a batch check leaves the stored version where it was. An empty cloud list skips
     * straight to the version update.
     */
    protected void updateLocalCache(List<CacheData> cacheFromCloud, long cloudMaxVersion) throws SdkUuidNullException, SyncSdkUpdateCacheException, SyncSdkUpdateDataVersionException {
        if (!CollectionUtils.isEmpty(cacheFromCloud)) {
            List<CacheData> cacheFromLocal = SyncSdkDataBaseProvider.queryAllCacheWithoutDelete(SyncSdk.getInstance().getContext(), mModuleId);
            List<CacheData> insertCache = new ArrayList<>();
            List<CacheData> updateCache = new ArrayList<>();
            List<CacheData> updateCacheByLocalId = new ArrayList<>();
            List<CacheData> deleteCache = new ArrayList<>();

            for (CacheData tmp : cacheFromCloud) {
                // Operation type 3 is treated as a delete; its localId is cleared before it is
                // queued for batchDeleteCacheTable.
                if (tmp.getOperationType() == 3) {
                    tmp.setLocalId(null);
                    deleteCache.add(tmp);
                } else {
                    // A non-delete entry without a localId can't be matched or stored, so it is
                    // skipped and never reaches the handler.
                    if (TextUtils.isEmpty(tmp.getLocalId())) {
                        LogUtil.e(TAG, "guid:" + tmp.getGuid() + "  , but localId is empty!");
                        continue;
                    }

                    // cacheFromLocal shrinks as matches are removed, so two cloud entries never
                    // update the same local row.
                    if (!findLocalCacheToUpdate(tmp, cacheFromLocal, updateCache, updateCacheByLocalId)) {
                        insertCache.add(tmp);
                    }
                }
            }

            String insert = " ,insert: " + insertCache.size();
            String update = " ,update: " + updateCache.size();
            String updateByLocalId = " ,update by localId: " + updateCacheByLocalId.size();
            String delete = " ,delete: " + deleteCache.size();
            String msg = "local cache" + insert + update + updateByLocalId + delete;
            LogUtil.i(TAG, msg);

            int beforeCount = getLocalCacheCount();

            if (!CollectionUtils.isEmpty(insertCache)) {
                List<Long> retList = SyncSdkDataBaseProvider.batchCacheInsert(SyncSdk.getInstance().getContext(), mModuleId, insertCache);
                //判断是否都执行成功
                if (!CollectionUtils.isEmpty(retList) && retList.size() == insertCache.size()) {
                    for (long ret : retList){
                        if (ret <= 0){
                            throw new SyncSdkUpdateCacheException("batch insert cache table ERROR!");
                        }
                    }
                }
            }

            if (!CollectionUtils.isEmpty(updateCache)) {
                List<Long> retList = SyncSdkDataBaseProvider.batchUpdateCacheTable(SyncSdk.getInstance().getContext(), mModuleId, updateCache);
                //判断是否都执行成功
                if (!CollectionUtils.isEmpty(retList) && retList.size() == updateCache.size()) {
                    for (long ret : retList){
                        if (ret <= 0){
                            throw new SyncSdkUpdateCacheException("batch update cache table ERROR!");
                        }
                    }
                }
            }

            if (!CollectionUtils.isEmpty(updateCacheByLocalId)) {
                List<Long> retList = SyncSdkDataBaseProvider.batchUpdateCacheTableByLocalId(SyncSdk.getInstance().getContext(), updateCacheByLocalId);
                //判断是否都执行成功
                if (!CollectionUtils.isEmpty(retList) && retList.size() == updateCacheByLocalId.size()) {
                    for (long ret : retList){
                        if (ret <= 0){
                            throw new SyncSdkUpdateCacheException("batch update cache table by localId ERROR!");
                        }
                    }
                }
            }

            // Delete results are not checked; they are only logged in debug builds.
            if (!CollectionUtils.isEmpty(deleteCache)) {
                List<Long> retList = SyncSdkDataBaseProvider.batchDeleteCacheTable(SyncSdk.getInstance().getContext(), mModuleId, deleteCache);
                if (!CollectionUtils.isEmpty(retList) && SyncSdk.getInstance().isDebug()) {
                    for (long tmp : retList) {
                        LogUtil.e(TAG, "delete cache! id: " + tmp);
                    }
                }
            }

            int afterCount = getLocalCacheCount();
            String before = "local cache beforeCount:" + beforeCount;
            String after = " ,afterCount:" + afterCount;
            msg = before + after + insert + update + updateByLocalId + delete;
            LogToFileUtil.write(msg);
            LogUtil.i(TAG, msg);

            // Updates should leave the row count unchanged, so the count should move by inserts
            // minus deletes. Example: before 10, 3 inserts and 1 delete should give 12; any other
            // count sends an up_cache trace with the log text but does not stop the method.
            if (afterCount - beforeCount != (insertCache.size() - deleteCache.size())) {
                SyncController.getInstance().doTraceReportData(mModuleId, "up_cache", "1", msg);
            }

            // The handler receives the insert, guid-matched update and delete lists; the
            // localId-matched updates are not passed here.
            notifyDataHandlerUpdateLocalCache(insertCache, updateCache, deleteCache);
        } else {
            LogUtil.i(TAG, "no need update LOCAL CACHE!!!");
        }

        // Runs on both branches, so the version is saved even when the cloud sent no changes.
        updateCloudMaxVersion(cloudMaxVersion);
    }

}
