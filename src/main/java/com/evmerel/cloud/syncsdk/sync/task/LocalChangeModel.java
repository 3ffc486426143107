/*
 * Gathers one module's local add, update and delete change records and turns them into upload
 * batches. The records are flattened into a single list in the order of the module's configured
 * data classes, then handed out one batch at a time. Each batch is split by operation type. Add
 * and update records get their content loaded through the module's data handler and checked, in
 * that order, before the combined batch goes to the caller; delete records are passed on without
 * content. The required order is: setters, then buildList, then repeated getBatchUploadCloudData
 * calls. The mIndex cursor and the file-ID map carry over from one call to the next.
 */
package com.evmerel.cloud.syncsdk.sync.task;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.evmerel.cloud.syncsdk.sync.callback.DataOperationCallback;
import com.evmerel.cloud.syncsdk.sync.controller.SyncController;
import com.evmerel.cloud.syncsdk.util.CollectionUtils;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalChangeModel {
    private static final String TAG = "LocalChangeModel";
    /**
     * Change records grouped by data class; the setters supply them and buildList reads them once
     * and then drops them.
     */
    private Map<Integer, List<UploadCloudDataModel>> mAddMap;
    private Map<Integer, List<UploadCloudDataModel>> mDeleteMap;
    private Map<Integer, List<UploadCloudDataModel>> mUpdateMap;
    private int mModuleId;
    /**
     * These three lists hold the current batch split by type. They are replaced for each batch,
     * and the asynchronous step callbacks read them later, so one batch's chain must finish before
     * the next call starts.
     */
    private List<UploadCloudDataModel> mAddItems; // need query data from DB
    private List<UploadCloudDataModel> mUpdateItems; // need query data from DB
    private List<UploadCloudDataModel> mDeleteItems;

    /**
     * Start index of the next batch in mToUploadDataList. It is never reset, so each instance
     * walks the list only once, and after the last batch it can point past the end.
     */
    private int mIndex = 0;
    private List<UploadCloudDataModel> mToUploadDataList;
    /**
     * Maps each file ID to the local ID of the record that claimed it first. It lives as long as
     * this object, so a clash is caught even when the two records fall in different batches.
     */
    private HashMap<String, String> mFileIdLocalIdMap = new HashMap<>();

    public LocalChangeModel(int moduleId) {
        mModuleId = moduleId;

    }

    /**
     * For each data class in configured order, appends that class's adds, then its updates, then
     * its deletes. Example: classes [A, B] give addsA, updatesA, deletesA, addsB, updatesB,
     * deletesB. Data classes missing from the configuration are never uploaded.
     */
    public void buildList() {
        mToUploadDataList = new ArrayList<>();
        // make sure the upload data's sort is consistent with dataClass
        for (int dataClass : SyncSdk.getInstance().getConfig(mModuleId).getDataClasses()) {
            if (!CollectionUtils.isEmpty(mAddMap)) {
                List<UploadCloudDataModel> dataModels = mAddMap.get(dataClass);
                if (!CollectionUtils.isEmpty(dataModels)) {
                    mToUploadDataList.addAll(dataModels);
                }
            }

            if (!CollectionUtils.isEmpty(mUpdateMap)) {
                List<UploadCloudDataModel> dataModels = mUpdateMap.get(dataClass);
                if (!CollectionUtils.isEmpty(dataModels)) {
                    mToUploadDataList.addAll(dataModels);
                }
            }

            if (!CollectionUtils.isEmpty(mDeleteMap)) {
                List<UploadCloudDataModel> dataModels = mDeleteMap.get(dataClass);
                if (!CollectionUtils.isEmpty(dataModels)) {
                    mToUploadDataList.addAll(dataModels);
                }
            }
        }
        // The maps are released once flattened. buildList does not reset mIndex.
        mAddMap = null;
        mUpdateMap = null;
        mDeleteMap = null;
    }

    /**
     * Operation type 1 goes to the add list, 2 to updates and 3 to deletes; any other value is
     * dropped from the batch. The lists are recreated first, so an empty batch leaves them empty
     * instead of holding the previous batch.
     */
    private void classBatchToUploadDatas(List<UploadCloudDataModel> uploadToCloudDataList) {
        mAddItems = new ArrayList<>();
        mUpdateItems = new ArrayList<>();
        mDeleteItems = new ArrayList<>();
        if (CollectionUtils.isEmpty(uploadToCloudDataList)) {
            return;
        }
        for (UploadCloudDataModel dataModel : uploadToCloudDataList) {
            switch (dataModel.getOperationType()) {
                case 1:
                    mAddItems.add(dataModel);
                    break;
                case 2:
                    mUpdateItems.add(dataModel);
                    break;
                case 3:
                    mDeleteItems.add(dataModel);
                    break;
            }
        }
    }

    /**
     * Fetches content for the given records, checks it and attaches it to those same records in
     * place, then passes the same list to onResult. If the list is empty or the callback is null,
     * it only logs and neither callback method fires. It throws if the module has no data handler.
     */
    private void loadUploadCloudDataContent(final List<UploadCloudDataModel> uploadCloudDatas,
                                            final IDataOperationCallback<UploadCloudDataModel> callback) {
        if (CollectionUtils.isEmpty(uploadCloudDatas) || callback == null) {
            LogUtil.w(TAG, "loadUploadCloudDataContent params ERROR!");
            return;
        }
        final IDataHandler dataHandler = SyncController.getInstance().getDataHandler(mModuleId);
        if (dataHandler == null) {
            throw new RuntimeException("no dataHandler, moduleId: " + mModuleId);
        }
        // Only records that carry compare info are queried; records without it pass through
        // untouched.
        List compareInfoList = new ArrayList<>();
        for (UploadCloudDataModel uploadCloudData : uploadCloudDatas) {
            if (uploadCloudData.getComparaInfo() != null) {
                compareInfoList.add(uploadCloudData.getComparaInfo());
            }
        }
        LogUtil.d(TAG, "compareInfoList :" + compareInfoList.size());
        dataHandler.getDataContent(compareInfoList, new DataOperationCallback() {
            @Override
            public void onSuc(List list) {
                LogUtil.w(TAG, "getDataContent size :" + CollectionUtils.getSize(list));
                List<DataContent> dataContentList = new ArrayList<DataContent>(list);
                // If the handler returns no content at all, the records come back without content
                // and without an error.
                if (CollectionUtils.isEmpty(dataContentList)) {
                    callback.onResult(uploadCloudDatas);
                    return;
                }

                for (UploadCloudDataModel uploadCloudData : uploadCloudDatas) {
                    if (uploadCloudData.getComparaInfo() != null) {
                        // Each queried record must find content with exactly the same local ID.
                        // The first failure reports 90312 and stops the loop, so later records
                        // stay unprocessed and onResult is not called.
                        DataContent dataContent = findDataContentByLocalId(uploadCloudData.getComparaInfo().getLocalId(), dataContentList);
                        if (dataContent == null) {
                            LogUtil.e(TAG, "no dataContent error, " +
                                    "localId:" + uploadCloudData.getComparaInfo().getLocalId());
                            callback.onError(90312, "no dataContent error");
                            return;
                        } else if (TextUtils.isEmpty(dataContent.getData())
                                || (SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash()
                                && TextUtils.isEmpty(dataContent.getContentHash()))) {
                            // Content is rejected if its data is empty, or if the module needs a
                            // content hash and none is present. The error message is a JSON object
                            // of the record's identifying fields, so the failing record can be
                            // told apart.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("localId", dataContent.getLocalId());
                                jsonObject.put("guid", dataContent.getGuid());
                                jsonObject.put("contentHash", dataContent.getContentHash());
                                jsonObject.put("localVersion", dataContent.getLocalVersion());
                            } catch (JSONException e) {
                                // Ignore
                            }
                            callback.onError(90313, jsonObject.toString());
                            return;
                        } else if (SyncSdk.getInstance().getConfig(mModuleId).getHasFileAttachment() == 2
                                && CollectionUtils.isEmpty(dataContent.getFileInfoList())) {
                            // At attachment setting 2, every record must carry at least one file.
                            // At 1 or above, a non-empty file list is checked in the next branch,
                            // so setting 1 lets a record have no files.
                            callback.onError(90310, "datacontent no fileInfoList!");
                            return;
                        } else if (SyncSdk.getInstance().getConfig(mModuleId).getHasFileAttachment() >= 1
                                && !CollectionUtils.isEmpty(dataContent.getFileInfoList())) {
                            // Every file needs a non-empty ID, and one ID may belong to only one
                            // local ID. Example: file F first seen under local ID "a"; a later
                            // record "b" listing F gets 90311, while "A" listing F passes because
                            // the comparison ignores case.
                            List<FileInfo> fileInfoList = dataContent.getFileInfoList();
                            for (FileInfo fileInfo : fileInfoList) {
                                if (fileInfo == null
                                        || TextUtils.isEmpty(fileInfo.getFileId())) {
                                    callback.onError(90310, "fileInfo is null or" +
                                            " is empty");
                                    return;
                                }
                                String fileId = fileInfo.getFileId();
                                if (mFileIdLocalIdMap.containsKey(fileId)) {
                                    if (!StringUtil.equalsIgnoreCase(mFileIdLocalIdMap.get(fileId), uploadCloudData.getComparaInfo().getLocalId())) {
                                        callback.onError(90311, "fileid is repeat!");
                                        return;
                                    }
                                    continue;
                                }

                                mFileIdLocalIdMap.put(fileId, uploadCloudData.getComparaInfo().getLocalId());
                            }
                        }
                        // Reached only after every check passes. The content takes its data class
                        // from the compare info, and the compare info takes the content hash, so
                        // the hash is stored on the record as well.
                        dataContent.setDataClass(uploadCloudData.getComparaInfo().getDataClass());
                        uploadCloudData.getComparaInfo().setContentHash(dataContent.getContentHash());
                        uploadCloudData.setContent(dataContent);
                    }
                }
                callback.onResult(uploadCloudDatas);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                LogUtil.w(TAG, "getDataContent onError : " + errorCode + "  ,  " + errorMsg);
                callback.onError(errorCode, errorMsg);
            }
        }, SyncSdk.getInstance().getConfig(mModuleId).isNeedContentHash());
    }

    /**
     * Linear search that returns the first match; the comparison is case-sensitive, unlike the
     * file-ID check. Returns null when nothing matches.
     */
    private DataContent findDataContentByLocalId(String localId, List<DataContent> dataContentList) {
        if (!CollectionUtils.isEmpty(dataContentList)) {
            for (DataContent dataContent : dataContentList) {
                if (StringUtil.equals(dataContent.getLocalId(), localId)) {
                    return dataContent;
                }
            }
        }
        return null;
    }

    /**
     * Produces one batch per call and must follow buildList. A null result means nothing is left
     * to upload; otherwise the caller receives the batch list.
     */
    public void getBatchUploadCloudData(IDataOperationCallback<UploadCloudDataModel> callback) {
        if (callback == null) {
            return;
        }
        if (CollectionUtils.isEmpty(mToUploadDataList)) {
            callback.onResult(null);
            return;
        }
        step0ToGetOneBatchData(callback, new ArrayList<UploadCloudDataModel>());
    }

    private void step0ToGetOneBatchData(final IDataOperationCallback<UploadCloudDataModel> callback,
                                        final List<UploadCloudDataModel> tmpDatas) {
        // A cursor at or past the end signals completion with null, not with an empty list.
        if (mIndex >= mToUploadDataList.size()) {
            LogUtil.d(TAG, "all is upload to Cloud!");
            callback.onResult(null);
            return;
        }

        int tmpIndex = mIndex;
        // The batch end is clipped to the list size. Example: 25 records with a batch size of 10
        // give 0–10, then 10–20, then 20–25 (mIndex becomes 30); the fourth call reports
        // completion.
        int nextIndex = mIndex + SyncSdk.getInstance().getConfig(mModuleId).getBatchUploadRequestContentNum();
        List<UploadCloudDataModel> batchDatas;
        if (nextIndex <= mToUploadDataList.size()) {
            // subList returns a view of the upload list; it is only read here, and its records are
            // copied into the per-type lists.
            batchDatas = mToUploadDataList.subList(tmpIndex, nextIndex);
        } else {
            batchDatas = mToUploadDataList.subList(tmpIndex, mToUploadDataList.size());
        }
        // The cursor advances before any content is loaded, so a batch whose loading fails is not
        // repeated by the next call.
        mIndex = nextIndex;
        LogUtil.d(TAG, "batchDatas size: " + CollectionUtils.getSize(batchDatas));
        classBatchToUploadDatas(batchDatas);
        LogUtil.w(TAG, "getBatchUpdateCloudData, addSize:" + CollectionUtils.getSize(mAddItems) + " , "
                + "updateSize" + CollectionUtils.getSize(mUpdateItems) + " , deleteSize:" + CollectionUtils.getSize(mDeleteItems));
        // The steps run add, then update, then delete, all feeding the same accumulating list. The
        // delivered batch is therefore ordered adds, updates, deletes, whatever their order within
        // the slice.
        step1ToGetAddBatch(callback, tmpDatas);

    }

    /**
     * If loading add content fails, the error goes to the caller and the chain stops, so the
     * update and delete steps never run for this batch.
     */
    private void step1ToGetAddBatch(final IDataOperationCallback<UploadCloudDataModel> callback,
                                    final List<UploadCloudDataModel> uploadDatas) {
        if (!CollectionUtils.isEmpty(mAddItems)) {
            LogUtil.i(TAG, "addBatch size:" + mAddItems.size());
            loadUploadCloudDataContent(mAddItems, new DataOperationCallback() {
                @Override
                public void onSuc(List list) {
                    // The list passed to onSuc is ignored; the records in mAddItems already had
                    // their content attached in place.
                    uploadDatas.addAll(mAddItems);
                    step2ToGetUpdateBatch(callback, uploadDatas);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } else {
            step2ToGetUpdateBatch(callback, uploadDatas);
        }
    }

    /**
     * Works the same way as the add step, for update records.
     */
    private void step2ToGetUpdateBatch(final IDataOperationCallback<UploadCloudDataModel> callback,
                                       final List<UploadCloudDataModel> uploadDatas) {
        if (!CollectionUtils.isEmpty(mUpdateItems)) {
            LogUtil.i(TAG, "updateBatch size:" + mUpdateItems.size());
            loadUploadCloudDataContent(mUpdateItems, new DataOperationCallback() {
                @Override
                public void onSuc(List list) {
                    uploadDatas.addAll(mUpdateItems);
                    step3ToGetDeleteBatch(callback, uploadDatas);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    callback.onError(errorCode, errorMsg);
                }
            });
        } else {
            step3ToGetDeleteBatch(callback, uploadDatas);
        }
    }

    /**
     * Delete records need no content and are appended as they are. This is the only point where a
     * batch is delivered to the caller.
     */
    private void step3ToGetDeleteBatch(final IDataOperationCallback<UploadCloudDataModel> callback,
                                       final List<UploadCloudDataModel> uploadDatas) {
        if (!CollectionUtils.isEmpty(mDeleteItems)) {
            LogUtil.i(TAG, "deleteBatch size: " + mDeleteItems.size());
            uploadDatas.addAll(mDeleteItems);
        }
        LogUtil.i(TAG, "getBatchUpdateCloudData uploadDatas size : " + uploadDatas.size());
        callback.onResult(uploadDatas);
    }

    /**
     * The maps are stored by reference and must be set before buildList.
     */
    public void setAddMap(Map<Integer, List<UploadCloudDataModel>> mAddMap) {
        this.mAddMap = mAddMap;
    }

    public void setDeleteMap(Map<Integer, List<UploadCloudDataModel>> mDeleteMap) {
        this.mDeleteMap = mDeleteMap;
    }

    public void setUpdateMap(Map<Integer, List<UploadCloudDataModel>> mUpdateMap) {
        this.mUpdateMap = mUpdateMap;
    }
}
