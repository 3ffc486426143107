/*
 * Supplies local recording data to the cloud sync SDK and applies what the SDK sends back. Most
 * operations log their input and then hand the lists and callback to
 * SoundRecorderCloudSyncDataManager, which does the work and answers through the callback. The
 * methods cover comparison (getLocalCompareInfoList), content requests (getDataContent), applying
 * cloud changes (add, update, delete) and guid write-back (updateLocalCache). Progress stages are
 * posted to the data manager as state strings, with counts carried in a Bundle. The only instance
 * state is compareInfoListSize, which is written by the comparison and read only for logging.
 */
package app.cloudsync;

import android.os.Bundle;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.util.List;
import java.util.Map;

import app.cloudsync2.CloudSyncHelper;
import app.cloudsync2.CloudSyncSqliteHelper;

import com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager.SoundRecorderCloudSyncDataManager;

public class CloudSyncDataHandler implements IDataHandler {

    /**
     * 云同步对比返回的列表数量
     */
    private int compareInfoListSize;


    @Override
    public void add(List<DataContent> dataContentAddList, IDataOperationCallback<CommitResult> iDataAddCallback) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "add dataContentAddList="
                + FileUtils2.GSON.toJson(dataContentAddList));
        // A null or empty list is answered with error code 10708 through the callback, and nothing
        // is posted or downloaded; otherwise the item count is posted as
        // "download_file_from_cloud_num" before the download and insert starts.
        if (dataContentAddList == null || dataContentAddList.isEmpty()) {
            Logger.logError("SR/SoundrecorderCloudSyncDataHandlerImpl", "add dataContentAddList is null or isEmpty");
            iDataAddCallback.onError(10708,
                    "add dataContentAddList is null or isEmpty");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("download_file_from_cloud_num", dataContentAddList.size());
        SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState
                ("download_file_from_cloud", bundle);
        SoundRecorderCloudSyncDataManager.getInstance().startDownloadInsert
                (dataContentAddList, iDataAddCallback);
    }

    @Override
    public String checkPrecondition() {
        // A non-empty return carries the demo-mode explanation string from resources; otherwise an
        // empty string is returned.
        if (GlobalUtils.isDemoMode()) {
            return AppFeature.getInstance().getString(R.string.sound_recorder_demo_exp);
        }
        return "";
    }

    @Override
    public void clearGuidFromLocal(List<Long> localIdClearGuidList) {
//   暂时未使用
    }

    @Override
    public void deduplicate(Map<String, List<LocalCompareInfo>> compareInfoMap) {
    }

    @Override
    public void delete(List<String> localIdDeleteList, List<CacheData> needDeleteCacheList, IDataOperationCallback<CommitResult> iDataDeleteCallback) {
        // localIdDeleteList must be non-null, since its size is read before the list and callback
        // are handed to deleteLocalData.
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "delete localIdDeleteList="
                + FileUtils2.GSON.toJson(localIdDeleteList));
        Bundle bundle = new Bundle();
        bundle.putInt("size",
                localIdDeleteList.size());
        SoundRecorderCloudSyncDataManager.getInstance().deleteLocalData
                (localIdDeleteList, iDataDeleteCallback);
    }

    @Override
    public void doServerDeduplicateCallback(int code, boolean receive, int i2, String originCode) {
    }

    @Override
    public void getDataContent(List<LocalCompareInfo> compareInfoList, IDataOperationCallback<DataContent> iDataGetDataContentCallback, boolean isTwo) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getDataContent needContentHash=" + isTwo);
        // As in add, a null or empty list is rejected through the callback, here with code 10707,
        // and nothing is stored.
        if (compareInfoList == null || compareInfoList.isEmpty()) {
            Logger.logError("SR/SoundrecorderCloudSyncDataHandlerImpl", "getDataContent compareInfoList is null or isEmpty");
            iDataGetDataContentCallback.onError(10707,
                    "getDataContent compareInfoList is null or isEmpty");
            return;
        }
        // Lists over 50 entries are logged only by count, so the JSON dump is limited to at most
        // 50 items.
        if (compareInfoList.size() > 50) {
            Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getDataContent compareInfoList="
                    + compareInfoList.size());
        } else {
            Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getDataContent compareInfoList="
                    + FileUtils2.GSON.toJson(compareInfoList));
        }

        // The compare list is stored on the data manager first; then dataContentToCloud is called
        // with the callback and the isTwo flag, which is logged as needContentHash.
        SoundRecorderCloudSyncDataManager.getInstance().setCompareInfoList(compareInfoList);
        SoundRecorderCloudSyncDataManager.getInstance().dataContentToCloud
                (iDataGetDataContentCallback, isTwo);
    }

    @Override
    public void getLocalCompareInfoList(IDataOperationCallback<LocalCompareInfo> iDataGetLocalCompareInfoCallback, boolean isTwo) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getLocalCompareInfoList needContentHash=" + isTwo);
        SoundRecorderCloudSyncDataManager.getInstance().
                postCloudSyncState("cloud_dalvetec_compare", null);
        // shouldStopSync receives the callback too. When it returns true, this method returns
        // early, no comparison runs, and compareInfoListSize keeps its previous value.
        boolean criticalValueStopSynchronizing = CloudSyncHelper.getInstance().shouldStopSync
                (iDataGetLocalCompareInfoCallback);
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getLocalCompareInfoList criticalValueStopSynchronizing="
                + criticalValueStopSynchronizing);
        if (criticalValueStopSynchronizing) {
            return;
        }
        // The count returned here is kept only so getLocalCount can log it next to the database
        // record count.
        compareInfoListSize = SoundRecorderCloudSyncDataManager.getInstance().
                fullDataCompareInfoToCloud(isTwo, iDataGetLocalCompareInfoCallback);
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getLocalCompareInfoList mCompareInfoListSize="
                + compareInfoListSize);
    }

    @Override
    public int getLocalCount() {
        // The result comes from CloudSyncSqliteHelper, not from compareInfoListSize. For example,
        // after a comparison of 12 items with 10 records stored, 10 is returned and both numbers
        // are logged.
        int count = CloudSyncSqliteHelper.getInstance().getRecordCount();
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getLocalCount mCompareInfoListSize="
                + compareInfoListSize + ", numberOfAudios=" + count);
        return count;
    }

    @Override
    public void notifyUpdateCloudData(List<LocalCompareInfo> addItems, List<LocalCompareInfo> updateItems, List<CacheData> deleteItems) {
        // All three lists must be non-null, since their sizes are read for logging; only the add
        // count is posted, under "upload_file_to_cloud_num".
        Logger.info("SR/SoundrecorderCloudSyncDataHandlerImpl", "notifyUpdateCloudData addsize: " + addItems.size()
                + "  ,  updatesize: " + updateItems.size()
                + "  ,  deletesize: " + deleteItems.size());
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "notifyUpdateCloudData addItems=" + FileUtils2.GSON.toJson(addItems));
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "notifyUpdateCloudData updateItems=" + FileUtils2.GSON.toJson(updateItems));
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "notifyUpdateCloudData deleteCaches=" + FileUtils2.GSON.toJson(deleteItems));
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "notifyUpdateCloudData totalSize=" + (addItems.size() + updateItems.size() + deleteItems.size()));
        Bundle bundle = new Bundle();
        bundle.putInt("upload_file_to_cloud_num",
                addItems.size());
        SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState
                ("upload_file_to_cloud", bundle);
    }


    @Override
    public void update(List<DataContent> dataContentUpdateList, IDataOperationCallback<CommitResult> iDataUpdateCallback) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "update dataContentUpdateList="
                + FileUtils2.GSON.toJson(dataContentUpdateList));
        // Unlike add, no empty check is made here; the list and callback go straight to
        // updateLocalData.
        SoundRecorderCloudSyncDataManager.getInstance().
                updateLocalData(dataContentUpdateList, iDataUpdateCallback);
    }

    @Override
    public void updateLocalCache(List<CacheData> addCacheDataList, List<CacheData> updateCacheDataList, List<CacheData> deleteCacheDataList) {
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "updateLocalCache cacheDataList="
                + FileUtils2.GSON.toJson(addCacheDataList));
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "updateLocalCache cacheDataList2="
                + FileUtils2.GSON.toJson(updateCacheDataList));
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "updateLocalCache cacheDataList3="
                + FileUtils2.GSON.toJson(deleteCacheDataList));
        // Only the add list is applied: each entry's guid is written to the row with its local id,
        // and a false result is logged without stopping the loop. The update and delete lists are
        // only logged.
        if (!addCacheDataList.isEmpty()) {
            for (int i = 0; i < addCacheDataList.size(); i++) {
                CacheData data = addCacheDataList.get(i);
                boolean updateGidToTable = MediaRecordRelatedInfoSqliteHelper.getInstance().updateGidByLocalId
                        (data.getLocalId(), data.getGuid());
                Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "updateLocalCache updateGidToTable="
                        + updateGidToTable);
            }
        }
    }


    /**
     * Returns the same fixed sync type and module id as CloudSyncCallback.
     */
    @Override
    public int getSyncType() {
        int syncType = 1;
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getSyncType SyncType=" + syncType);
        return syncType;
    }

    @Override
    public int getModuleId() {
        int moduleId = 38;
        Logger.debugTagged("SR/SoundrecorderCloudSyncDataHandlerImpl", "getModuleId ModuleId=" + moduleId);
        return moduleId;
    }


}
