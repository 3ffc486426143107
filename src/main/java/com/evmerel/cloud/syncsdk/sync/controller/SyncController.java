/*
 * Gives the SDK one process-wide entry point for sync, cloud queries, recycle-bin operations, file
 * transfer and account state. It forwards each call to the single SyncControllerImp created with
 * the instance. getInstance builds that instance lazily. The bind listeners call back into it
 * through setAccountUuid, callTaskStart and callAllTaskFail, so the uuid and task state they touch
 * live in the shared SyncControllerImp. Apart from trace logging and the fixed method names for
 * recycle operations, it adds no logic of its own.
 */
package com.evmerel.cloud.syncsdk.sync.controller;

import androidx.annotation.NonNull;

import com.evmerel.cloud.syncsdk.interf.IDataHandler;
import com.evmerel.cloud.syncsdk.interf.IDataResultCallback;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.interf.IQueryInfoCallback;
import com.evmerel.cloud.syncsdk.interf.IStartSyncInterf;
import com.evmerel.cloud.syncsdk.interf.ISyncCallback;
import com.evmerel.cloud.syncsdk.interf.ISyncServiceListener;
import com.evmerel.cloud.syncsdk.interf.ISyncSwitchCallback;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.util.LogUtil;
import com.evmerel.cloud.syncsdk.util.filelog.LogToFileUtil;

import java.util.List;
import java.util.Map;

public class SyncController implements IStartSyncInterf{
    private static final String TAG = "SyncController";
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte[] LOCK = new byte[0];
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance published
     * by another thread.
     */
    private static volatile SyncController sSyncController = null;
    /**
     * Holds all state and logic, and every instance method forwards to it, so changes in behaviour
     * belong in SyncControllerImp.
     */
    private SyncControllerImp mSyncControllerImp;

    private SyncController() {
        mSyncControllerImp = new SyncControllerImp();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static SyncController getInstance() {
        if (sSyncController == null) {
            synchronized (LOCK){
                if (sSyncController == null) {
                    sSyncController = new SyncController();
                }
            }
        }
        return sSyncController;
    }

    public void setSyncServiceOnCreateListener(ISyncServiceListener l){
        mSyncControllerImp.setSyncServiceOnCreateListener(l);
    }

    public ISyncServiceListener getSyncServiceOnCreateListener() {
        return mSyncControllerImp.getSyncServiceOnCreateListener();
    }

    public void addDataHandlers(IDataHandler... hanlder) {
        mSyncControllerImp.addDataHandlers(hanlder);
    }

    public void beginSync(@NonNull ISyncCallback callBack, int moduleId, boolean isOnlyRecords) {
        mSyncControllerImp.beginSync(callBack, moduleId, isOnlyRecords);
    }

    @Override
    public void realDoSyncProcess(int moduleId){
        mSyncControllerImp.realDoSyncProcess(moduleId);
    }

    public int getLocalCacheCount(int moduleId){
        return mSyncControllerImp.getLocalCacheCount(moduleId);
    }

    public int getBeforeLocalCacheCount(int moduleId){
        return mSyncControllerImp.getBeforeLocalCacheCount(moduleId);
    }

    public int getBeforeLocalCount(int moduleId){
        return mSyncControllerImp.getBeforeLocalCount(moduleId);
    }

    public IDataHandler getDataHandler(int moduleId){
        return mSyncControllerImp.getDataHandler(moduleId);
    }

    /**
     * Called by SyncBindServiceListener after a bind succeeds with a non-empty uuid.
     */
    public void callTaskStart(int moduleId) {
        mSyncControllerImp.callTaskStart(moduleId);
    }

    /**
     * Called by SyncBindServiceListener to fail all pending tasks at once when a bind fails, dies
     * or returns an empty uuid.
     */
    public void callAllTaskFail(int errCode, String msg) {
        mSyncControllerImp.callAllTaskFail(errCode, msg);
    }

    public void reportSyncProgressSuc(int moduleId){
        mSyncControllerImp.reportSyncProgressSuc(moduleId);
    }

    public void reportSyncProgressFail(int moduleId, int errorCode, String msg) {
        mSyncControllerImp.reportSyncProgressFail(moduleId, errorCode, msg);
    }

    public void reportSyncProgress(int moduleId, int progress){
        mSyncControllerImp.reportSyncProgress(moduleId, progress);
    }

    /**
     * The only synchronized method here; it locks this controller, not LOCK, so it does not
     * serialize with getInstance or with the other delegating calls.
     */
    public synchronized void unRegisterSyncCallback(ISyncCallback callBack){
        mSyncControllerImp.unRegisterSyncCallback(callBack);
    }

    public void doServerDeduplicate(int moduleId, List<Long> idList, IDataResultCallback<Boolean> callback){
        mSyncControllerImp.doServerDeduplicate(moduleId,idList,callback);
    }

    /**
     * Joins the four arguments into one line and writes it to the file log and to logcat, so a
     * local record exists before the delegate is called.
     */
    public void doTraceReportData(int moduleId, String methodName, String fromSource, String msg) {
        String mainInfo = "doTraceReportData moduleId:"+moduleId
                +" ,methodName:"+methodName
                +" ,fromSource:"+fromSource
                +" ,msg:"+msg;
        LogToFileUtil.write(mainInfo);
        LogUtil.i(TAG, mainInfo);
        mSyncControllerImp.doTraceReportData(moduleId, methodName, fromSource, msg);
    }

    /**
     * 服务控制sdk自己拉起条件下的监听
     * @param moduleId 对应数据模型
     * @param netType 对应模块自定义的网络类型
     * @param listener 回调监听
     */
    public void setCloudNetType(int moduleId, int netType, ISyncSwitchCallback listener){
        mSyncControllerImp.setCloudNetType(moduleId, netType, listener);
    }

    /**
     * 设置sdk云服务开关监听
     * @param moduleId 模块枚举
     * @param switchState 设置的服务开关状态
     * @param listener 回调监听
     */
    public void setCloudSwitchStatusForSdk(int moduleId, boolean switchState, ISyncSwitchCallback listener){
        mSyncControllerImp.setCloudSwitchStatusForSdk(moduleId, switchState, listener);
    }

    public void getCloudSwitchStatus(int moduleId, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.getCloudSwitchStatus(moduleId, queryInfoCallback);
    }

    public void getCloudNum(int moduleId, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.getCloudNum(moduleId, queryInfoCallback);
    }

    public void getCloudStorageDetail(int moduleId, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.getCloudStorageDetail(moduleId, queryInfoCallback);
    }

    /**
     * numStart and num are passed through without any validation here.
     */
    public void queryCloudPageData(int moduleId, boolean isNeedVersion, int numStart, int num, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.queryCloudPageData(moduleId, isNeedVersion, numStart, num, queryInfoCallback);
    }

    /**
     * The three recycle operations share operateCloudData and differ only in the fixed method-name
     * string they pass.
     */
    public void deleteInRecycle(int moduleId, Map<String, String> extParams, boolean needVersion, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.operateCloudData(moduleId, extParams, "METHOD_DELETE_IN_RECYCLE", needVersion, queryInfoCallback);
    }
    public void moveToRecycle(int moduleId, Map<String, String> extParams, boolean needVersion, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.operateCloudData(moduleId, extParams, "METHOD_MOVE_TO_RECYCLE", needVersion, queryInfoCallback);
    }
    public void restoreFromRecycle(int moduleId, Map<String, String> extParams, boolean needVersion, IQueryInfoCallback queryInfoCallback){
        mSyncControllerImp.operateCloudData(moduleId, extParams, "METHOD_RESTORE_FROM_RECYCLE", needVersion, queryInfoCallback);
    }

    public void deleteCacheWhenDeleteLocalData(int moduleId, List<String> deleteIds){
        mSyncControllerImp.deleteCacheWhenDeleteLocalData(moduleId, deleteIds);
    }

    /**
     * Part of IStartSyncInterf, like the other overridden methods, each of which forwards
     * directly.
     */
    @Override
    public void startFromBBKCloud(int moduleId, int flag) {
        mSyncControllerImp.startFromBBKCloud(moduleId, flag);
    }

    /**
     * Each bind listener's onSuccess calls this before it checks the uuid, so an empty uuid can
     * reach here.
     */
    @Override
    public void setAccountUuid(String accountUuid) {
        mSyncControllerImp.setAccountUuid(accountUuid);
    }

    @Override
    public String getAccountUuid() {
        return mSyncControllerImp.getAccountUuid();
    }

    @Override
    public void notifyAccountRemove() {
        mSyncControllerImp.notifyAccountRemove();
    }

    @Override
    public void clearCacheAndDataVersion(String accountUuid) {
        mSyncControllerImp.clearCacheAndDataVersion(accountUuid);
    }

    /**
     * isDownLogin and isLogin are forwarded unchanged to the matching delegate methods.
     */
    @Override
    public void downloadFileFromCloud(int moduleId, String tag, String localPath, String cloudPath, IFileCallback callBack, boolean isDownLogin) {
        mSyncControllerImp.downloadFileFromCloud(moduleId, tag, localPath, cloudPath, callBack, isDownLogin);
    }

    @Override
    public void uploadFileToCloud(int moduleId, String tag, String localPath, String cloudPath, LocalCompareInfo compareInfo, IFileCallback callback, boolean isLogin) {
        mSyncControllerImp.uploadFileToCloud(moduleId, tag, localPath, cloudPath, compareInfo, callback, isLogin);
    }
}
