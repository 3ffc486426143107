/*
 * Bridges the recorder's local database and a cloud sync SDK in four flows: building compare
 * records, uploading, downloading with insertion, and local updates or deletes. The compare flow
 * scans live and trash recordings into LocalCompareInfo entries. For upload, a caller passes a
 * list to setCompareInfoList and then calls dataContentToCloud; each head item is serialized as
 * RecordFileAllInfoBean JSON into a DataContent, its files are uploaded one by one through SDK
 * callbacks, and the finished batch goes to the callback. startDownloadInsert works the same way
 * in reverse, matching each cloud item to a local recording or downloading its files, then
 * inserting it. The instance fields act as work queues that these asynchronous callbacks consume,
 * so only one upload batch and one download batch can run at a time.
 */
package com.android.bbksoundrecorder.cloudservice.cloudsync.syncdatamanager;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cloud.dalvetec.util.Md5Utils;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.utils.RecordTrashUtils;
import com.evmerel.cloud.syncsdk.SyncSdk;
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback;
import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.CommitResult;
import com.evmerel.cloud.syncsdk.model.DataContent;
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.MediaBaseBean;
import com.vivo.recordbase.core.constant.FolderConstants;
import com.vivo.recordbase.core.data.bean.AudioUniqueInfoRecords;
import com.vivo.recordbase.core.data.bean.MarkItemInfoBean;
import com.vivo.recordbase.core.data.bean.MediaRecordRelatedInfoBean;
import com.vivo.recordbase.core.data.bean.PhotoRemarkInfoBean;
import com.vivo.recordbase.core.data.bean.RecognizeItemInfoBean;
import com.vivo.recordbase.core.data.bean.RecordFileAllInfoBean;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.data.bean.TextConvertSwitchInfoBean;
import com.vivo.recordbase.core.data.db.MediaRecordRelatedInfoSqliteHelper;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import logging.Logger;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.livedatabus.LiveDataBus;

import app.eventtrace.VcodeTrackerUtil;
import app.cloudsync2.CloudSyncHelper;
import app.cloudsync2.CloudSyncSqliteHelper;
import app.search2.OpenSearchDataManager;
import app.storage.RecordStorageConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A single shared instance holds the per-batch queues. Each step takes the head of a queue, does
 * its database or SDK work, and then either calls the next step or hands the collected results to
 * the caller's callback.
 */
public final class SoundRecorderCloudSyncDataManager {

    private static final String TAG = "SR/SoundRecorderCloudSyncDataManager";

    /**
     * This holds the recycle state of the table where compareCloudLocalSameFiles found the local
     * match: 0 for the media table and 1 for trash. doDownloadFileAndInsertLocalData and
     * insertOrUpdateLocalData read it afterwards, so for each download item it must be set by
     * compareCloudLocalSameFiles before those methods run.
     */
    private int mIsLocalRecycle;//0:录音文件不在回收站中，1：录音在回收站中
    private int mSyncCount = 0;
    /**
     * This is the upload work queue. Index 0 is the item being assembled and uploaded, and
     * processUploadDataResults removes it once that item is complete. setCompareInfoList replaces
     * the field with the caller's own list reference.
     */
    private List<LocalCompareInfo> mCompareInfoList = new ArrayList<>();
    /**
     * Finished DataContent objects for the current upload batch collect here. They are passed to
     * callback.onResult once mCompareInfoList runs out, and the list is then cleared.
     */
    private List<DataContent> mUploadDataContents = new ArrayList<>();
    /**
     * This holds the files of the current upload item in upload order: the audio file first, then
     * the photo remark if it has one. Index 0 is the file in flight, and it is removed only when
     * its upload succeeds.
     */
    private List<FileInfo> mUploadFileAttachmentList = new ArrayList<>();
    /**
     * This is the download work queue. startDownloadInsert sets it to the caller's list, reversed
     * in place, and processDownDataResults removes the head after each item is committed.
     */
    private List<DataContent> mPendingInsertDataList = new ArrayList<>();
    /**
     * CommitResult entries accumulate here across one download batch. They are passed to the
     * callback after the last pending item and then cleared.
     */
    private List<CommitResult> mCommitResultList = new ArrayList<>();
    /**
     * Size and duration maps for downloaded recordings are kept here for the transfer event
     * reports. They are emptied on a download failure or by clearTransferRecords.
     */
    private List<HashMap<String, String>> mDownRecordList = new ArrayList<>();
    /**
     * This is the upload counterpart of mDownRecordList. It is filled in
     * dataAssemblyAndUploadData, reported in the upload callbacks, and cleared on failure or by
     * clearTransferRecords.
     */
    private List<HashMap<String, String>> mUpRecordList = new ArrayList<>();
    /**
     * A scratch map is cleared and refilled with "rec_size" and "rec_duration" before it is added
     * to one of the record lists.
     */
    private HashMap<String, String> mMap = new HashMap<>();
    /**
     * The flag starts as true, so the first query reports that data changed. After that it follows
     * the listener that observeSoundRecorderDataChanges registers.
     */
    private boolean mIsSoundRecorderDataChanges = true;

    /**
     * The constructor is private, so the only instance is the one created by SingletonHolder.
     */
    private SoundRecorderCloudSyncDataManager() {
        mCompareInfoList.clear();
        mUploadDataContents.clear();
        mUploadFileAttachmentList.clear();
        mPendingInsertDataList.clear();
        mCommitResultList.clear();
        mDownRecordList.clear();
        mUpRecordList.clear();
    }

    /**
     * The JVM initializes SingletonHolder once, on first access, so the instance is created
     * exactly once even if several threads make the first call together.
     */
    public static SoundRecorderCloudSyncDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 全量比较本地数据与云端数据的不同(录音文件名称，录音文件大小，录音文件创建时间等)，然后整理一份本地录音类数据信息存储到集合。
     *
     * @param contentHash 是否需要数据的Hash值
     * @param callback    回调
     * @return 本地录音类数据个数
     */
    public int fullDataCompareInfoToCloud(boolean contentHash, IDataOperationCallback<LocalCompareInfo> callback) {
        // The result reaches the caller twice: as the list passed to callback.onResult and as the
        // returned count. On a read failure, onError is called and 0 is returned without calling
        // onResult.
        Logger.d(TAG, "fullDataCompareInfoToCloud needContentHash: " + contentHash);
        List<LocalCompareInfo> localCompareInfoArrayList;
        try {
            // The thread priority is lowered before the scan because the scan runs on the calling
            // thread and reads every live and trash recording.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            localCompareInfoArrayList = getCompareInfoFromSoundRecorderData(contentHash);
        } catch (Exception readDbException) {
            Logger.logError(TAG, "fullDataCompareInfoToCloud read db exception: " + readDbException);
            // Any exception thrown while building the list is reported with code 10700 and the app
            // version code. The method returns before onResult, so the callback receives either an
            // error or a result, never both.
            callback.onError(10700, "read db error"
                    + " versionCode = " + AppInfoUtils.getAppVersionCode(AppFeature.getInstance())
                    + " exception: " + readDbException);
            return 0;
        }
        if (localCompareInfoArrayList != null) {
            // Above 50 entries only the count is logged; at 50 or fewer the whole list is logged
            // as JSON, which keeps large scans from flooding the log.
            if (localCompareInfoArrayList.size() > 50) {
                Logger.d(TAG, "fullDataCompareInfoToCloud localCompareInfoArrayList="
                        + localCompareInfoArrayList.size());
            } else
                Logger.d(TAG, "fullDataCompareInfoToCloud localCompareInfoArrayList="
                        + FileUtils2.GSON.toJson(localCompareInfoArrayList));
        }
        callback.onResult(localCompareInfoArrayList);
        return localCompareInfoArrayList.size();
    }

    /**
     * The list is built in two passes: live recordings from getAudioList(0), then trash recordings
     * from getAudioList(1). Each bean with a non-empty path and a non-empty file on disk becomes
     * one LocalCompareInfo. The local ID set is shared by both passes, so an ID already taken by a
     * live recording is dropped when it appears again in trash.
     */
    @SuppressWarnings("SameParameterValue")
    public List<LocalCompareInfo> getCompareInfoFromSoundRecorderData(boolean contentHash) {

        List<LocalCompareInfo> localCompareInfoArrayList = new ArrayList<>();
        // This list collects every accepted local ID from both loops and is used to reject
        // duplicates. contains is a linear scan, so each check costs time in proportion to the
        // number of IDs accepted so far.
        List<String> localIds = new ArrayList<>();
        List<AudioBean> audioBeanList = CloudSyncSqliteHelper.getInstance().getAudioList(0);

        int trashCount = 0;
        if (audioBeanList != null && !audioBeanList.isEmpty()) {
            Logger.d(TAG, "<getCompareInfoFromSoundRecorderData>,audioBeanList = " + audioBeanList.size());
            int count = 0;
            for (AudioBean audioBean : audioBeanList) {
                // File.length() returns 0 for a path that does not exist, so this test drops both
                // missing and zero-byte files. Those entries are logged and never reach
                // setLocalCompareInfo.
                if (audioBean == null || TextUtils.isEmpty(audioBean.getPath())
                        || new File(audioBean.getPath()).length() <= 0) {
                    Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                            "audioBeanList audioBean = " + FileUtils2.GSON.toJson(audioBean));
                    Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                            "audioBeanList audioBean=null or path=null or length<=0 ");
                    continue;
                }
                LocalCompareInfo localCompareInfo = setLocalCompareInfo(contentHash, audioBean);
                // This overrides the recycle value that setLocalCompareInfo derived from a
                // "/trash/" substring in the path, because the pass alone decides the state: every
                // entry from the live list is sent as 0.
                localCompareInfo.setRecycle(0);
                Logger.info(TAG,"<getCompareInfoFromSoundRecorderData>," +
                        "audioBeanList localCompareInfo= " + FileUtils2.GSON.toJson(localCompareInfo));
                // An entry with an empty local ID, or with one already collected, is logged and
                // left out; the first occurrence is kept. For example, if two beans both produce
                // "ID42SIZE1024VAID" plus the device value, only the earlier one is added.
                if (TextUtils.isEmpty(localCompareInfo.getLocalId())
                        || localIds.contains(localCompareInfo.getLocalId())) {
                    Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                            "audioBeanList getLocalId is isEmpty or localId is repeat");
                } else {
                    localIds.add(localCompareInfo.getLocalId());
                    localCompareInfoArrayList.add(localCompareInfo);
                }
                // The counter also counts entries dropped as duplicates, but not files skipped
                // above. With 25 valid beans the thread yields after the 10th and the 20th, which
                // lets other threads run during long scans.
                count++;
                if (count % 10 == 0) {
                    Thread.yield();
                }
            }
        }

        List<AudioBean> trashBeanList = CloudSyncSqliteHelper.getInstance().getAudioList(1);

        // When the trash is empty, only the live entries collected so far are returned.
        if (trashBeanList == null || trashBeanList.isEmpty()) {
            Logger.warn(TAG, "<getCompareInfoFromSoundRecorderData>,trashBeanList is null or "
                    + "isEmpty");
            return localCompareInfoArrayList;
        }

        Logger.d(TAG, "<getCompareInfoFromSoundRecorderData>,trashBeanList = "
                + trashBeanList.size());
        for (AudioBean audioBean : trashBeanList) {
            if (audioBean == null || TextUtils.isEmpty(audioBean.getPath())
                    || new File(audioBean.getPath()).length() <= 0) {
                Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                        "trashBeanList audioBean = " + FileUtils2.GSON.toJson(audioBean));
                Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                        "trashBeanList audioBean=null or path=null or length<=0 ");
                continue;
            }

            LocalCompareInfo localCompareInfo = setLocalCompareInfo(contentHash, audioBean);
            // Every entry from the trash list is sent with recycle 1, whatever its path contains.
            localCompareInfo.setRecycle(1);
            Logger.info(TAG,"<getCompareInfoFromSoundRecorderData>," +
                    "trashBeanList localCompareInfo= " + FileUtils2.GSON.toJson(localCompareInfo));
            // Duplicate checks here include IDs from the live pass, so a live entry wins over a
            // trash entry with the same local ID.
            if (TextUtils.isEmpty(localCompareInfo.getLocalId()) || localIds.contains(localCompareInfo.getLocalId())) {
                Logger.warn(TAG,"<getCompareInfoFromSoundRecorderData>," +
                        "trashBeanList getLocalId is isEmpty or localId is repeat");
            } else {
                localIds.add(localCompareInfo.getLocalId());
                localCompareInfoArrayList.add(localCompareInfo);
            }

            // The trash loop has its own counter, so its yield points start over from zero.
            trashCount++;
            if (trashCount % 10 == 0) {
                Thread.yield();
            }
        }
        Logger.info(TAG,"<getCompareInfoFromSoundRecorderData> localCompareInfoArrayList="
                + localCompareInfoArrayList.size());
        return localCompareInfoArrayList;
    }

    //上传本地与云端不同的录音数据及附件
    public void dataContentToCloud(IDataOperationCallback<DataContent> callback, boolean contentHash) {
        // Only the head item is started here. Every later item is reached through callbacks: the
        // upload success path leads to processUploadDataResults, which calls
        // dataAssemblyAndUploadData for the next head. setCompareInfoList must be called first; if
        // the queue is empty, nothing happens and the callback is never called.
        Logger.d(TAG, "dataContentToCloud mCompareInfoList.size: " + mCompareInfoList.size());
        if (!mCompareInfoList.isEmpty()) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            dataAssemblyAndUploadData(mCompareInfoList.get(0), callback, contentHash);
        }
    }

    /**
     * One file is uploaded through the SDK with the fixed arguments 38 and true, and
     * localCompareInfo is passed through. On success, the file that was returned is added to
     * dataContent. The method then moves on to the next attachment, or finishes the item when no
     * attachments remain.
     */
    private void doUploadRecursive(LocalCompareInfo localCompareInfo, final String uuid, final String fileName,
                                           final String fileAbsPath, final IDataOperationCallback<DataContent> callback,
                                           final DataContent dataContent, final boolean contentHash) {
        Logger.info(TAG, "doUploadRecursive fileId=" + uuid +
                ", fileName=" + fileName + ", filePath=" + fileAbsPath);
        Logger.info(TAG, "doUploadRecursive dataContent=" + FileUtils2.GSON.toJson(dataContent));
        SyncSdk.getInstance().uploadFileToCloud(38, uuid, fileName,
                fileAbsPath, localCompareInfo, new IFileCallback() {
                    @Override
                    public void onStart(String ifileName, String ifileAbsPath, long IUpdatetime) {
                        Logger.d(TAG, "doUploadRecursive uploadFileToCloud fileName=" + ifileName +
                                ", fileAbsPath=" + ifileAbsPath + ", taskId=" + IUpdatetime);
                        // The start event is reported with the whole upload record list, using the
                        // same "1" tag that clearTransferRecords uses for mUpRecordList.
                        VcodeTrackerUtil.reportCloudSyncStart(
                                "1",
                                mUpRecordList
                        );
                    }

                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        // The FileInfo returned by the SDK, not the queued one, goes into the
                        // DataContent. processUploadDataResults later rejects an item whose file
                        // list is empty, so at least one success is needed per item.
                        dataContent.addToFileList(fileInfo);
                        postCloudSyncState("upload_to_cloud_success", null);
                        Logger.d(TAG, "doUploadRecursive uploadFileToCloud onSuccess: fileInfo="
                                + FileUtils2.GSON.toJson(fileInfo));
                        if (mUploadFileAttachmentList != null && !mUploadFileAttachmentList.isEmpty()) {
                            Logger.d(TAG, "doUploadRecursive uploadFileToCloud onSuccess: "
                                    + "mUploadFileAttachmentList=" + mUploadFileAttachmentList.size());
                            // The file that just succeeded is removed from the head, so the next
                            // call to doUploadAttachmentFile picks up the following file, for
                            // example the photo remark after the audio.
                            mUploadFileAttachmentList.remove(0);
                        } else {
                            Logger.d(TAG, "doUploadRecursive "
                                    + "mUploadFileAttachmentList.isEmpty()");
                        }

                        if (!mUploadFileAttachmentList.isEmpty()) {
                            doUploadAttachmentFile(localCompareInfo, callback, dataContent,
                                    contentHash);
                        } else {
                            processUploadDataResults(callback, dataContent, contentHash);
                        }
                    }

                    @Override
                    public void onFail(String fileName, String fileAbsPath, int errorCode, String errorMsg) {
                        Logger.logError(TAG,
                                "doUploadRecursive uploadFileToCloud onFail "
                                        + " fileName= " + fileName + "   fileAbsPath="
                                        + fileAbsPath + ", errorCode=" + errorCode
                                        + ", errorMsg=" + errorMsg);
                        // Codes 450 and 459 only post an "on_fail" state with the code and
                        // message, and callback.onError is not called. Any other code calls
                        // onError with 10705 and reports 10705 instead of the SDK code. In both
                        // cases the queues below are cleared, so the whole upload batch stops.
                        if (errorCode == 450 || errorCode == 459) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_code", errorCode);
                            bundle.putString("error_message", errorMsg);
                            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("on_fail", bundle);
                        } else {
                            callback.onError(10705,
                                    "errorCode= " + errorCode + "   errorMsg=" + errorMsg);
                            //上报时使用上传失败的错误码
                            errorCode = 10705;
                        }
                        VcodeTrackerUtil.reportCloudSyncEnd(
                                "1",
                                mUpRecordList,
                                "0",
                                Integer.toString(errorCode)
                        );
                        // Clearing all four upload structures stops the batch. Nothing remains for
                        // later callbacks to continue, and a new batch has to start with
                        // setCompareInfoList.
                        mUpRecordList.clear();
                        mCompareInfoList.clear();
                        mUploadFileAttachmentList.clear();
                        mUploadDataContents.clear();
                    }
                }, true);
    }

    /**
     * 组装上传附件数据
     *
     * @param localCompareInfo 本地比较对象
     * @param callback         上传DataContent回调
     * @param contentHash      是否需要数据的Hash值
     */
    private void dataAssemblyAndUploadData(LocalCompareInfo localCompareInfo,
                                             IDataOperationCallback<DataContent> callback,
                                             boolean contentHash) {
        // The method assembles one compare entry into a DataContent. It finds or repairs the
        // item's related-info row, loads the audio bean and all associated data, serializes them,
        // and collects the attachments. It then either starts the attachment uploads or finishes
        // the item at once.
        Logger.d(TAG, "dataAssemblyAndUploadData: localCompareInfo="
                + FileUtils2.GSON.toJson(localCompareInfo));
        // When CloudSyncHelper.shouldStopSync, which is given the callback, returns true, this
        // item is abandoned and the queue is left as it is.
        if (CloudSyncHelper.getInstance().shouldStopSync(callback)) {
            return;
        }
        if (localCompareInfo == null) {
            Logger.logError(TAG, "dataAssemblyAndUploadData compareInfoList is null or isEmpty");
            callback.onError(10707,
                    "dataAssemblyAndUploadData localCompareInfo is null or isEmpty");
            return;
        }
        try {
            String syncLocalId = localCompareInfo.getLocalId();
            //LocalId组成 “ID+id+SIZE+size+VAID+vaid”
            String fileId = syncLocalId.substring(2, syncLocalId.indexOf("SIZE"));
            long syncGuid = localCompareInfo.getGuidFromLocal();
            String syncLocalVersion = localCompareInfo.getLocalVersion();
            int syncRecycle = localCompareInfo.getRecycle();
            Logger.d(TAG, "dataAssemblyAndUploadData: syncLocalId= " + syncLocalId +
                    ", fileId=" + fileId + ", syncGuid=" + syncGuid + ", syncVersion="
                    + syncLocalVersion + ", syncRecycle=" + syncRecycle);
            // The cursor helper also deletes related rows whose audio no longer exists, so a null
            // result can mean either that no row matched or that a stale row was removed.
            MediaRecordRelatedInfoBean mediaRecordRelatedInfoRecordBean =
                    getMediaRecordRelatedInfoRecordQuery(syncRecycle, syncLocalId);


            AudioBean audioBean;
            //按本地ID未查到增量表记录时，按文件ID查询并更新其同步ID
            if (mediaRecordRelatedInfoRecordBean == null) {
                // No row carries this local ID, so the row is found by file ID, and that file's
                // rows are rewritten to carry this compare entry's local ID and guid.
                // Integer.parseInt throws for a non-numeric ID, which also ends in the catch block
                // with code 10700.
                mediaRecordRelatedInfoRecordBean =
                        MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByFileId(Integer.parseInt(fileId));
                Logger.d(TAG, "dataAssemblyAndUploadData: updateSyncLocIdAndGidToTable= "
                        + MediaRecordRelatedInfoSqliteHelper.getInstance().updateSyncLocIdAndGid(fileId, syncLocalId, syncGuid));
                // The audio bean is left null here. It is loaded below only if no row was found,
                // or it is loaded by queryRecordFileAllInfo from the row's file ID.
                audioBean = null;
            }  else {
                // The row already has this local ID, so only the guid is refreshed. The audio bean
                // is then loaded by the row's file ID in the recycle state that was uploaded.
                Logger.d(TAG, "dataAssemblyAndUploadData: updateGidToTable= "
                        + MediaRecordRelatedInfoSqliteHelper.getInstance().updateGidByLocalId(syncLocalId, syncGuid));
                audioBean = CloudSyncSqliteHelper.getInstance().getAudioBean(
                        syncRecycle, mediaRecordRelatedInfoRecordBean.getFileId());
            }

            // As a last resort the audio is loaded by the file ID parsed from the local ID. If it
            // exists, the missing related row is inserted and read back, and the recycle state is
            // taken from the actual path rather than from the compare entry.
            if (mediaRecordRelatedInfoRecordBean == null){
                audioBean = CloudSyncSqliteHelper.getInstance().getAudioBean(
                        syncRecycle, Integer.parseInt(fileId));
                Logger.d(TAG, "dataAssemblyAndUploadData: audioBean= " + FileUtils2.GSON.toJson(audioBean));
                if (audioBean != null) {
                    //补写增量表数据
                    syncRecycle = audioBean.getPath().contains("/trash/") ? 1 : 0;
                    // Trash maps to file state type 2 and live maps to 0, which matches how
                    // updateLocalDataFromCloud and compareCloudLocalSameFiles read type 2 as
                    // recycle 1. Long.parseLong also accepts the "-1" version that
                    // setLocalCompareInfo gives when there is no row.
                    int fileStateType = syncRecycle == 1 ? 2 : 0;
                    MediaRecordRelatedInfoSqliteHelper.getInstance().insertRecord(String.valueOf(audioBean.getId()),
                            audioBean.getPath(), fileStateType, syncLocalId, Long.parseLong(
                                    syncLocalVersion), syncGuid, null);

                    mediaRecordRelatedInfoRecordBean = MediaRecordRelatedInfoSqliteHelper.getInstance()
                            .queryRecordByLocalId(syncLocalId);
                }
            }

            RecordFileAllInfoBean recordFileInfoBean = queryRecordFileAllInfo(audioBean,
                    mediaRecordRelatedInfoRecordBean, syncRecycle);
            Logger.d(TAG, "dataAssemblyAndUploadData: recordFileInfoBean= "
                    + FileUtils2.GSON.toJson(recordFileInfoBean));
            // Without an audio bean nothing can be uploaded. If a related row exists but no audio
            // bean was loaded, all records for both the parsed file ID and the row's file ID are
            // deleted before error 10704 is reported. The queue is not advanced.
            if (recordFileInfoBean == null || recordFileInfoBean.getAudioBean() == null) {
                Logger.logError(TAG, "dataAssemblyAndUploadData recordFileInfoBean query null");
                if (mediaRecordRelatedInfoRecordBean != null &&
                        audioBean == null) {
                    //录音文件已不存在，删除其关联数据
                    Logger.d(TAG, "delete mediaRecordRelatedInfoBean path = "
                            + mediaRecordRelatedInfoRecordBean.getCurrentFilePath());
                    RecordDbUtils.deleteAllByFileId(
                            Integer.parseInt(fileId), -1);
                    RecordDbUtils.deleteAllByFileId(
                            mediaRecordRelatedInfoRecordBean.getFileId(), -1);
                }

                callback.onError(10704,
                        "recordFileInfoBean or audioBean query null "
                                + "versionCode = " + AppInfoUtils.getAppVersionCode(AppFeature.getInstance()));
                return;
            }

            // The size and duration of this recording are recorded for the upload event reports
            // sent from doUploadRecursive and clearTransferRecords.
            mMap.clear();
            mMap.put("rec_size", Long.toString(recordFileInfoBean.getAudioBean().getSize()));
            mMap.put("rec_duration", Long.toString(recordFileInfoBean.getAudioBean().getDuration()));
            mUpRecordList.add(mMap);
            // The whole bean is stored as JSON in the DataContent. The download side parses the
            // same JSON back into a RecordFileAllInfoBean, so any field added to that bean travels
            // both ways.
            String data = FileUtils2.GSON.toJson(recordFileInfoBean);

            DataContent dataContent = new DataContent();
            dataContent.setLocalId(syncLocalId);
            dataContent.setLocalVersion(syncLocalVersion);
            dataContent.setGuid(syncGuid);
            // The stored value is the text "true" or "false" from the flag, not a hash. Hashes are
            // only computed in setLocalCompareInfo.
            dataContent.setContentHash(String.valueOf(contentHash));
            dataContent.setDataClass(10);
            dataContent.setData(data);
            dataContent.setRecycle(syncRecycle);

            // This rebuilds mUploadFileAttachmentList for this item only. The audio comes first
            // and the photo remark second, which is the order updateAssociateData relies on when
            // it reads the photo from file index 1.
            collectAttachmentsInfo(syncLocalId, recordFileInfoBean.getAudioBean(), recordFileInfoBean.getPhotoRemarkInfoBean());
            if (mUploadFileAttachmentList != null) {
                Logger.d(TAG, "dataAssemblyAndUploadData "
                        + "mUploadFileAttachmentList= " + mUploadFileAttachmentList.size());
            }
            Logger.d(TAG, "dataAssemblyAndUploadData "
                    + "dataContent= " + FileUtils2.GSON.toJson(dataContent));
            // Attachments are only uploaded when the first one has a path. Otherwise the item goes
            // straight to processUploadDataResults, which checks whether the DataContent holds any
            // files.
            if (mUploadFileAttachmentList.isEmpty() ||
                    mUploadFileAttachmentList.get(0) == null || TextUtils.isEmpty(mUploadFileAttachmentList.get(0).getFilePath())) {
                //如果附件信息都为空的话，就不需要进行上传
                processUploadDataResults(callback, dataContent, contentHash);
            } else {
                doUploadAttachmentFile(localCompareInfo, callback, dataContent, contentHash);
            }
        } catch (Exception ex) {
            // On any exception the attachment queue is cleared and 10700 is reported. The compare
            // queue keeps its head and nothing continues the chain, so the batch ends here.
            mUploadFileAttachmentList.clear();
            callback.onError(10700,
                    "dataAssemblyAndUploadData read db exception: " + ex);
            Logger.logError(TAG, "dataAssemblyAndUploadData Exception e="
                    + ex);
        }
    }

    /**
     * The method uploads the head attachment without removing it; it is removed only in
     * doUploadRecursive's onSuccess. An empty or null queue does nothing, so the item is never
     * finished.
     */
    private void doUploadAttachmentFile(LocalCompareInfo localCompareInfo, IDataOperationCallback<DataContent> callback, DataContent dataContent, boolean contentHash) {
        Logger.d(TAG, "doUploadAttachmentFile mUploadFileAttachmentList");
        if (mUploadFileAttachmentList != null && !mUploadFileAttachmentList.isEmpty()) {
            Logger.d(TAG, "doUploadAttachmentFile "
                    + "mUploadFileAttachmentList: " + mUploadFileAttachmentList.size());
            final FileInfo uploadFile = mUploadFileAttachmentList.get(0);
            final String uuid = uploadFile.getFileId();
            final String fileName = uploadFile.getFileName();
            final String fileAbsPath = uploadFile.getFilePath();
            doUploadRecursive(localCompareInfo, uuid, fileName,
                    fileAbsPath, callback, dataContent, contentHash);
        }
    }

    /**
     * 删除本机数据
     *
     * @param localIds 本地ID
     * @param callback 删除本地数据回调
     */
    public void deleteLocalData(List<String> localIds, IDataOperationCallback<CommitResult> callback) {
        // Deletes run one at a time on the calling thread. Each ID produces a CommitResult: result
        // 0 with the ID when the delete succeeds, or result 1 without an ID when it does not. A
        // null or empty list yields onResult with an empty list. An exception reports 10703 and
        // skips onResult entirely.
        if (localIds != null) {
            Logger.d(TAG, "deleteLocalData: " + localIds.size());
        }
        List<CommitResult> commitResultList = new ArrayList<>();
        if (localIds == null || localIds.isEmpty()) {
            callback.onResult(commitResultList);
            return;
        }
        for (String localId : localIds) {
            try {
                CommitResult commitResult = new CommitResult();
                if (deleteLocalDataFromCloud(localId)) {
                    commitResult.setLocalId(localId);
                    commitResult.setResult(0);
                } else {
                    commitResult.setResult(1);
                }
                commitResultList.add(commitResult);
            } catch (Exception deleteException) {
                callback.onError(10703,
                        "delete db exception: " + deleteException);
                return;
            }
        }
        Logger.d(TAG, "deleteLocalData commitResultList: " + commitResultList.size());
        callback.onResult(commitResultList);
    }

    //删除本地数据
    private boolean deleteLocalDataFromCloud(String localId) {
        // Returns false when no related row carries this local ID. Otherwise deletion goes to
        // RecordTrashUtils with the flag true and a callback that only logs.
        Logger.d(TAG, "deleteLocalDataFromCloud localId=" + localId);
        MediaRecordRelatedInfoBean mediaRecordBean = MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByLocalId(localId);
        if (mediaRecordBean == null) {
            return false;
        }
        return RecordTrashUtils.deleteLocalDataFromCloud(mediaRecordBean, true,
                SoundRecorderCloudSyncDataManager::onDeleteTrashFileResult);
    }


    /**
     * Receives the trash deletion result and only logs it. The return value of
     * deleteLocalDataFromCloud comes from RecordTrashUtils, not from this callback.
     */
    private static void onDeleteTrashFileResult(boolean isSuccess) {
        Logger.d(TAG, "deleteLocalDataFromCloud deleteTrashFile isSuccess="
                + isSuccess);
    }

    /**
     * 下载云端数据插入本地数据库
     *
     * @param pendingDataList 待下载数据列表
     * @param callback        下载数据回调
     */
    public void startDownloadInsert(List<DataContent> pendingDataList,
                                    IDataOperationCallback<CommitResult> callback) {
        // The caller's list is kept and reversed in place, so the last entry the caller supplied
        // is processed first. Later additions to that list by the caller would change this queue.
        mPendingInsertDataList = pendingDataList;
        Collections.reverse(mPendingInsertDataList);
        if (mPendingInsertDataList != null && !mPendingInsertDataList.isEmpty()) {
            // Only the head is started here. processDownDataResults removes it and starts the next
            // one, so the whole batch is a callback chain.
            doDownloadFileAndInsertLocalData(mPendingInsertDataList.get(0), callback);
            CloudSyncHelper.getInstance().setStopSynchronizing(true);
        }
    }

    /**
     * One cloud item is validated, and each missing piece reports 10708 and stops the batch
     * without advancing the queue. If a matching local recording exists, it is updated in place
     * when the cloud version is newer. Otherwise the item's files are downloaded and inserted as a
     * new recording.
     */
    private void doDownloadFileAndInsertLocalData(DataContent dataContent,
                                                  IDataOperationCallback<CommitResult> callback) {
        Logger.d(TAG, "doDownloadFileAndInsertLocalData dataContent: " +
                FileUtils2.GSON.toJson(dataContent));
        if (CloudSyncHelper.getInstance().shouldStopSync(callback)) {
            return;
        }
        if (dataContent == null) {
            callback.onError(10708,
                    "add dataContent is null or isEmpty");
            return;
        }
        String data = dataContent.getData();
        // The data is the JSON that dataAssemblyAndUploadData produced on the sending device.
        RecordFileAllInfoBean cloudRecordFileInfoBean = FileUtils2.GSON.fromJson(data,
                RecordFileAllInfoBean.class);
        if (cloudRecordFileInfoBean == null) {
            callback.onError(10708,
                    "add cloudRecordFileInfoBean is null or isEmpty");
            return;
        }
        MediaBaseBean cloudAudioBean = cloudRecordFileInfoBean.getAudioBean();
        if (cloudAudioBean == null || TextUtils.isEmpty(cloudAudioBean.getPath())) {
            callback.onError(10708,
                    "add cloudAudioBean is null or isEmpty");
            return;
        }
        List<FileInfo> cloudDownloadFileInfo = dataContent.getFileInfoList();
        Logger.d(TAG, "doDownloadFileAndInsertLocalData "
                + "cloudDownloadFileInfo: " + FileUtils2.GSON.toJson(cloudDownloadFileInfo));
        // At least one file is required, because the first file in the list is the main audio that
        // the download path writes.
        if (cloudDownloadFileInfo == null || cloudDownloadFileInfo.isEmpty()) {
            callback.onError(10708,
                    "add downloadFileInfo is null or isEmpty");
            return;
        }
        MediaRecordRelatedInfoBean cloudMediaRecordRelatedInfoBean = cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean();
        if (cloudMediaRecordRelatedInfoBean == null) {
            callback.onError(10708,
                    "add cloudMediaRecordRelatedInfoBean is null or isEmpty");
            return;
        }
        String syncLocalIdFromCloud = cloudMediaRecordRelatedInfoBean.getSyncLocalId();
        Logger.d(TAG, "doDownloadFileAndInsertLocalData "
                + "syncLocalIdFromCloud=" + syncLocalIdFromCloud);
        // The recycle state and guid come from the DataContent envelope, not from the parsed bean.
        int syncRecycle = dataContent.getRecycle();
        long syncGuid = dataContent.getGuid();
        try {
            AudioBean localAudioBean;
            long localVersion;
            // A version string that cannot be parsed throws here. The catch block below only logs,
            // so such an item goes to the fresh-download path instead of the compare path.
            long syncLocalVersion = Long.parseLong(dataContent.getLocalVersion());
            // Besides returning the match, this sets mIsLocalRecycle to the table where the match
            // was found, which the next lines and insertOrUpdateLocalData depend on.
            localAudioBean = compareCloudLocalSameFiles(cloudRecordFileInfoBean,
                    syncLocalIdFromCloud);
            Logger.d(TAG, "doDownloadFileAndInsertLocalData"
                    + "  compareCloudLocalSameFiles=" + FileUtils2.GSON.toJson(
                    localAudioBean));
            if (localAudioBean != null) {
                // When the states differ, the cloud update time divided by 1000 becomes the
                // version. For example, a cloud update time of 1700000000123 gives 1700000000,
                // which is then compared with the local date modified.
                if(syncRecycle != mIsLocalRecycle){
                    //本地与云端回收状态不一致时，以云端更新时间作为版本比较
                    syncLocalVersion = dataContent.getCloudUpdateTime() / 1000;
                }
                localVersion = localAudioBean.getDateModified();
                Logger.d(TAG, "insertOrUpdateLocalData"
                        + "  localVersion=" + localVersion);
                String pathFromCloud = cloudAudioBean.getPath();
                String relatedFilePath = localAudioBean.getPath();
                // When the local version is equal or newer, nothing is written. The item is still
                // committed with isInsertData false, so the queue moves on. For example, local
                // 1700000500 against cloud 1700000000 takes this branch.
                if (localVersion >= syncLocalVersion) {
                    processDownDataResults(cloudRecordFileInfoBean,
                            syncLocalIdFromCloud, syncGuid, false, callback);
                    return;
                }
                // The media row's path is set to the cloud path before the data write, so the
                // local record follows the cloud's location.
                if (!TextUtils.equals(pathFromCloud, relatedFilePath)) {
                    boolean updateMediaDataSuccess = MediaSqliteHelper.getInstance().updateMediaPathById(
                            localAudioBean.getId(), pathFromCloud);
                    Logger.d(TAG, "doDownloadFileAndInsertLocalData  updateMediaData="
                            + updateMediaDataSuccess);
                }
                // A failure here reports 10708 and stops the chain. A success commits without
                // inserting, because insertOrUpdateLocalData has already written the data.
                boolean isInsertOrUpdate =
                        insertOrUpdateLocalData(cloudRecordFileInfoBean, localAudioBean, syncGuid);
                if (isInsertOrUpdate) {
                    processDownDataResults(cloudRecordFileInfoBean,
                            syncLocalIdFromCloud, syncGuid, false, callback);
                } else {
                    callback.onError(10708,
                            "add insertOrUpdateLocalData is fail");
                }
                return;
            }
        } catch (Exception e) {
            Logger.d(TAG, "doDownloadFileAndInsertLocalData  e=" + e);
        }

        // The list is copied shallowly, so replacing index 0 does not change the DataContent's own
        // list. The FileInfo objects are shared, though, and modifyFilePath changes them in place.
        List<FileInfo> fileInfoList = new ArrayList<>(cloudDownloadFileInfo);
        FileInfo fileInfo = fileInfoList.get(0);
        String currentDownloadFilePath = fileInfo.getFilePath();
        // When the cloud recycle state and the folder of the first file disagree, modifyFilePath
        // moves its path into the other tree. For example, a cloud item in trash whose path is not
        // in the trash tree gets a trash path.
        boolean checkFileTypeIsRecycle = RecordStorageConfig.getInstance(AppFeature.getInstance())
                .checkFileTypeIsRecycle(currentDownloadFilePath);
        if (syncRecycle == 1) {
            if (!checkFileTypeIsRecycle) {
                // modifyFilePath returns null for a missing path. The head then becomes null, and
                // doDownloadAttachmentFiles commits the item without downloading.
                fileInfoList.set(0, modifyFilePath(fileInfo));
            }
        } else {
            if (checkFileTypeIsRecycle) {
                fileInfoList.set(0, modifyFilePath(fileInfo));
            }
        }
        // The bean takes the cloud recycle state, so the later insertFullData writes the item into
        // the matching live or trash location.
        cloudRecordFileInfoBean.setRecordFileStateType(syncRecycle);
        String downloadFilePath = null;
        if (fileInfoList.get(0) != null) {
            downloadFilePath = fileInfoList.get(0).getFilePath();
        }
        if (cloudRecordFileInfoBean.getAudioBean() != null &&
                !TextUtils.isEmpty(cloudRecordFileInfoBean.getAudioBean().getPath()) &&
                !TextUtils.isEmpty(downloadFilePath)) {
            // The audio path is aligned with the actual download target, so the inserted record
            // points at the file that will be written.
            if (!TextUtils.equals(cloudRecordFileInfoBean.getAudioBean().getPath(), downloadFilePath)) {
                cloudRecordFileInfoBean.getAudioBean().setPath(downloadFilePath);
                Logger.logError(TAG, "doDownloadFileAndInsertLocalData cloudRecordFileInfoBean is"
                        + " Path= " + cloudRecordFileInfoBean.getAudioBean().getPath());
            }
        }
        // dataContent.getGuid() is the same value as syncGuid read above.
        doDownloadAttachmentFiles(cloudRecordFileInfoBean, fileInfoList, syncLocalIdFromCloud,
                dataContent.getGuid(), callback);
    }

    //更新本地数据库
    private int updateLocalDataFromCloud(DataContent dataFromCloud, IDataOperationCallback<CommitResult> callback) {
        // Return codes: 2 means the sync should stop and the item is skipped; 0 means invalid,
        // missing or not newer and nothing was written; 1 means the change was applied or a
        // download was started; -1 means a trash move or restore failed. updateLocalData treats
        // any value of 0 or above as success.
        Logger.d(TAG, "updateLocalDataFromCloud: dataFromCloud=" + FileUtils2.GSON.toJson(dataFromCloud));
        if (CloudSyncHelper.getInstance().shouldStopSync(callback)) {
            return 2;
        }
        String data = dataFromCloud.getData();
        String syncLocalId = dataFromCloud.getLocalId();
        // Each missing part of the cloud data returns 0, so updateLocalData still acknowledges the
        // item even though nothing was changed.
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        RecordFileAllInfoBean recordFileInfoBeanCloud = FileUtils2.GSON.fromJson(data,
                RecordFileAllInfoBean.class);
        Logger.d(TAG, "updateLocalDataFromCloud: recordFileInfoBeanCloud="
                + FileUtils2.GSON.toJson(recordFileInfoBeanCloud));
        if (recordFileInfoBeanCloud == null) {
            return 0;
        }
        MediaBaseBean cloudAudioBean = recordFileInfoBeanCloud.getAudioBean();
        if (cloudAudioBean == null) {
            return 0;
        }
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanCloud = recordFileInfoBeanCloud.getMediaRecordRelatedInfoRecordBean();
        Logger.d(TAG, "updateLocalDataFromCloud: mediaRecordRelatedInfoBeanCloud="
                + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanCloud));
        if (mediaRecordRelatedInfoBeanCloud == null) {
            return 0;
        }
        int cloudIsRecycle = dataFromCloud.getRecycle();
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanLocal = MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByLocalId(syncLocalId);
        if (mediaRecordRelatedInfoBeanLocal == null) {
            return 0;
        }
        // File state type 2 marks trash, the same mapping used when dataAssemblyAndUploadData
        // inserts rows.
        int localIsRecycle = mediaRecordRelatedInfoBeanLocal.getFileStateType() == 2 ? 1 : 0;
        RecordFileAllInfoBean recordFileInfoBeanLocal =
                queryRecordFileAllInfo(null, mediaRecordRelatedInfoBeanLocal, localIsRecycle);
        Logger.d(TAG, "updateLocalDataFromCloud: recordFileInfoBeanLocal="
                + FileUtils2.GSON.toJson(recordFileInfoBeanLocal));
        if (recordFileInfoBeanLocal == null) {
            return 0;
        }

        MediaBaseBean localAudioBean = recordFileInfoBeanLocal.getAudioBean();
        if (localAudioBean == null) {
            return 0;
        }
        boolean isUpdate = true;
        // Unlike the download path, which compares against the file's date modified, this path
        // compares against the sync version stored in the related row.
        long localVersion = mediaRecordRelatedInfoBeanLocal.getSyncLocalVersion();
        //比较updateTime
        try {
            long syncLocalVersionCloud = Long.parseLong(dataFromCloud.getLocalVersion());

            Logger.d(TAG, "updateLocalDataFromCloud: cloudIsRecycle=" + cloudIsRecycle +
                    ",   localIsRecycle=" + localIsRecycle);
            Logger.d(TAG, "updateLocalDataFromCloud: syncLocalVersionCloud="
                    + syncLocalVersionCloud);
            Logger.d(TAG, "updateLocalDataFromCloud: syncLocalVersionLocal="
                    + localVersion);
            // When the recycle states differ, the cloud update time divided by 1000 replaces the
            // cloud version, just as in doDownloadFileAndInsertLocalData.
            if (cloudIsRecycle != localIsRecycle) {
                //回收状态不一致时，使用云端更新时间作为版本
                syncLocalVersionCloud = dataFromCloud.getCloudUpdateTime() / 1000;
            }

            // An equal or newer local version stops here with 0. For example, local 1700000500
            // against cloud 1700000000 returns 0.
            if (localVersion >= syncLocalVersionCloud) {
                return 0;
            }
            // Only the in-memory row gets the new version. It is written to the database by
            // updateRecord in the same-state branch below.
            localVersion = syncLocalVersionCloud;
            mediaRecordRelatedInfoBeanLocal.setSyncLocalVersion(localVersion);
        } catch (Exception e) {
            Logger.logError(TAG, "updateLocalDataFromCloud: Exception=" + e);
        }
        // Cloud in trash and local live: the local recording is moved to trash, and 1 or -1 is
        // returned from that result. Related and associated data are not updated in this branch.
        if (cloudIsRecycle == 1 && localIsRecycle == 0) {
            isUpdate = RecordTrashUtils.deleteRecorders(AppFeature.getInstance(),
                    new int[]{localAudioBean.getId()}, true);
            return isUpdate ? 1 : -1;
        } else if (cloudIsRecycle == 0 && localIsRecycle == 1) {
            isUpdate = RecordTrashUtils.restoreTrashFile(localAudioBean.getId(),
                    SoundRecorderCloudSyncDataManager::onRestoreTrashFileResult);
            return isUpdate ? 1 : -1;
        } else {
            //process media recod relateinfo data
            boolean result = MediaRecordRelatedInfoSqliteHelper.getInstance().updateRecord(mediaRecordRelatedInfoBeanLocal, mediaRecordRelatedInfoBeanCloud);
            if (!result) {
                Logger.d(TAG, "updateLocalDataFromCloud: updateMediaRecordRelatedInfToDb"
                        + " is fail");
            }
            List<FileInfo> fileInfoList = dataFromCloud.getFileInfoList();
            String audioPathFile = cloudAudioBean.getPath();
            String filePathLocal = localAudioBean.getPath();
            Logger.d(TAG, "updateLocalDataFromCloud "
                    + " audioPathFile=" + audioPathFile);
            Logger.d(TAG, "updateLocalDataFromCloud "
                    + " filePathLocal=" + filePathLocal);
            // The local file ID is used because the ID inside the cloud data belongs to the device
            // that uploaded it.
            int id = mediaRecordRelatedInfoBeanLocal.getFileId();//使用本地的文件id
            if (!TextUtils.isEmpty(filePathLocal)) {
                String audioPathFileRelativePath = FileUtils2.getRelativeRecordPath(audioPathFile);
                String filePathLocalRelativePath = FileUtils2.getRelativeRecordPath(filePathLocal);

                //本地文件存在且相对路径不一致时，更新媒体库路径
                if (new File(filePathLocal).exists()
                        && !TextUtils.equals(audioPathFileRelativePath, filePathLocalRelativePath)) {
                    String path = FileUtils2.convertPath(audioPathFile,
                            mediaRecordRelatedInfoBeanCloud.getSaveAndroidVersion());
                    boolean isUpdateMediaDataSuccess =
                            MediaSqliteHelper.getInstance().updateMediaPathById(id, path);
                    Logger.d(TAG, "updateLocalDataFromCloud "
                            + " isUpdateMediaDataSuccess=" + isUpdateMediaDataSuccess);
                    if (!isUpdateMediaDataSuccess) {
                        Logger.d(TAG, "updateLocalDataFromCloud: "
                                + "isUpdateMediaDataSuccess is fail");
                    }
                }

                // Marks, recognition, text-conversion state, photo remark and summary are aligned
                // from the cloud, using the local audio ID.
                updateAssociateData(recordFileInfoBeanCloud, recordFileInfoBeanLocal,
                        localAudioBean.getId(), fileInfoList);


            } else {
                //filePathLocal为空直接下载第一个文件
                if (!fileInfoList.isEmpty()) {
                    FileInfo audioFileInfo = fileInfoList.get(0);
                    if (audioFileInfo != null) {
                        Logger.d(TAG, "updateLocalDataFromCloud "
                                + " audioFileInfo=" + FileUtils2.GSON.toJson(audioFileInfo));
                        File parentFile = new File(audioFileInfo.getFilePath()).getParentFile();
                        Logger.d(TAG, "updateLocalDataFromCloud parentFile: " + parentFile);
                        if (parentFile != null && !parentFile.exists()) {
                            isUpdate = parentFile.mkdirs();
                            Logger.d(TAG, "updateLocalDataFromCloud mkdirs: " + isUpdate);
                        }
                        String uuid = audioFileInfo.getFileId();
                        String fileName = audioFileInfo.getFileName();
                        final String audioBeanPath = audioFileInfo.getFilePath();
                        // The target path is passed through verifyInternalStoragePath with 0, just
                        // as in doDownloadRecursive, before it is handed to the SDK.
                        final String fileAbsPath = FileUtils2.verifyInternalStoragePath(audioBeanPath, 0);
                        SyncSdk.getInstance().downloadFileFromCloud(38, uuid, fileName,
                                fileAbsPath, new IFileCallback() {
                                    @Override
                                    public void onStart(String fileName, String fileAbsPath, long taskId) {
                                        Logger.d(TAG,
                                                "updateLocalDataFromCloud downloadFileFromCloud "
                                                        + "onStart  fileName: " + fileName + ", fileAbsPath"
                                                        + "=" + fileAbsPath + ",task=" + taskId);
                                    }

                                    @Override
                                    public void onSuccess(FileInfo fileInfo) {
                                        Logger.d(TAG,
                                                "updateLocalDataFromCloud updateLocalDataFromCloud onSuccess: "
                                                        + "audioBeanPath fileInfo=" + FileUtils2.GSON.toJson(fileInfo));
                                        processDownDataResults(recordFileInfoBeanCloud,
                                                mediaRecordRelatedInfoBeanCloud.getSyncLocalId(),
                                                mediaRecordRelatedInfoBeanCloud.getSyncGuid(), true,
                                                callback);

                                    }

                                    // A failed download is only logged. The item has already been
                                    // reported as updated with code 1.
                                    @Override
                                    public void onFail(String fileName, String fileAbsPath, int errorCode,
                                                       String errorMsg) {
                                        Logger.logError(TAG,
                                                "updateLocalDataFromCloud updateLocalDataFromCloud  "
                                                        + "onFail: audioBeanPath " + "fileName=" +
                                                        fileName + ", fileAbsPath=" + fileAbsPath
                                                        + ",errorCode=" + errorCode + ", errorMsg="
                                                        + errorMsg);
                                    }
                                }, true);
                    }

                }

            }
            return 1;
        }
    }

    /**
     * The method reads rows from a cursor that is already positioned, reusing one bean and
     * overwriting it row by row. It stops at the first row whose audio exists in the given recycle
     * state. Rows without audio delete every record with this local ID and reading goes on. The
     * bean returned holds the values of the last row read, or is null when the cursor has no rows.
     */
    private MediaRecordRelatedInfoBean getMediaRecordRelatedInfoFromCursor(
            int recycle, Cursor cursor, String localId) {
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = null;
        // getColumnIndex returns -1 for a column the table lacks, and each setter below is skipped
        // in that case.
        int indexFileId = cursor.getColumnIndex("_file_id");
        int indexfileStateType = cursor.getColumnIndex("_file_state_type");
        int indexMediaRecordRelatedInfoLocalId = cursor.getColumnIndex("_local_id");
        int indexMediaRecordRelatedInfoLocalVersion = cursor.getColumnIndex("_local_version");
        int indexGuid = cursor.getColumnIndex("_cloud_dalvetec_guid");
        int indexDateModified = cursor.getColumnIndex("_date_modified");
        int indexFilePath = cursor.getColumnIndex("_file_path");
        int indexAudioUniqueInfoRecords =
                cursor.getColumnIndex("_audio_unique_info_records");
        int indexSaveAndroidVersion =
                cursor.getColumnIndex("_save_android_version");

        while (cursor.moveToNext()) {
            if (mediaRecordRelatedInfoBean == null) {
                mediaRecordRelatedInfoBean = new MediaRecordRelatedInfoBean();
            }
            mediaRecordRelatedInfoBean.setSyncDBVersion(1);
            if (indexFileId != -1) {
                mediaRecordRelatedInfoBean.setFileId(cursor.getInt(indexFileId));
                Logger.d(TAG, "<getCursor>,setFileId = "
                        + mediaRecordRelatedInfoBean.getFileId());
            }
            if (indexFilePath != -1) {
                mediaRecordRelatedInfoBean.setCurrentFilePath(cursor.getString(indexFilePath));
                Logger.d(TAG, "<getCursor>,setCurrentFilePath = "
                        + mediaRecordRelatedInfoBean.getCurrentFilePath());
            }
            if (indexfileStateType != -1) {
                mediaRecordRelatedInfoBean.setFileStateType(cursor.getInt(indexfileStateType));
            }
            if (indexMediaRecordRelatedInfoLocalId != -1) {
                mediaRecordRelatedInfoBean.setSyncLocalId(cursor.getString(indexMediaRecordRelatedInfoLocalId));
                Logger.d(TAG, "<getCursor>,setSyncLocalId = "
                        + mediaRecordRelatedInfoBean.getSyncLocalId());
            }
            if (indexMediaRecordRelatedInfoLocalVersion != -1) {
                mediaRecordRelatedInfoBean.setSyncLocalVersion(cursor.getLong(indexMediaRecordRelatedInfoLocalVersion));
                Logger.d(TAG, "<getCursor>,setSyncLocalVersion = "
                        + mediaRecordRelatedInfoBean.getSyncLocalVersion());
            }
            if (indexGuid != -1) {
                mediaRecordRelatedInfoBean.setSyncGuid(cursor.getLong(indexGuid));
            }
            if (indexDateModified != -1) {
                mediaRecordRelatedInfoBean.setMediaRecordRelatedInfoModifiedTime(cursor.getLong(indexDateModified));
                Logger.d(TAG, "<getCursor>,setMediaRecordRelatedInfoModifiedTime = "
                        + mediaRecordRelatedInfoBean.getMediaRecordRelatedInfoModifiedTime());
            }
            if (indexAudioUniqueInfoRecords != -1) {
                String audioUniqueInfoRecordsString = cursor.getString(indexAudioUniqueInfoRecords);
                Type entityType = new TypeToken<Map<String, AudioUniqueInfoRecords>>() {
                }.getType();
                // The column holds a JSON map keyed by device VAID. Gson gives null for a null
                // string, and fillRecordFileAllInfo later supplies a one-entry map when the map is
                // null.
                Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecords = FileUtils2.GSON.fromJson(audioUniqueInfoRecordsString, entityType);
                mediaRecordRelatedInfoBean.setAudioUniqueInfoRecords(audioUniqueInfoRecords);
                Logger.d(TAG, "<getCursor>,setAudioUniqueInfoRecords = "
                        + mediaRecordRelatedInfoBean.getAudioUniqueInfoRecords());
            }
            if (indexSaveAndroidVersion != -1) {
                mediaRecordRelatedInfoBean.setSaveAndroidVersion((cursor.getInt(indexSaveAndroidVersion)));
                Logger.d(TAG, "<getCursor>,setSaveAndroidVersion = "
                        + mediaRecordRelatedInfoBean.getSaveAndroidVersion());
            }
            //对应的录音不存在时删除该记录，继续查找下一条
            if (null == CloudSyncSqliteHelper.getInstance().getAudioBean(recycle, mediaRecordRelatedInfoBean.getFileId())) {
                MediaRecordRelatedInfoSqliteHelper.getInstance().deleteByLocalId(localId);
                continue;
            }

            break;
        }
        return mediaRecordRelatedInfoBean;
    }

    /**
     * 根据云端获取的录音信息和图片信息，来判断当前的数据是否需要来
     * 进行更新操作
     */
    private void updateAssociateData(RecordFileAllInfoBean recordFileInfoBeanCloud,
                                     RecordFileAllInfoBean recordFileInfoBeanLocal,
                                     int audioLocalId,
                                     List<FileInfo> fileInfoList) {
        // Each associated kind is handled in turn: the cloud bean is pointed at the local audio
        // ID, and then the helper is given the cloud and local versions to compare and write. A
        // null cloud bean is still passed on, so the helper decides what null means. Each result
        // is only logged.
        Logger.d(TAG, ".updateAssociateData recordFileInfoBeanCloud="
                + FileUtils2.GSON.toJson(recordFileInfoBeanCloud));
        Logger.d(TAG, "updateAssociateData recordFileInfoBeanLocal="
                + FileUtils2.GSON.toJson(recordFileInfoBeanLocal));
        Logger.d(TAG, "updateAssociateData localAudioBeanId="
                + audioLocalId);
        Logger.d(TAG, "updateAssociateData fileInfoList="
                + fileInfoList.size());

        MarkItemInfoBean markItemInfoBeanCloud =
                recordFileInfoBeanCloud.getMarkItemInfoBean();
        if (markItemInfoBeanCloud != null) {
            markItemInfoBeanCloud.setFileId(audioLocalId);
        }

        boolean isUpdateMarkInfoDataSuccess =
                CloudSyncSqliteHelper.getInstance().updateMarkInfo(markItemInfoBeanCloud,
                        recordFileInfoBeanLocal.getMarkItemInfoBean());
        Logger.d(TAG, "updateAssociateData: updateMarkToSqlite="
                + isUpdateMarkInfoDataSuccess);

        RecognizeItemInfoBean recognizeItemInfoBeanCloud =
                recordFileInfoBeanCloud.getRecognizeItemInfoBean();
        if (recognizeItemInfoBeanCloud != null) {
            recognizeItemInfoBeanCloud.setFileId(audioLocalId);
        }
        boolean isUpdateRecognizeDataSuccess =
                CloudSyncSqliteHelper.getInstance().updateRecognizeInfo(recognizeItemInfoBeanCloud,
                        recordFileInfoBeanLocal.getRecognizeItemInfoBean());
        Logger.d(TAG, "updateAssociateData: updateRecognizeToSqlite="
                + isUpdateRecognizeDataSuccess);

        TextConvertSwitchInfoBean textConvertSwitchInfoBeanCloud =
                recordFileInfoBeanCloud.getTurnTextStatus();
        if (textConvertSwitchInfoBeanCloud != null) {
            textConvertSwitchInfoBeanCloud.setFileId(audioLocalId);
        }
        boolean isUpdateTurnTextStatusSuccess =
                CloudSyncSqliteHelper.getInstance().updateTurnTextStatusInfo(
                        textConvertSwitchInfoBeanCloud,
                        recordFileInfoBeanLocal.getTurnTextStatus());
        Logger.d(TAG, "updateAssociateData: updateTurnTextStatusToSqlite="
                + isUpdateTurnTextStatusSuccess);


        PhotoRemarkInfoBean photoRemarkInfoBeanCloud =
                recordFileInfoBeanCloud.getPhotoRemarkInfoBean();
        if (photoRemarkInfoBeanCloud != null) {
            photoRemarkInfoBeanCloud.setFileId(audioLocalId);
        }
        FileInfo fileInfo = null;
        // The photo remark file is expected at index 1, after the audio, which matches the order
        // collectAttachmentsInfo gives on upload. With fewer than two files, null is passed.
        if (fileInfoList.size() >= 2) {
            fileInfo = fileInfoList.get(1);
        }
        boolean isUpdatePhotoRemarkDataSuccess =
                CloudSyncSqliteHelper.getInstance().updateLocalPhotoRemarkInfoFromCloud(
                        photoRemarkInfoBeanCloud,
                        recordFileInfoBeanLocal.getPhotoRemarkInfoBean(),
                        fileInfo);
        Logger.d(TAG, "updateAssociateData  updateLocalPhotoRemarkInfoFromCloud="
                + isUpdatePhotoRemarkDataSuccess);

        SummaryRecognizeItem summaryRecognizeItemCloud =
                recordFileInfoBeanCloud.getSummaryRecognizeItem();
        if (summaryRecognizeItemCloud != null) {
            // The summary bean links to the recording through setRecFileId rather than setFileId.
            summaryRecognizeItemCloud.setRecFileId(audioLocalId);
        }
        boolean isUpdateSummaryDataSuccess =
                CloudSyncSqliteHelper.getInstance().updateSummaryInfo(recordFileInfoBeanCloud,
                        summaryRecognizeItemCloud,
                        recordFileInfoBeanLocal.getSummaryRecognizeItem());
        Logger.d(TAG, "updateAssociateData  updateSummaryDBFromCloud="
                + isUpdateSummaryDataSuccess);

        // 刷新搜索
        OpenSearchDataManager.getInstance().refreshSearchData(audioLocalId);
    }

    /**
     * Returns null when both inputs are null. An audio bean with a path is filled directly, and
     * fillRecordFileAllInfo finds its related row by audio ID. Otherwise the related row supplies
     * the file ID, and the audio is loaded from the media or trash table chosen by localIsRecycle.
     */
    private RecordFileAllInfoBean queryRecordFileAllInfo(AudioBean audioBean,
                                                         MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanLocal,
                                                         int localIsRecycle) {
        Logger.d(TAG, "<queryRecordFileAllInfo>,audioBean = " + FileUtils2.GSON.toJson(audioBean));
        Logger.d(TAG, "<queryRecordFileAllInfo>,mediaRecordRelatedInfoBeanLocal = "
                + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanLocal));
        if (audioBean == null && mediaRecordRelatedInfoBeanLocal == null) {
            return null;
        }
        RecordFileAllInfoBean recordFileInfoBean = new RecordFileAllInfoBean();
        recordFileInfoBean.setRecordFileStateType(localIsRecycle);
        if (audioBean != null && !TextUtils.isEmpty(audioBean.getPath())) {
            recordFileInfoBean.setRecordFileId(audioBean.getId());
            return fillRecordFileAllInfo(audioBean, recordFileInfoBean);
        }
        if (mediaRecordRelatedInfoBeanLocal != null) {
            recordFileInfoBean.setRecordFileId(mediaRecordRelatedInfoBeanLocal.getFileId());
            recordFileInfoBean.setMediaRecordRelatedInfoRecordBean(
                    mediaRecordRelatedInfoBeanLocal);
            // fillRecordFileAllInfo returns null when no audio is found for the row's file ID, so
            // the null is passed on to the caller.
            recordFileInfoBean = fillRecordFileAllInfo(audioBean, recordFileInfoBean);
        }
        return recordFileInfoBean;
    }

    /**
     * The method fills one bean with the audio and every associated record that exists; null
     * lookups are simply left unset. It returns null only when no audio bean can be found.
     */
    private RecordFileAllInfoBean fillRecordFileAllInfo(AudioBean audioBean, RecordFileAllInfoBean
            recordFileInfoBean) {
        if (recordFileInfoBean == null) {
            return null;
        }
        if (audioBean == null) {
            // The recycle state stored on the bean chooses which table, media or trash, the audio
            // is loaded from.
            audioBean = CloudSyncSqliteHelper.getInstance().getAudioBeanFromMediaOrTrash(recordFileInfoBean.getRecordFileStateType(),
                    recordFileInfoBean.getRecordFileId());
        }
        if (audioBean == null) {
            return null;
        }
        recordFileInfoBean.setAudioBean(audioBean);

        MarkItemInfoBean markItemInfoBean = CloudSyncSqliteHelper.getInstance().getMarkInfo(audioBean);
        if (markItemInfoBean != null) {
            recordFileInfoBean.setMarkItemInfoBean(markItemInfoBean);
        }
        PhotoRemarkInfoBean photoRemarkInfoBean = CloudSyncSqliteHelper.getInstance().getPhotoRemarkInfo(audioBean);
        if (photoRemarkInfoBean != null) {
            recordFileInfoBean.setPhotoRemarkInfoBean(photoRemarkInfoBean);
        }
        TextConvertSwitchInfoBean turnTextStatus = CloudSyncSqliteHelper.getInstance().getTurnTextStatusInfo(audioBean);
        if (turnTextStatus != null) {
            recordFileInfoBean.setTurnTextStatus(turnTextStatus);
        }
        RecognizeItemInfoBean recognizeItemInfo = CloudSyncSqliteHelper.getInstance().getRecognizeInfo(audioBean);
        if (recognizeItemInfo != null) {
            recordFileInfoBean.setRecognizeItemInfoBean(recognizeItemInfo);
        }
        SummaryRecognizeItem summaryRecognizeItem = CloudSyncSqliteHelper.getInstance()
                .getAiSummaryByRecFileId(audioBean);
        if (summaryRecognizeItem != null) {
            recordFileInfoBean.setSummaryRecognizeItem(summaryRecognizeItem);
        }
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean =
                recordFileInfoBean.getMediaRecordRelatedInfoRecordBean();

        if (mediaRecordRelatedInfoBean == null) {
            // When no related row was supplied, it is looked up by the audio's ID, which attaches
            // it to beans built from an audio bean alone.
            mediaRecordRelatedInfoBean = MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByFileId(audioBean.getId());
        }

        if (mediaRecordRelatedInfoBean != null) {
            // The missing unique-audio map is filled in memory with one entry keyed by this
            // device's VAID, holding the audio ID and size. compareCloudLocalSameFiles on the
            // receiving side looks up entries by this key.
            if (mediaRecordRelatedInfoBean.getAudioUniqueInfoRecords() == null) {
                //补充唯一音频字段
                Map<String, AudioUniqueInfoRecords> audioUniqueInfoRecords = new HashMap<>(1);
                AudioUniqueInfoRecords audioUniqueInfoRecords1 = new AudioUniqueInfoRecords();
                audioUniqueInfoRecords1.setAudioFileId(audioBean.getId());
                audioUniqueInfoRecords1.setAudioFileSize(audioBean.getSize());
                audioUniqueInfoRecords1.setProjectVAID(AppStateUtils.getVaid());
                audioUniqueInfoRecords.put(AppStateUtils.getVaid(), audioUniqueInfoRecords1);
                mediaRecordRelatedInfoBean.setAudioUniqueInfoRecords(audioUniqueInfoRecords);
            }
            recordFileInfoBean.setRecordFileInfoModifiedTime(mediaRecordRelatedInfoBean.getMediaRecordRelatedInfoModifiedTime());
            recordFileInfoBean.setMediaRecordRelatedInfoRecordBean(mediaRecordRelatedInfoBean);
        }
        Logger.d(TAG, "<queryRecordFileAllInfo>,recordFileAllInfoBean = "
                + FileUtils2.GSON.toJson(recordFileInfoBean));
        return recordFileInfoBean;
    }

    //从Uri中获取图片备注的名称
    private String getPhotoRemarkName(Uri photoFilePathUri) {

        Logger.d(TAG, "collectAttachmentsInfo: "
                + "photoFilePathUri= " + photoFilePathUri);
        List<String> segments = photoFilePathUri.getPathSegments();
        String photoRemarkName = "";
        if (segments != null && !segments.isEmpty()) {
            photoRemarkName = segments.get(segments.size() - 1);
        }
        Logger.d(TAG, "getPhotoRemarkName photoRemarkName=" + photoRemarkName);
        return photoRemarkName;
    }

    private static void onRestoreTrashFileResult(boolean isRestoreSuccess) {
        // Receives the restore result from updateLocalDataFromCloud and only logs it. The return
        // value of restoreTrashFile decides the result code.
        Logger.d(TAG, "updateLocalDataFromCloud: "
                + "restoreTrashFile isSuccess=" + isRestoreSuccess);
        //还原结果仅打印日志
    }

    private void doDownloadAttachmentFiles(RecordFileAllInfoBean cloudRecordFileInfoBean,
                                           List<FileInfo> downloadFileInfo,
                                           String syncLocalIdFromCloud, long guid,
                                           IDataOperationCallback<CommitResult> callback) {
        // The head of the file list is the file to download now. A null head commits the item
        // without inserting, and an empty path reports 10708 and stops the chain.
        FileInfo currentDownloadFileInfo = downloadFileInfo.get(0);
        Logger.d(TAG, "doDownloadAttachmentFiles "
                + "cloudRecordFileInfoBean: " + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
        Logger.d(TAG, "doDownloadAttachmentFiles "
                + "currentDownloadFileInfo: " + FileUtils2.GSON.toJson(currentDownloadFileInfo));
        if (currentDownloadFileInfo == null) {
            processDownDataResults(cloudRecordFileInfoBean, syncLocalIdFromCloud, guid, false, callback);
            return;
        }
        String attachmentFilePath = currentDownloadFileInfo.getFilePath();
        if (TextUtils.isEmpty(attachmentFilePath)) {
            callback.onError(10708, "add attachmentFilePath" +
                    " is null or isEmpty");
            return;
        }
        // The lowercased path is compared with RECORD_ROOT_PATH as given. Only paths under the
        // record root are converted for the Android version of the uploading device; the caller
        // has already checked that the related row exists.
        if (attachmentFilePath.toLowerCase(Locale.ROOT).contains((FileUtils2.RECORD_ROOT_PATH))) {
            String path = FileUtils2.convertPath(attachmentFilePath,
                    cloudRecordFileInfoBean.getMediaRecordRelatedInfoRecordBean().getSaveAndroidVersion());
            currentDownloadFileInfo.setFilePath(path);
        }
        //获取文件如果存在本地，并且当前本地也有这个文件，需要重命名。
        String checkoutLocalFilePath = checkoutLocalFileIsExists(currentDownloadFileInfo.getFilePath());
        currentDownloadFileInfo.setFilePath(checkoutLocalFilePath);
        currentDownloadFileInfo.setFileName(new File(checkoutLocalFilePath).getName());
        doDownloadRecursive(cloudRecordFileInfoBean, downloadFileInfo, syncLocalIdFromCloud, guid, currentDownloadFileInfo, callback);
    }

    //获取文件如果存在本地，并且当前本地也有这个文件，需要重命名。
    private String checkoutLocalFileIsExists(String currentDownloadFilePath) {
        // Returns the given path unchanged when it is empty, when no file exists there, or on any
        // exception. When a file is already there, a free path with a unique name is built in the
        // matching bitmap, trash or record tree.
        Logger.d(TAG, "checkoutLocalFileIsExists filePath=" + currentDownloadFilePath);

        if (TextUtils.isEmpty(currentDownloadFilePath)) {
            return currentDownloadFilePath;
        }

        try {
            File originFile = new File(currentDownloadFilePath);
            Logger.d(TAG, "checkoutLocalFileIsExists originFile=" + originFile +
                    ", originFile.exists()=" + originFile.exists());
            if (!originFile.exists()) {
                return currentDownloadFilePath;
            }

            String fileName = originFile.getName();

            if (!FileUtils2.isContainsBitmapPath(currentDownloadFilePath)) {
                int mediaIdByPath = MediaSqliteHelper.getInstance().getMediaIdByPath(currentDownloadFilePath);
                // An existing recording that the media table knows about is passed to
                // checkAndRename with its media ID, path and name. The result is only logged.
                if (mediaIdByPath != -1 && !TextUtils.isEmpty(currentDownloadFilePath) &&
                        !TextUtils.isEmpty(fileName)) {
                    boolean updateLocalFileSuccess =
                            FileUtils2.checkAndRename(mediaIdByPath, currentDownloadFilePath, fileName);
                    Logger.d(TAG, "checkoutLocalFileIsExists updateLocalFileSuccess=" + updateLocalFileSuccess);
                }
            }

            // The record tree is the default. Bitmap paths are checked before trash paths, so a
            // path matching both goes under the bitmap root.
            String rootValue = FileUtils2.RECORD_ROOT_PATH;
            String fileCenterValue = "/Record/";
            if (FileUtils2.isContainsBitmapPath(currentDownloadFilePath)) {
                fileCenterValue = "/.bitmap/";
                rootValue = FileUtils2.BITMAP_ROOT_PATH;
            } else if (FileUtils2.isContainsTrashPath(currentDownloadFilePath)) {
                fileCenterValue = "/trash/";
                rootValue = FileUtils2.TRASH_ROOT_PATH;
            }
            // The sub-path under the centre folder is kept, so the new file lands in the same
            // relative folder under the chosen root.
            String subSecondRecordPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getSubCenterInPath(currentDownloadFilePath,
                    fileCenterValue, fileName);
            String fileParentPath = rootValue + File.separator + subSecondRecordPath;
            Logger.d(TAG, "checkoutLocalFileIsExists fileParentPath=" + fileParentPath);
            File fileParent = new File(fileParentPath);
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            //在目标目录中获取不重名的文件
            String fileNameSuffix = AppStateUtils.toShortNameSuffix(fileName);
            File newFile = FileUtils2.getOnlyFile(fileParentPath, AppStateUtils.stripLastSegment(fileName), fileNameSuffix);
            Logger.d(TAG, "checkoutLocalFileIsExists "
                    + " newFile=" + newFile);
            // The setting is reset to false whenever a clash path is computed.
            SoundRecordSPUtils.setExitConvertDataAdded(AppFeature.getAppContext(), false);
            return newFile.getAbsolutePath();

        } catch (Exception e) {
            Logger.logError(TAG, "checkoutLocalFileIsExists error e=" + e);
            return currentDownloadFilePath;
        }

    }

    /**
     * The method starts the SDK download of one file with the fixed arguments 38 and true. On
     * success the bean takes the real path and name, the head is removed, and the next file
     * follows, or the item is inserted with isInsertData true. On failure the queue stays where it
     * is, so the batch stops.
     */
    private void doDownloadRecursive(RecordFileAllInfoBean cloudRecordFileInfoBean,
                                     List<FileInfo> downloadFileInfo, String syncLocalIdFromCloud,
                                     long syncGuid, FileInfo currentDownloadFileInfo,
                                     IDataOperationCallback<CommitResult> callback) {
        Logger.d(TAG, "doDownloadRecursive "
                + "downloadFileInfoFileInfo: " + FileUtils2.GSON.toJson(downloadFileInfo));

        // This adds one size and duration entry for every file download, including attachments, to
        // the download records.
        mMap.clear();
        if (cloudRecordFileInfoBean != null && cloudRecordFileInfoBean.getAudioBean() != null) {
            mMap.put("rec_size", Long.toString(cloudRecordFileInfoBean.getAudioBean().getSize()));
            mMap.put("rec_duration", Long.toString(cloudRecordFileInfoBean.getAudioBean().getDuration()));
            mDownRecordList.add(mMap);
        }

        String fileId = currentDownloadFileInfo.getFileId();
        String fileName = currentDownloadFileInfo.getFileName();
        String filePath = currentDownloadFileInfo.getFilePath();
        final String fileAbsPath = FileUtils2.verifyInternalStoragePath(filePath, 0);
        SyncSdk.getInstance().downloadFileFromCloud(38, fileId,
                fileName, fileAbsPath, new IFileCallback() {
                    @Override
                    public void onStart(String ifileName, String ifileAbsPath, long IUpdatetime) {
                        Logger.d(TAG, "doDownloadRecursive downloadFileFromCloud onStart "
                                + " fileName: " + ifileName + ", fileAbsPath" +
                                "=" + ifileAbsPath + ",task=" + IUpdatetime);
                        VcodeTrackerUtil.reportCloudSyncStart(
                                "2",
                                mDownRecordList
                        );
                    }

                    @Override
                    public void onSuccess(FileInfo fileInfo) {
                        Logger.d(TAG, "doDownloadRecursive downloadFileFromCloud onSuccess "
                                + " fileInfo: " + FileUtils2.GSON.toJson(fileInfo));
                        SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("download_from_cloud_success", null);
                        // The bean is updated before the head is removed, so
                        // updateBeanFromFileInfo sees the file that has just arrived.
                        if (!downloadFileInfo.isEmpty()) {
                            updateBeanFromFileInfo(cloudRecordFileInfoBean, fileInfo);
                        }
                        Logger.d(TAG, "doDownloadRecursive "
                                + "downloadFileFromCloud onSuccess "
                                + " cloudRecordFileInfoBean: "
                                + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
                        if (!downloadFileInfo.isEmpty()) {
                            downloadFileInfo.remove(0);
                        } else {
                            Logger.d(TAG, "doDownloadRecursive "
                                    + "downloadFileFromCloud downloadFileInfo.isEmpty()");
                        }
                        if (!downloadFileInfo.isEmpty()) {
                            doDownloadAttachmentFiles(cloudRecordFileInfoBean, downloadFileInfo,
                                    syncLocalIdFromCloud, syncGuid, callback);
                        } else {
                            processDownDataResults(cloudRecordFileInfoBean, syncLocalIdFromCloud, syncGuid, true, callback);

                        }
                    }

                    @Override
                    public void onFail(String fileName, String fileAbsPath, int errorCode, String errorMsg) {
                        Logger.logError(TAG, "doDownloadRecursive " + "downloadFileFromCloud "
                                + "onFail "
                                + " errorCode= " + errorCode + "   errorMsg="
                                + errorMsg);
                        // Codes 450 and 459 only post an "on_fail" state and keep the download
                        // records. Other codes clear the records, report 10706 to the callback and
                        // use 10706 in the end report.
                        if (errorCode == 450 || errorCode == 459) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("error_code", errorCode);
                            bundle.putString("error_message", errorMsg);
                            SoundRecorderCloudSyncDataManager.getInstance().postCloudSyncState("on_fail", bundle);
                        } else {
                            mDownRecordList.clear();
                            callback.onError(10706,
                                    "errorCode= " + errorCode + "   errorMsg=" + errorMsg);
                            //上报时使用下载失败的错误码
                            errorCode = 10706;
                        }
                        VcodeTrackerUtil.reportCloudSyncEnd(
                                "2",
                                mDownRecordList,
                                "0",
                                Integer.toString(errorCode)
                        );
                    }
                }, true);
    }

    /**
     * The method moves a file's path between the trash tree and the record tree and changes
     * originFile in place. It returns null for a missing path. When no parent path can be built,
     * or the folder cannot be created, it returns the file unchanged.
     */
    private FileInfo modifyFilePath(FileInfo originFile) {
        Logger.d(TAG, "modifyFilePath originFile=" + FileUtils2.GSON.toJson(originFile));
        if (originFile == null || TextUtils.isEmpty(originFile.getFilePath())) {
            return null;
        }
        String oldPath = originFile.getFilePath();
        String fileName = originFile.getFileName();
        String fileParentPath;
        // The "/trash/" check is case-sensitive. Trash paths move under the record location,
        // keeping their sub-path below "/trash/".
        if (oldPath.contains("/trash/")) {
            String subSecondRecordTrashPath = RecordStorageConfig.getInstance(AppFeature.getInstance())
                    .getSubCenterInPath(oldPath, "/trash/", fileName);
            Logger.d(TAG, "modifyFilePath subSecondRecordTrashPath=" + subSecondRecordTrashPath);
            fileParentPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getRecordLocation()
                    + File.separator + subSecondRecordTrashPath;
        } else {
            String rootValue = "/Record/";
            String fileCenterValue;
            // The "/Record/" centre is found without regard to case. A path without it is split at
            // FolderConstants.folderName instead.
            if (-1 == oldPath.toLowerCase(Locale.ROOT).indexOf(rootValue.toLowerCase(Locale.ROOT))) {
                fileCenterValue = FolderConstants.folderName;
            } else {
                fileCenterValue = rootValue;
            }
            String subSecondRecordPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getSubCenterInPath(oldPath,
                    fileCenterValue, fileName);
            // When the sub-path is empty, it is looked up again with the lowercased centre name,
            // for paths whose folder name differs in case.
            if (TextUtils.isEmpty(subSecondRecordPath)) {
                subSecondRecordPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getSubCenterInPath(oldPath,
                        fileCenterValue.toLowerCase(Locale.ROOT), fileName);
            }
            Logger.d(TAG, "modifyFilePath subSecondRecordPath=" + subSecondRecordPath);
            fileParentPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getTrashDir() +
                    File.separator + subSecondRecordPath;
        }
        Logger.d(TAG, "modifyFilePath fileParentPath=" + fileParentPath);
        if (TextUtils.isEmpty(fileParentPath)) {
            return originFile;
        }
        File fileParent = new File(fileParentPath);
        if (!fileParent.exists()) {
            boolean mkdirs = fileParent.mkdirs();
            Logger.d(TAG, "modifyFilePath mkdirs=" + mkdirs);
            if (!mkdirs) {
                return originFile;
            }
        }
        // The original file name is kept, and only the parent folder changes.
        File newFile = new File(fileParentPath, fileName);
        originFile.setFilePath(newFile.getAbsolutePath());
        Logger.d(TAG, "modifyFilePath newFile=" + FileUtils2.GSON.toJson(originFile));
        return originFile;
    }

    /**
     * 根据云端数据查找本地对应的同一录音文件
     *
     * @param recordFileInfoBeanCloud 云端的录音信息
     * @param syncLocalIdFromCloud    云端的uuid
     */
    private AudioBean compareCloudLocalSameFiles(RecordFileAllInfoBean recordFileInfoBeanCloud,
                                                 String syncLocalIdFromCloud) {
        // The local recording for a cloud item is searched in this order: the file ID stored for
        // this device's VAID, first in the live table and then in trash; then the cloud audio ID
        // in the cloud's state; then the related row with the same local ID. The method returns
        // null at once when the map is missing or has no entry for this VAID, so the related-row
        // step is reached only when a VAID entry exists.
        AudioBean localAudioBean = null;
        // The field is set to the cloud state up front, so it has a value even on the early null
        // returns.
        mIsLocalRecycle = recordFileInfoBeanCloud.getRecordFileStateType();
        Logger.d(TAG, "compareCloudLocalSameFiles "
                + " cloudRecordFileInfoBean=" + FileUtils2.GSON.toJson(recordFileInfoBeanCloud));
        Logger.d(TAG, "compareCloudLocalSameFiles "
                + " syncLocalId=" + syncLocalIdFromCloud);
        // The caller has already rejected a null related bean, so the map read cannot hit a null
        // bean.
        Map<String, AudioUniqueInfoRecords> cloudAudioUniqueInfoRecordsHashMap =
                recordFileInfoBeanCloud.getMediaRecordRelatedInfoRecordBean().getAudioUniqueInfoRecords();

        Logger.d(TAG, "compareCloudLocalSameFiles "
                + " cloudAudioUniqueInfoRecordsHashMap=" + FileUtils2.GSON.toJson(cloudAudioUniqueInfoRecordsHashMap));

        if (cloudAudioUniqueInfoRecordsHashMap == null || cloudAudioUniqueInfoRecordsHashMap.isEmpty()) {
            //云端没有唯一音频记录，不处理
            return null;
        }
        //根据vaid，确定唯一音频
        AudioUniqueInfoRecords audioUniqueInfoRecord = cloudAudioUniqueInfoRecordsHashMap.get(AppStateUtils.getVaid());

        //云端记录中没有本机vaid对应的音频，不处理
        if (audioUniqueInfoRecord == null) {
            return null;
        }
        int audioId = audioUniqueInfoRecord.getAudioFileId();

        // Each lookup sets mIsLocalRecycle first, so after the method returns the field names the
        // table of the last lookup tried, whether or not that lookup found anything.
        mIsLocalRecycle = 0;
        localAudioBean = CloudSyncSqliteHelper.getInstance().getAudioBeanFromMediaOrTrash(mIsLocalRecycle, audioId);

        if (localAudioBean == null) {
            mIsLocalRecycle = 1;
            localAudioBean = CloudSyncSqliteHelper.getInstance().getAudioBeanFromMediaOrTrash(mIsLocalRecycle, audioId);
        }
        if (localAudioBean == null && recordFileInfoBeanCloud.getAudioBean() != null) {
            mIsLocalRecycle = recordFileInfoBeanCloud.getRecordFileStateType();
            localAudioBean = CloudSyncSqliteHelper.getInstance().getAudioBeanFromMediaOrTrash(mIsLocalRecycle,
                    recordFileInfoBeanCloud.getAudioBean().getId());
        }

        //按唯一音频未找到时，再按增量表中的本地记录查找
        if (localAudioBean == null) {
            MediaRecordRelatedInfoBean mediaRecordRelatedInfoBeanLocal =
                    MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByLocalId(syncLocalIdFromCloud);
            Logger.d(TAG, "compareCloudLocalSameFiles "
                    + " localMediaRecordRelatedInfoBean=" + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBeanLocal));
            if (mediaRecordRelatedInfoBeanLocal != null) {
                mIsLocalRecycle = mediaRecordRelatedInfoBeanLocal.getFileStateType() == 2 ? 1 : 0;
                localAudioBean = CloudSyncSqliteHelper.getInstance().getAudioBeanFromMediaOrTrash(mIsLocalRecycle, mediaRecordRelatedInfoBeanLocal.getFileId());
            }
            Logger.d(TAG, "compareCloudLocalSameFiles "
                    + " localAudioBean=" + FileUtils2.GSON.toJson(localAudioBean));
            return localAudioBean;
        }
        return localAudioBean;
    }

    /**
     * mUploadFileAttachmentList is rebuilt for one item: the audio first, then the photo remark.
     * Both entries carry the sync local ID as their file ID. setAttachmentInfo drops any entry
     * whose file does not exist, so the list may hold zero, one or two files.
     */
    private void collectAttachmentsInfo(String syncLocalId, AudioBean audioBean,
                                        PhotoRemarkInfoBean photoRemarkInfoBean) {
        Logger.d(TAG, "collectAttachmentsInfo: "
                + "localId= " + FileUtils2.GSON.toJson(syncLocalId));
        Logger.d(TAG, "collectAttachmentsInfo: "
                + "audioBean= " + FileUtils2.GSON.toJson(audioBean));
        Logger.d(TAG, "collectAttachmentsInfo: "
                + "photoRemarkInfoBean= " + FileUtils2.GSON.toJson(photoRemarkInfoBean));

        if (!mUploadFileAttachmentList.isEmpty()) {
            mUploadFileAttachmentList.clear();
        }

        if (audioBean != null && !TextUtils.isEmpty(audioBean.getPath())) {
            FileInfo audioAttachmentPath = new FileInfo();
            audioAttachmentPath.setFileId(syncLocalId);
            // The uploaded name is the recording's display name, not the last part of its path.
            audioAttachmentPath.setFileName(audioBean.getDiaplayName());
            audioAttachmentPath.setFilePath(audioBean.getPath());
            setAttachmentInfo(audioAttachmentPath);
        }

        if (photoRemarkInfoBean != null) {
            FileInfo photoRemarkAttachment = setPhotoRemarkAttachment(photoRemarkInfoBean);
            if (photoRemarkAttachment != null) {
                photoRemarkAttachment.setFileId(syncLocalId);
                setAttachmentInfo(photoRemarkAttachment);
            }
        }

        if (mUploadFileAttachmentList != null) {
            Logger.d(TAG, "collectAttachmentsInfo mUploadFileAttachmentList: "
                    + mUploadFileAttachmentList.size());
        }
    }

    /**
     * When the returned path is a bitmap path, the photo remark bean is updated; otherwise the
     * audio bean is. A path or name is replaced only when the old and new values are both
     * non-empty and differ, so an empty stored value is never filled in here.
     */
    private void updateBeanFromFileInfo(RecordFileAllInfoBean recordFileAllInfoBean, FileInfo fileInfo) {
        if (recordFileAllInfoBean != null && fileInfo != null && !TextUtils.isEmpty(fileInfo.getFilePath())) {
            String filePath = fileInfo.getFilePath();
            String fileName = fileInfo.getFileName();
            if (FileUtils2.isContainsBitmapPath(filePath)) {
                PhotoRemarkInfoBean photoRemarkInfoBean = recordFileAllInfoBean.getPhotoRemarkInfoBean();
                String photoRemarkPath = photoRemarkInfoBean.getPhotoRemarkPath();
                // The photo path is replaced only when the new name is also non-empty, in addition
                // to the path checks.
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(photoRemarkPath)
                        && !TextUtils.equals(filePath, photoRemarkPath)) {
                    photoRemarkInfoBean.setPhotoRemarkPath(filePath);
                }
                String photoRemarkName = photoRemarkInfoBean.getPhotoRemarkName();
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(photoRemarkName)
                        && !TextUtils.equals(fileName, photoRemarkName)) {
                    photoRemarkInfoBean.setPhotoRemarkName(fileName);
                }
                recordFileAllInfoBean.setPhotoRemarkInfoBean(photoRemarkInfoBean);
            } else {
                AudioBean audioBean = recordFileAllInfoBean.getAudioBean();
                if (audioBean == null) {
                    return;
                }
                String path = audioBean.getPath();
                if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(path) && !TextUtils.equals(filePath, path)) {
                    audioBean.setPath(filePath);
                }
                String diaplayName = audioBean.getDiaplayName();
                if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(diaplayName)
                        && !TextUtils.equals(fileName, diaplayName)) {
                    audioBean.setDiaplayName(fileName);
                }
                recordFileAllInfoBean.setAudioBean(audioBean);
            }
        }
    }

    /**
     * The related-info table is queried by local ID with a bound argument. Returns null for an
     * empty ID or when no rows match. Exceptions are logged, and whatever bean was assigned by
     * then is returned. The cursor is closed in finally after the helper has read it.
     */
    private MediaRecordRelatedInfoBean getMediaRecordRelatedInfoRecordQuery(int syncRecycle,
                                                                            String syncLocalId) {
        Logger.d(TAG, "<getMediaRecordRelatedInfoRecordQuery>,"
                + "syncRecycle = " + syncRecycle + ", localId=" + syncLocalId);
        if (TextUtils.isEmpty(syncLocalId)) {
            return null;
        }
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean = null;
        Cursor cursor = null;
        try {
            String selection = "_local_id=?";
            cursor = RecordDbHelper.getInstance().query2(
                    "mediarecordrelatedinfo", null,
                    selection, new String[]{syncLocalId}, null, null, null);
            if (null != cursor && cursor.getCount() > 0) {
                Logger.d(TAG, "<getMediaRecordRelatedInfoRecordQuery>,"
                        + "cursor.getCount() = " + cursor.getCount());
                mediaRecordRelatedInfoBean =
                        getMediaRecordRelatedInfoFromCursor(syncRecycle, cursor, syncLocalId);
            } else {
                Logger.d(TAG, "<getMediaRecordRelatedInfoRecordQuery>,"
                        + "cursor is null or getCount is 0 ");
                return null;
            }
        } catch (Exception e) {
            Logger.logError(TAG,
                    "<getMediaRecordRelatedInfoRecordQuery>, Exception e=" + e);
        } finally {
            if (null != cursor) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Logger.logError(TAG,
                            "<getMediaRecordRelatedInfoRecordQuery>, cursor.close() Exception"
                                    + " e= " + e);
                }
            }
        }
        Logger.d(TAG, "<getMediaRecordRelatedInfoRecordQuery>,"
                + "mediaRecordRelatedInfoBean = " + new Gson().toJson(mediaRecordRelatedInfoBean));
        return mediaRecordRelatedInfoBean;
    }

    /**
     * A file is added to the upload queue only when its path is non-empty and the file exists. The
     * basic info set on it is the path, "SIZE", and the byte length. For example,
     * "/sdcard/Record/a.m4a" with 2048 bytes gives "/sdcard/Record/a.m4aSIZE2048".
     */
    private void setAttachmentInfo(FileInfo fileInfo) {
        Logger.d(TAG, "setAttachmentInfo attachmentInfo="
                + FileUtils2.GSON.toJson(fileInfo));
        FileInfo attachmentInfo;
        attachmentInfo = fileInfo;
        if (attachmentInfo == null) {
            return;
        }
        String attachmentPath = attachmentInfo.getFilePath();
        Logger.d(TAG, "setAttachmentInfo "
                + " new File(attachmentPath).exists()= " + new File(attachmentPath).exists());
        Logger.d(TAG, "setAttachmentInfo "
                + " new File(attachmentPath).exists()= " + new File(attachmentPath).length());
        if (!TextUtils.isEmpty(attachmentPath) && new File(attachmentPath).exists() && new File(attachmentPath).length() >= 0) {
            String basicInfo = attachmentPath + "SIZE" + new File(attachmentPath).length();
            Logger.d(TAG, "setAttachmentInfo "
                    + "basicInfo= " + basicInfo);
            attachmentInfo.setBasicInfo(basicInfo);
            mUploadFileAttachmentList.add(attachmentInfo);
            Logger.d(TAG, "setAttachmentInfo "
                    + "attachmentInfo= " + attachmentInfo);
        }
    }

    /**
     * Returns null when the bean has no URI. Otherwise the name comes from the bean or, failing
     * that, the URI's last segment, and the path comes from the bean or, failing that, the URI's
     * path. The caller sets the file ID.
     */
    private FileInfo setPhotoRemarkAttachment(final PhotoRemarkInfoBean photoRemarkInfoBean) {
        Logger.d(TAG, "setPhotoRemarkAttachment: "
                + "photoRemarkBean= " + FileUtils2.GSON.toJson(photoRemarkInfoBean));
        String photoFilePath = photoRemarkInfoBean.getPhotoRemarkUri();
        FileInfo photoRemarkAttachmentInfo = null;

        if (!TextUtils.isEmpty(photoFilePath)) {
            photoRemarkAttachmentInfo = new FileInfo();
            Uri photoFilePathUri = Uri.parse(photoFilePath);
            Logger.d(TAG, "setPhotoRemarkAttachment photoFilePathUri=" + photoFilePathUri);
            String photoRemarkName = photoRemarkInfoBean.getPhotoRemarkName();
            if (TextUtils.isEmpty(photoRemarkName)) {
                photoRemarkName = getPhotoRemarkName(photoFilePathUri);
            }
            photoRemarkAttachmentInfo.setFileName(photoRemarkName);
            Logger.d(TAG, "setPhotoRemarkAttachment photoRemarkName=" + photoRemarkName);
            photoFilePath = photoRemarkInfoBean.getPhotoRemarkPath();
            if (TextUtils.isEmpty(photoFilePath)) {
                photoFilePath = photoFilePathUri.getPath();
            }
            photoRemarkAttachmentInfo.setFilePath(photoFilePath);
            Logger.d(TAG, "setPhotoRemarkAttachment photoFilePath=" + photoFilePath);
        }
        return photoRemarkAttachmentInfo;
    }

    public int getSyncCount() {
        return mSyncCount;
    }

    /**
     * An item whose DataContent holds no uploaded file reports 10715 and stops the batch without
     * advancing the queue. Otherwise the item is stored and the head removed, and then the next
     * head is assembled, or the whole batch is handed to onResult and the collections are cleared.
     */
    private void processUploadDataResults(IDataOperationCallback<DataContent> callback, DataContent dataContent, boolean contentHash) {
        if (dataContent.getFileInfoList() == null || dataContent.getFileInfoList().isEmpty()) {
            Logger.logError(TAG, "dataContent.getFileInfoList() error"
                    + " dataContent = " + FileUtils2.GSON.toJson(dataContent));
            callback.onError(10715,
                    "error dataContent = " + FileUtils2.GSON.toJson(dataContent));
            return;
        }
        mUploadDataContents.add(dataContent);
        Logger.d(TAG, "processingUploadDataResultsToCloud mCompareInfoList.size() ="
                + mCompareInfoList.size());
        // The head is always the item just finished, because dataAssemblyAndUploadData only ever
        // works on index 0.
        if (!mCompareInfoList.isEmpty()) {
            mCompareInfoList.remove(0);
        } else {
            Logger.d(TAG, "processingUploadDataResultsToCloud "
                    + "mCompareInfoList.isEmpty()");
        }
        if (!mCompareInfoList.isEmpty()) {
            dataAssemblyAndUploadData(mCompareInfoList.get(0), callback, contentHash);
        } else {
            Logger.d(TAG, "processingUploadDataResultsToCloud mDataContents="
                    + FileUtils2.GSON.toJson(mUploadDataContents));
            mCompareInfoList.clear();
            mUploadFileAttachmentList.clear();
            callback.onResult(mUploadDataContents);
            mUploadDataContents.clear();
        }
    }

    /**
     * The method commits one download item. When isInsertData is true, the full bean is first
     * inserted. A failed insert reports 10701 and clears the commit results and the pending queue;
     * an exception reports 10701 without clearing them. The method then records the result,
     * removes the head of the pending queue, and either starts the next item or delivers all
     * results.
     */
    private void processDownDataResults(RecordFileAllInfoBean cloudRecordFileInfoBean, String syncLocalIdFromCloud, long syncGuid, boolean isInsertData, IDataOperationCallback<CommitResult> callback) {
        Logger.d(TAG, "processingDownDataResultsFromCloud "
                + "cloudRecordFileInfoBean: " + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
        Logger.d(TAG, "processingDownDataResultsFromCloud "
                + "isRequestInsert: " + isInsertData);
        CommitResult commitResult = new CommitResult();
        try {

            if (isInsertData) {
                // insertFullData receives the guid from the cloud envelope together with the bean.
                boolean insertFullDataToSqlite = CloudSyncSqliteHelper.getInstance().insertFullData(cloudRecordFileInfoBean, syncGuid);
                Logger.d(TAG, "processingDownDataResultsFromCloud "
                        + "insertFullDataToSqlite: " + insertFullDataToSqlite);
                if (insertFullDataToSqlite) {
                    commitResult.setResult(0);
                } else {
                    callback.onError(10701, "insertLocalDataFromCloud is fail");
                    mCommitResultList.clear();
                    mPendingInsertDataList.clear();
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "processingDownDataResultsFromCloud "
                    + "exception " + e);
            callback.onError(10701, "insertLocalDataFromCloud is fail");
            return;
        }
        // A missing local ID is rebuilt in the same "ID<id>SIZE<size>VAID<vaid>" form as
        // setLocalCompareInfo. For example, audio 42 of 1024 bytes gives "ID42SIZE1024VAID" plus
        // this device's VAID.
        if (TextUtils.isEmpty(syncLocalIdFromCloud) && cloudRecordFileInfoBean.getAudioBean() != null) {
            syncLocalIdFromCloud = "ID" + cloudRecordFileInfoBean.getAudioBean().getId() + "SIZE" +
                    cloudRecordFileInfoBean.getAudioBean().getSize() + "VAID" + AppStateUtils.getVaid();
        }
        commitResult.setLocalId(syncLocalIdFromCloud);
        commitResult.setGuid(syncGuid);
        mCommitResultList.add(commitResult);
        // The head of the pending queue is taken to be the item just committed, and its file list
        // is attached to the result before it is removed. When called from
        // updateLocalDataFromCloud, this still removes the head of the download queue.
        if (mPendingInsertDataList != null && !mPendingInsertDataList.isEmpty()) {
            if (mPendingInsertDataList.get(0) != null) {
                commitResult.setFileInfos(mPendingInsertDataList.get(0).getFileInfoList());
            }
            mPendingInsertDataList.remove(0);
        }
        if (mPendingInsertDataList != null && !mPendingInsertDataList.isEmpty()) {
            doDownloadFileAndInsertLocalData(mPendingInsertDataList.get(0), callback);
        } else {
            Logger.d(TAG, "processingDownDataResultsFromCloud "
                    + "end insert Result.");
            callback.onResult(mCommitResultList);
            mCommitResultList.clear();
        }
    }

    /**
     * 上报并清除上传、下载记录
     */
    public void clearTransferRecords() {
        // Each non-empty list is reported as a start event followed by an end event with status
        // "1" and an empty error code. The list is then cleared, so records left by successful
        // transfers are sent once.
        if (mUpRecordList != null && !mUpRecordList.isEmpty()) {
            VcodeTrackerUtil.reportCloudSyncStart(
                    "1",
                    mUpRecordList
            );
            VcodeTrackerUtil.reportCloudSyncEnd(
                    "1",
                    mUpRecordList,
                    "1", ""
            );
            mUpRecordList.clear();
        }
        if (mDownRecordList != null && !mDownRecordList.isEmpty()) {
            VcodeTrackerUtil.reportCloudSyncStart(
                    "2",
                    mDownRecordList
            );
            VcodeTrackerUtil.reportCloudSyncEnd(
                    "2",
                    mDownRecordList,
                    "1", ""
            );
            mDownRecordList.clear();
        }
    }

    /**
     * Returns the flag that the listener registered by observeSoundRecorderDataChanges keeps up to
     * date.
     */
    public boolean getSoundRecorderDataChanges() {
        Logger.d(TAG, "getSoundRecorderDataChanges mIsSoundRecorderDataChanges="
                + mIsSoundRecorderDataChanges);
        return mIsSoundRecorderDataChanges;
    }

    /**
     * The data-change setter is registered as the listener on the related-info helper, which calls
     * it with a boolean and a tag.
     */
    public void observeSoundRecorderDataChanges() {
        MediaRecordRelatedInfoSqliteHelper.getInstance()
                .setListener(SoundRecorderCloudSyncDataManager.this::setSoundRecorderDataChanges);
    }

    /**
     * The caller's list object itself becomes the upload queue. Items are removed from it as
     * uploads finish, and the failure path clears it.
     */
    public void setCompareInfoList(List<LocalCompareInfo> localCompareInfoArrayList) {
        mCompareInfoList = localCompareInfoArrayList;
    }

    /**
     * One compare entry is built for a recording. The stored path in the related row is refreshed
     * first. The row supplies the local ID, version and guid; without a row the version and guid
     * are -1 and the ID is generated. An empty stored ID is also replaced by the generated
     * "ID<id>SIZE<size>VAID<vaid>".
     */
    private LocalCompareInfo setLocalCompareInfo(boolean contentHash, AudioBean audioBean) {
        Logger.d(TAG, "setLocalCompareInfo audioBean=" + audioBean.toString());
        LocalCompareInfo localCompareInfo = new LocalCompareInfo();
        MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean =
                MediaRecordRelatedInfoSqliteHelper.getInstance().queryRecordByFileId(audioBean.getId());
        Logger.d(TAG, "setLocalCompareInfo mediaRecordRelatedInfoRecordBean="
                + FileUtils2.GSON.toJson(mediaRecordRelatedInfoBean));
        boolean needResetHash = checkMediaRecordRelatedInfo(audioBean, mediaRecordRelatedInfoBean);
        Logger.d(TAG, "setLocalCompareInfo checkMediaRecordRelatedInfo="
                + needResetHash);
        // This path-based recycle value is overwritten by both callers in
        // getCompareInfoFromSoundRecorderData.
        int recycle = audioBean.getPath().contains("/trash/") ? 1 : 0;
        String localId = "";
        long localVersion = -1;
        long guidFromLocal = -1;
        if (mediaRecordRelatedInfoBean != null) {
            localId = mediaRecordRelatedInfoBean.getSyncLocalId();
            localVersion = mediaRecordRelatedInfoBean.getSyncLocalVersion();
            guidFromLocal = mediaRecordRelatedInfoBean.getSyncGuid();
        }
        localCompareInfo.setLocalId(TextUtils.isEmpty(localId)
                ? "ID" + audioBean.getId() + "SIZE" + audioBean.getSize() + "VAID" + AppStateUtils.getVaid()
                : localId);
        //上传本地版本
        localCompareInfo.setLocalVersion(String.valueOf(localVersion));
        localCompareInfo.setGuidFromLocal(guidFromLocal);
        localCompareInfo.setRecycle(recycle);
        // The hash is the MD5 of "PATH" + path + "SIZE" + size + "DURATION" + duration. For
        // example, path "/a.m4a", size 100 and duration 5000 hash the text
        // "PATH/a.m4aSIZE100DURATION5000". It changes whenever any of these three values changes.
        if (contentHash) {
            String data = "PATH" + audioBean.getPath() +
                    "SIZE" + audioBean.getSize() + "DURATION" + audioBean.getDuration();
            String contentHashVal = Md5Utils.md5(data);
            Logger.d(TAG, "setLocalCompareInfo contentHash=" + contentHashVal);
            localCompareInfo.setContentHash(contentHashVal);
        }
        localCompareInfo.setDataClass(10);
        return localCompareInfo;
    }

    /**
     * Returns true only when both paths are non-empty, they differ, and the related row's path was
     * updated to the audio's current path. In that case CloudSyncHelper is also told to stop
     * synchronizing. The caller only logs the result.
     */
    private boolean checkMediaRecordRelatedInfo(AudioBean audioBean,
                                                MediaRecordRelatedInfoBean mediaRecordRelatedInfoBean) {
        boolean isUpdate = false;
        if (audioBean == null ||
                mediaRecordRelatedInfoBean == null) {
            return false;
        }

        //校验地址是否为null
        String currentPath = audioBean.getPath();
        String drPath = mediaRecordRelatedInfoBean.getCurrentFilePath();
        if (TextUtils.isEmpty(currentPath) ||
                TextUtils.isEmpty(drPath)) {
            return false;
        }
        //地址一致，不进行处理
        if (TextUtils.equals(currentPath, drPath)) {
            return false;
        }

        isUpdate = MediaRecordRelatedInfoSqliteHelper.getInstance().updatePathByFileId(
                mediaRecordRelatedInfoBean.getFileId(), currentPath, mediaRecordRelatedInfoBean.getFileStateType());
        if (isUpdate) {
            CloudSyncHelper.getInstance().setStopSynchronizing(true);
        }

        return isUpdate;
    }


    /**
     * The cloud data is written onto the local recording first. The local recording is then moved
     * to trash or restored when the cloud state, read from the bean, differs from mIsLocalRecycle.
     * In those two cases the returned value is the result of the move, not of the write.
     */
    private boolean insertOrUpdateLocalData(RecordFileAllInfoBean cloudRecordFileInfoBean,
                                            AudioBean localAudioBean, long syncGuid) {
        boolean insertOrUpdateLocalData;
        Logger.d(TAG, "insertOrUpdateLocalData "
                + " cloudRecordFileInfoBean=" + FileUtils2.GSON.toJson(cloudRecordFileInfoBean));
        Logger.d(TAG, "insertOrUpdateLocalData "
                + " localAudioBean=" + FileUtils2.GSON.toJson(localAudioBean));
        int cloudIsRecycle = cloudRecordFileInfoBean.getRecordFileStateType();
        //录音同步刷新
        insertOrUpdateLocalData =
                CloudSyncSqliteHelper.getInstance().insertOutsideAudioFileData(cloudRecordFileInfoBean,
                        localAudioBean, syncGuid);
        if (cloudIsRecycle == 1 && mIsLocalRecycle == 0) {
            insertOrUpdateLocalData = RecordTrashUtils.deleteRecorders(AppFeature.getInstance(),
                    new int[]{localAudioBean.getId()}, true);
            Logger.d(TAG, "insertOrUpdateLocalData "
                    + " deleteRecorders=" + insertOrUpdateLocalData);
        } else if (cloudIsRecycle == 0 && mIsLocalRecycle == 1) {
            insertOrUpdateLocalData = RecordTrashUtils.restoreTrashFile(localAudioBean.getId(),
                    null);
            Logger.d(TAG, "insertOrUpdateLocalData "
                    + " restoreTrashFile=" + insertOrUpdateLocalData);
        }
        Logger.d(TAG, "insertOrUpdateLocalData "
                + " insertOrUpdateLocalData=" + insertOrUpdateLocalData);
        return insertOrUpdateLocalData;
    }

    /**
     * This class is loaded on first use by getInstance, which creates the single instance at that
     * point.
     */
    private static class SingletonHolder {
        private static final SoundRecorderCloudSyncDataManager INSTANCE = new SoundRecorderCloudSyncDataManager();
    }

    /**
     * 更新本地数据库
     *
     * @param dataContentUpdateList 需要更新的数据列表
     * @param callback              数据库更新回调
     */
    public void updateLocalData(List<DataContent> dataContentUpdateList, IDataOperationCallback<CommitResult> callback) {
        // Items are processed one at a time on the calling thread. A result of 2 skips the item
        // with no commit result. A result of 0 or above commits it with its local ID, guid and
        // files. A negative result or an exception reports 10702 and returns without onResult. A
        // download started inside updateLocalDataFromCloud may finish after onResult has been
        // called.
        if (dataContentUpdateList != null) {
            if (dataContentUpdateList.size() > 50) {
                Logger.d(TAG, "updateLocalData "
                        + "dataContentUpdateList=" + dataContentUpdateList.size());
            } else
                Logger.d(TAG, "updateLocalData "
                        + "dataContentUpdateList=" + FileUtils2.GSON.toJson(dataContentUpdateList));
        }
        List<CommitResult> commitResultList = new ArrayList<>();
        for (DataContent dataFromCloud : dataContentUpdateList) {
            try {
                CommitResult commitResult = new CommitResult();
                String syncLocalId = dataFromCloud.getLocalId();

                int result = updateLocalDataFromCloud(dataFromCloud, callback);
                Logger.d(TAG, "updateLocalData start updateResult: " + result);
                if (result == 2) {
                    continue;
                }
                if (result >= 0) {
                    commitResult.setResult(0);
                    commitResult.setLocalId(syncLocalId);
                    commitResult.setGuid(dataFromCloud.getGuid());
                    commitResult.setFileInfos(dataFromCloud.getFileInfoList());
                    commitResultList.add(commitResult);
                } else {
                    callback.onError(10702, "updateLocalDataFromCloud");
                    return;
                }
            } catch (Exception updateException) {
                Logger.logError(TAG, "updateLocalData "
                        + "update db exception " + updateException);
                callback.onError(10702,
                        "update db exception: " + updateException);
                return;
            }
        }
        Logger.d(TAG, "updateLocalData commitResultList: " + commitResultList.size());
        callback.onResult(commitResultList);
    }


    //通过LiveDataBus发送云同步状态
    public void postCloudSyncState(String state, Bundle bundle) {
        // The "state" key is added to the given bundle, or to a new one when it is null, so the
        // caller's bundle is changed. The bundle is posted on the non-sticky
        // "cloud_dalvetec_state" channel of LiveDataBus.
        Logger.d(TAG, "<setLiveDataBusValue>  state=" + state);
        Logger.d(TAG, "<setLiveDataBusValue>  bundle=" + FileUtils2.GSON.toJson(bundle));
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("state", state);
        LiveDataBus.getInstance()
                .getNoStickyLiveData("cloud_dalvetec_state", Bundle.class)
                .postValue(bundle);
    }

    /**
     * The tag is only logged; the boolean alone sets the flag that getSoundRecorderDataChanges
     * returns.
     */
    public void setSoundRecorderDataChanges(boolean isSoundRecorderDataChanges, String tag) {
        Logger.d(TAG, "setSoundRecorderDataChanges " + "changes=" +
                isSoundRecorderDataChanges + "， tag=" + tag);
        Logger.d(TAG, "setSoundRecorderDataChanges tag=" + tag);
        mIsSoundRecorderDataChanges = isSoundRecorderDataChanges;
    }
}
