/*
 * Offers the SDK's public entry point as a process-wide singleton that forwards every call
 * unchanged to one CloudCoreControllerImpl. Results never come back as return values, except the
 * identifier; each query or change reports through a Callback. The identifier set here lives
 * inside that single implementation object, so all callers in the process share it, and the
 * storage-detail and last-backup-time calls depend on it having a non-empty token and openId.
 */
package com.evmerel.cloud.coresdk.controller;

import androidx.annotation.Nullable;

import com.evmerel.cloud.coresdk.constants.ModuleIds.ModuleId;
import com.evmerel.cloud.coresdk.constants.SyncSwitchStatus;
import com.evmerel.cloud.coresdk.controller.impl.CloudCoreControllerImpl;
import com.evmerel.cloud.coresdk.interf.Callback;
import com.evmerel.cloud.coresdk.interf.ICloudCoreController;
import com.evmerel.cloud.coresdk.interf.IIdentifierInter;
import com.evmerel.cloud.coresdk.storage.CloudStorageSpace;

/**
 * 使用此sdk的先设置identifier, 然后再使用其他api
 * {@link CloudCoreController#setIdentifier(IIdentifierInter)} first before other apis.
 */
public class CloudCoreController {

    /**
     * Because the outer class has one instance, this implementation and the identifier it holds
     * are shared by every caller.
     */
    private final ICloudCoreController mICloudCoreController = new CloudCoreControllerImpl();

    private CloudCoreController() {
    }

    /**
     * Holder idiom: INSTANCE is created when CloudCoreControllerHolder is first initialized, and
     * class initialization is thread-safe in the JVM, so no locking is needed.
     */
    public static CloudCoreController getInstance() {
        return CloudCoreControllerHolder.INSTANCE;
    }

    public void beginSync(@ModuleId int moduleId, Callback<Boolean> callback) {
        mICloudCoreController.beginSync(moduleId, callback);
    }

    /**
     * 返回0，则从未备份
     */
    public void getCloudBackupLastTime(final Callback<Long> callback) {
        // The implementation throws IllegalArgumentException here before the callback runs when
        // the identifier is unset or its token or openId is null or empty.
        mICloudCoreController.getCloudBackupLastTime(callback);
    }

    /**
     * 获取备份超大文件类模块，目前为照片；
     *
     * @param callback 回调
     */
    public void getCloudBackupModule(final Callback<String> callback) {
        // The result is the backupModule field of the module-list JSON, or an empty string when
        // that JSON cannot be parsed or lacks the field.
        mICloudCoreController.getCloudBackupModule(callback);
    }

    /**
     * 相册、短信、通话记录总开关
     */
    public void getCloudBackupSwitchStatus(final Callback<Boolean> callback) {
        // Reads the switch of module CLOUD_BACKUP (60200) through the same query as
        // getCloudSwitchStatus.
        mICloudCoreController.getCloudBackupSwitchStatus(callback);
    }

    public void getCloudModuleList(final Callback<String> callback) {
        mICloudCoreController.getCloudModuleList(callback);
    }

    /**
     * 获取存储空间信息
     */
    public void getCloudStorageDetail(final Callback<CloudStorageSpace> callback) {
        // Same identifier requirement as getCloudBackupLastTime; a missing token or openId throws
        // instead of calling back.
        mICloudCoreController.getCloudStorageDetail(callback);
    }

    /**
     * 获取对应模块的开关状态
     *
     * @param moduleId 模块id
     */
    public void getCloudSwitchStatus(@ModuleId int moduleId, final Callback<Boolean> callback) {
        mICloudCoreController.getCloudSwitchStatus(moduleId, callback);
    }

    /**
     * 获取同步模块列表
     */
    public void getCloudSyncModuleList(final Callback<String> callback) {
        // The result is the syncModules field of the module-list JSON as text, or an empty string
        // on a parse failure.
        mICloudCoreController.getCloudSyncModuleList(callback);
    }

    @Nullable
    public IIdentifierInter getIdentifier() {
        // Returns null until setIdentifier has been called with a non-null value.
        return mICloudCoreController.getIdentifier();
    }

    public void getSyncSwitchStatus(final Callback<SyncSwitchStatus> callback) {
        // Counts the switchState flags in the module list: none on gives CLOSE, all on gives
        // ALL_OPEN, and anything between gives HAS_OPEN.
        mICloudCoreController.getSyncSwitchStatus(callback);
    }

    /**
     * 设置对应模块的开关状态
     *
     * @param module     modelId
     * @param switchState 开关状态
     * @param needSync   是否需要同步
     */
    public void setCloudSwitchStatus(@ModuleId int module, boolean switchState, boolean needSync,
                                     final Callback<Boolean> callback) {
        mICloudCoreController.setCloudSwitchStatus(module, switchState, needSync, callback);
    }

    public void setIdentifier(IIdentifierInter identifier) {
        // Only stores the reference; the token and openId are checked later, when storage detail
        // or the last backup time is requested.
        mICloudCoreController.setIdentifier(identifier);
    }

    public void setSwitchStatusWithoutSyncSDK(@ModuleId int module, boolean switchState,
                                              final Callback<Boolean> callback) {
        mICloudCoreController.setSwitchStatusWithoutSyncSDK(module, switchState, callback);
    }

    /**
     * 系统备份接入增量授权无线局域网、蓝牙
     */
    public void setWlanAndBluetoothAuthorize(boolean authorize, final Callback<Boolean> callback) {
        mICloudCoreController.setWlanAndBluetoothAuthorize(authorize, callback);
    }

    private static class CloudCoreControllerHolder {
        private static final CloudCoreController INSTANCE = new CloudCoreController();
    }

}
