/*
 * Converts between the sync transfer types and the local models. A ModuleData from the cloud is
 * flattened into CacheData records, CompleteDataModel pairs of cache record and content, or
 * ConflictModel pairs matched by conflict id. A list of UploadCloudDataModel is sorted into a
 * ModuleData's add, update and delete lists by operation type 1, 2 or 3; other types are dropped.
 * Items that lack a required part are skipped rather than failing the whole conversion, and
 * outputs keep the add, update, delete order.
 */
package com.evmerel.cloud.syncsdk.util;

import android.text.TextUtils;

import com.evmerel.cloud.syncsdk.interf.IJson;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.model.CompleteDataModel;
import com.evmerel.cloud.syncsdk.model.ConflictModel;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.UploadCloudDataModel;
import com.evmerel.cloud.syncsdk.model.transform.DataItem;
import com.evmerel.cloud.syncsdk.model.transform.ModuleData;
import com.evmerel.cloud.syncsdk.model.transform.RequestGuids;

import java.util.ArrayList;
import java.util.List;

public class DataConversionUtil {
    private static final String TAG = "DataConversionUtil";
    /**
     * 将ModuleData中的数据取出转为CacheData
     */
    public static List<CacheData> getCacheDataListByModuleData(ModuleData moduleData, String uuid) {
        // Never returns null; a null moduleData gives an empty list. Unlike the CompleteDataModel
        // conversion, this one does not check isHasData.
        List<CacheData> cacheDataList = new ArrayList<>();
        if (moduleData != null) {
            if (!CollectionUtils.isEmpty(moduleData.getAddItemList())) {
                transforToCacheDataList(cacheDataList, moduleData.getAddItemList(), moduleData.getModuleId(), uuid);
            }
            if (!CollectionUtils.isEmpty(moduleData.getUpdateItemList())) {
                transforToCacheDataList(cacheDataList, moduleData.getUpdateItemList(), moduleData.getModuleId(), uuid);
            }
            if (!CollectionUtils.isEmpty(moduleData.getDeleteItemList())) {
                transforToCacheDataList(cacheDataList, moduleData.getDeleteItemList(), moduleData.getModuleId(), uuid);
            }

        }
        return cacheDataList;
    }
    /**
     * 将ModuleData中的数据取出转为CompleteDataModel
     */
    public static List<CompleteDataModel> getCompleteDataModelListByModuleData(ModuleData moduleData, String uuid) {
        List<CompleteDataModel> completeDataModelList = new ArrayList<>();
        if (moduleData==null) {
            return completeDataModelList;
        }
        // A ModuleData flagged as having no data gives an empty list, whatever its item lists
        // hold.
        if (!moduleData.isHasData()) {
            return completeDataModelList;
        }
        if (!CollectionUtils.isEmpty(moduleData.getAddItemList())) {
            transforToCompleteDataList(completeDataModelList, moduleData.getAddItemList(), moduleData.getModuleId(), uuid);
        }
        if (!CollectionUtils.isEmpty(moduleData.getUpdateItemList())) {
            transforToCompleteDataList(completeDataModelList, moduleData.getUpdateItemList(), moduleData.getModuleId(), uuid);
        }
        if (!CollectionUtils.isEmpty(moduleData.getDeleteItemList())) {
            transforToCompleteDataList(completeDataModelList, moduleData.getDeleteItemList(), moduleData.getModuleId(), uuid);
        }
        return completeDataModelList;
    }

    /**
     * 将DataItem列表转成CompleteDataModel列表
     */
    private static void transforToCompleteDataList(List<CompleteDataModel> completeDataModelList, List<DataItem> dataItemList, int moduleId, String uuid) {
        for (DataItem dataItem : dataItemList) {
            // Items without a data payload are skipped, since a CompleteDataModel needs the
            // content.
            if (TextUtils.isEmpty(dataItem.getData())) {
                continue;
            }
            CacheData cacheData = transformDataItemToCacheData(dataItem, moduleId, uuid);
            DataContent dataContent = transformDataItemToDataContent(dataItem);
            if (cacheData == null || dataContent == null) {
                continue;
            }
            CompleteDataModel completeDataModel = new CompleteDataModel();
            completeDataModel.setCache(cacheData);
            completeDataModel.setContent(dataContent);
            completeDataModelList.add(completeDataModel);
        }
    }

    /**
     * 将DataItem转CacheData
     */
    private static CacheData transformDataItemToCacheData(DataItem dataItem, int moduleId, String uuid) {
        if (dataItem == null) {
            return null;
        }
        CacheData cacheData = new CacheData();
        cacheData.setLocalId(dataItem.getLocalId());
        cacheData.setContentHash(dataItem.getContentHash());
        cacheData.setDataClass(dataItem.getDataClass());
        cacheData.setLocalVersion(dataItem.getLocalVersion());
        cacheData.setGuid(dataItem.getGuid());
        cacheData.setCloudVersion(dataItem.getCloudVersion());
        // The module id comes from the enclosing ModuleData, and the uuid from the caller, not
        // from the item.
        cacheData.setModule(moduleId);

        cacheData.setOperationType(dataItem.getOperationType());

        cacheData.setUuid(uuid);
        // The item's file info list is stored as the cache record's fileIds.
        cacheData.setFileIds(dataItem.getFileInfoList());
        cacheData.setRecycle(dataItem.getRecycle());

        return cacheData;
    }

    /**
     * 将DataItem转DataContent
     */
    private static DataContent transformDataItemToDataContent(DataItem dataItem) {
        // There is no null check here; the caller has already dereferenced the item before
        // calling.
        DataContent dataContent = new DataContent();
        dataContent.setLocalId(dataItem.getLocalId());
        dataContent.setLocalVersion(dataItem.getLocalVersion());
        dataContent.setContentHash(dataItem.getContentHash());
        dataContent.setDataClass(dataItem.getDataClass());
        dataContent.setData(dataItem.getData());
        dataContent.setGuid(dataItem.getGuid());
        dataContent.setFileInfoList(dataItem.getFileInfoList());
        dataContent.setCloudUpdateTime(dataItem.getCloudUpdateTime());
        dataContent.setLocalDataVersion(dataItem.getLocalDataVersion());
        dataContent.setRecycle(dataItem.getRecycle());
        dataContent.setExtraJson(dataItem.getExtraJson());

        return dataContent;
    }

    /**
     * 将UploadCloudDataModel中的数据取出转为ModuleData
     */
    public static ModuleData getModuleDataByUploadCloudDataModelList(List<UploadCloudDataModel> uploadCloudDataModels, int moduleId, String uuid, long cloudMaxVersion) {
        ModuleData moduleData = new ModuleData();

        moduleData.setUuid(uuid);
        moduleData.setModuleId(moduleId);
        moduleData.setCloudMaxVersion(cloudMaxVersion);
        // Always marked as having data, even for an empty input list, so
        // getCompleteDataModelListByModuleData does not stop early on it.
        moduleData.setHasData(true);
        List<DataItem> addItems = new ArrayList<>();
        List<DataItem> updateItems = new ArrayList<>();
        List<DataItem> deleteItems = new ArrayList<>();
        // Fills the three lists in place; they are then attached to the ModuleData.
        classifyUploadCloudDataListToDataItemList(uploadCloudDataModels, addItems, updateItems, deleteItems);
        moduleData.setAddItemList(addItems);
        moduleData.setUpdateItemList(updateItems);
        moduleData.setDeleteItemList(deleteItems);

        return moduleData;
    }


    /**
     * 将ModuleData中的ConflictData转为List<ConflictModel>
     */
    public static List<ConflictModel> getConflictModelListByModuleData(ModuleData moduleData, String uuid) {
        List<ConflictModel> conflictModelList = new ArrayList<>();
        if (moduleData==null) {
            return conflictModelList;
        }
        // Both sides must be non-empty; if either the cloud or the local conflict list is empty,
        // the result is empty.
        if (CollectionUtils.isEmpty(moduleData.getConflictCloudItemList()) || CollectionUtils.isEmpty(moduleData.getConflictLocalItemList())) {
            return conflictModelList;
        }

        transformToConflictModel(conflictModelList, moduleData.getConflictCloudItemList(), moduleData.getConflictLocalItemList(), moduleData.getModuleId(), uuid);
        return conflictModelList;
    }

    /**
     * 将UploadCloudDataModel分类放入相应的List
     */
    private static void classifyUploadCloudDataListToDataItemList(List<UploadCloudDataModel> uploadCloudDataModels, List<DataItem> addItems, List<DataItem> updateItems, List<DataItem> deleteItems) {
        for (UploadCloudDataModel uploadCloudDataModel : uploadCloudDataModels) {
            int operationType = uploadCloudDataModel.getOperationType();
            // A null item means a required part was missing. For a type outside 1 to 3, a bare
            // DataItem comes back and is then dropped by the default branch.
            DataItem dataItem = uploadCloudDataToDataItem(uploadCloudDataModel);
            if (dataItem == null) {
                continue;
            }
            switch (operationType) {
                case 1:
                    addItems.add(dataItem);
                    break;
                case 2:
                    updateItems.add(dataItem);
                    break;
                case 3:
                    deleteItems.add(dataItem);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 将UploadCloudDataModel转DataItem
     */
    private static DataItem uploadCloudDataToDataItem(UploadCloudDataModel uploadCloudDataModel) {
        // For an unknown operation type, this empty DataItem is returned as is.
        DataItem dataItem = new DataItem();
        switch (uploadCloudDataModel.getOperationType()) {
            case 1:
                // An add needs content and comparison info. Its fields come only from the content,
                // and the guid and cloud version are left unset.
                if (uploadCloudDataModel.getContent() == null || uploadCloudDataModel.getComparaInfo() == null) {
                    return null;
                }
                dataItem.setLocalId(uploadCloudDataModel.getContent().getLocalId());
                dataItem.setContentHash(uploadCloudDataModel.getContent().getContentHash());
                dataItem.setDataClass(uploadCloudDataModel.getContent().getDataClass());
                dataItem.setLocalVersion(uploadCloudDataModel.getContent().getLocalVersion());
                dataItem.setOperationType(uploadCloudDataModel.getOperationType());
                dataItem.setData(uploadCloudDataModel.getContent().getData());
                dataItem.setFileInfoList(uploadCloudDataModel.getContent().getFileInfoList());

                dataItem.setLocalDataVersion(uploadCloudDataModel.getContent().getLocalDataVersion());
                dataItem.setRecycle(uploadCloudDataModel.getContent().getRecycle());
                dataItem.setExtraJson(uploadCloudDataModel.getContent().getExtraJson());

                break;
            case 2:
                // An update takes its data from the content but its guid and cloud version from
                // the cache, so all three parts must be present.
                if (uploadCloudDataModel.getContent() == null || uploadCloudDataModel.getCache() == null || uploadCloudDataModel.getComparaInfo() == null) {
                    return null;
                }
                dataItem.setLocalId(uploadCloudDataModel.getContent().getLocalId());
                dataItem.setContentHash(uploadCloudDataModel.getContent().getContentHash());
                dataItem.setDataClass(uploadCloudDataModel.getContent().getDataClass());
                dataItem.setLocalVersion(uploadCloudDataModel.getContent().getLocalVersion());
                dataItem.setGuid(uploadCloudDataModel.getCache().getGuid());
                dataItem.setCloudVersion(uploadCloudDataModel.getCache().getCloudVersion());
                dataItem.setOperationType(uploadCloudDataModel.getOperationType());
                dataItem.setData(uploadCloudDataModel.getContent().getData());
                dataItem.setFileInfoList(uploadCloudDataModel.getContent().getFileInfoList());

                dataItem.setLocalDataVersion(uploadCloudDataModel.getContent().getLocalDataVersion());
                dataItem.setRecycle(uploadCloudDataModel.getContent().getRecycle());
                dataItem.setExtraJson(uploadCloudDataModel.getContent().getExtraJson());

                break;
            case 3:
                // A delete needs only the cache record; data, recycle state and extra JSON are not
                // copied, and the file list comes from the cache's fileIds.
                if (uploadCloudDataModel.getCache() == null) {
                    return null;
                }
                dataItem.setLocalId(uploadCloudDataModel.getCache().getLocalId());
                dataItem.setLocalVersion(uploadCloudDataModel.getCache().getLocalVersion());
                dataItem.setContentHash(uploadCloudDataModel.getCache().getContentHash());
                dataItem.setDataClass(uploadCloudDataModel.getCache().getDataClass());
                dataItem.setOperationType(uploadCloudDataModel.getOperationType());
                dataItem.setGuid(uploadCloudDataModel.getCache().getGuid());
                dataItem.setCloudVersion(uploadCloudDataModel.getCache().getCloudVersion());
                dataItem.setFileInfoList(uploadCloudDataModel.getCache().getFileIds());
                break;
            default:
                break;
        }

        return dataItem;
    }

    /**
     * 将DataItem转CacheData
     */
    private static void transforToCacheDataList(List<CacheData> cacheDataList, List<DataItem> dataItems, int moduleId, String uuid) {
        for (DataItem dataItem : dataItems) {
            CacheData cacheData = transformDataItemToCacheData(dataItem, moduleId, uuid);
            // A null result occurs only for a null item, which is then left out.
            if (cacheData != null) {
                cacheDataList.add(cacheData);
            }

        }
    }

    /**
     * Linear search in which the first item with a matching conflict id wins; gives null when none
     * matches.
     */
    private static DataItem findDataItemByConflictId(long conflictId, List<DataItem> dataItemList) {
        for (DataItem dataItem : dataItemList) {
            if (dataItem.getConflictId() == conflictId) {
                return dataItem;
            }
        }
        return null;
    }

    private static void transformToConflictModel(List<ConflictModel> conflictModelList, List<DataItem> conflictCloudItemList, List<DataItem> conflictLocalItemList, int moduleId, String uuid) {
        // Each cloud item is paired with the local item that has the same conflict id. For
        // example, cloud ids [5, 7] and local ids [7] give one ConflictModel, for 7, and local
        // items with no cloud counterpart are ignored.
        for (DataItem conflictCloudItem : conflictCloudItemList) {
            ConflictModel conflictModel = new ConflictModel();
            CacheData conflictCloudData = transformDataItemToCacheData(conflictCloudItem, moduleId, uuid);
            // When no local item matches, transformDataItemToCacheData receives null and returns
            // null, so the item is skipped.
            CacheData conflictLocalData = transformDataItemToCacheData(findDataItemByConflictId(conflictCloudItem.getConflictId(), conflictLocalItemList), moduleId, uuid);
            if (conflictCloudData == null || conflictLocalData == null) {
                continue;
            }
            conflictModel.setCloudData(conflictCloudData);
            conflictModel.setLocalData(conflictLocalData);
            conflictModelList.add(conflictModel);
        }
    }

    /**
     * Wraps the guid list and cloud max version and returns them through the IJson type.
     */
    public static IJson<RequestGuids> getRequestGuidsByGuidLists(List<Long> guidList, long cloudMaxVersion) {
        RequestGuids requestGuids = new RequestGuids();
        requestGuids.setGuidList(guidList);
        requestGuids.setCloudMaxVersion(cloudMaxVersion);
        return requestGuids;
    }

}
