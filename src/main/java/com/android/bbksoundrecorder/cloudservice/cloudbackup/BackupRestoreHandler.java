/*
 * Implements the cloud backup SDK's handler for the recorder's single module, 125201, covering the
 * recording export folder and the app's trash folder on internal storage. For backup the SDK asks
 * for a config, a summary and the file list; for restore it asks for a config checked against the
 * backup's resolve version, then a file list, then hands each file to onRestoreWrite. Both
 * directories are scanned with FileBackupUtil, and only paths passing isUserFile count toward
 * totals and progress, except in the restore listing, which counts every trash file. recordFiles,
 * trashFiles, dataCount and dataSize are instance state overwritten by each scan.
 */
package com.android.bbksoundrecorder.cloudservice.cloudbackup;

import androidx.annotation.NonNull;

import app.cloudsync2.CloudSyncHelper;
import app.storage.RecordStorageConfig;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.R;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleBackupConfig;
import com.evmerel.cloud.backupsdk.commondatabean.config.SubModuleRestoreConfig;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataCompatInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.DataSummaryInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;
import com.evmerel.cloud.backupsdk.open.BackupConfigCallback;
import com.evmerel.cloud.backupsdk.open.BackupDataSummaryCallback;
import com.evmerel.cloud.backupsdk.open.FileInfoListCallback;
import com.evmerel.cloud.backupsdk.open.IBackupRestoreHandlerV3;
import com.evmerel.cloud.backupsdk.open.RestoreConfigCallback;
import com.evmerel.cloud.backupsdk.open.RestoreWriteCallback;
import com.vivo.recordbase.core.utils.AppInfoUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackupRestoreHandler implements IBackupRestoreHandlerV3 {
    private static final String TAG = "SR/BackupRestoreHandlerImplV3";
    /**
     * Filled by onGetSummaryForBackup and again by onGetFileListForBackup; the restore listing
     * uses its own local lists.
     */
    private List<LocalFileInfo> recordFiles;
    private List<LocalFileInfo> trashFiles;
    private String recordDirPath;
    private String trashDirPath;
    /**
     * Reset and recomputed by onGetSummaryForBackup and onGetFileListForRestore;
     * onGetFileListForBackup only logs it.
     */
    private int dataCount = 0;
    private long dataSize = 0;

    /**
     * Both roots start from the internal storage path of RecordStorageConfig: one joined with the
     * export directory name, the other with the app's trash folder under Android/data.
     */
    public BackupRestoreHandler() {
        recordDirPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalFile().toString() + File.separator + DeviceUtils2.getExportSaveDir();
        trashDirPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalFile().toString() + File.separator + "Android/data/com.android.bbksoundrecorder/files/trash/";
    }

    /**
     * Declares one backup sub-module with the app name as label and support code 1, delivered in a
     * single onConfigFinish call.
     */
    @Override
    public void onGetConfigForBackup(@NonNull BackupConfigCallback backupConfigCallback) {
        RecorderLog.debugTagged(TAG, "onGetFileListForBackup");
        ArrayList<SubModuleBackupConfig> subModuleConfigList = new ArrayList<>();
        SubModuleBackupConfig subModuleBackupConfigAudio = new SubModuleBackupConfig.Builder()
                .setModuleId(125201)
                .setBizTag("WP_RECORDER_ZIP")
                .setModuleName(AppFeature.getInstance().getResources().getString(R.string.soundrecorder_app_name))
                .setSupportCode(1)
                .build();
        subModuleConfigList.add(subModuleBackupConfigAudio);
        backupConfigCallback.onConfigFinish(subModuleConfigList);
    }

    @Override
    public void onGetConfigForRestore(int moduleId,
                                      @NonNull DataSummaryInfo dataSummaryInfo,
                                      @NonNull RestoreConfigCallback restoreConfigCallback) {
        RecorderLog.debugTagged(TAG, "onGetConfigForRestore moduleId:" + moduleId);
        // Other module IDs get no callback at all.
        if (moduleId == 125201) {
            RecorderLog.debugTagged(TAG, "onGetConfigForRestore getResolveVersion:" + dataSummaryInfo.getDataCompatInfo().getResolveVersion());
            int supportCode = 1;
            // Backups whose resolve version, the app version code written by
            // onGetSummaryForBackup, is below 1070200 get support code -1008 instead of 1; for
            // example 1070199 is refused.
            if (dataSummaryInfo.getDataCompatInfo().getResolveVersion() < 1070200) { // 版本小于1070200，不支持恢复
                supportCode = -1008;
            }
            SubModuleRestoreConfig subModuleRestoreConfigAudio = new SubModuleRestoreConfig.Builder()
                    .setModuleId(125201)
                    .setModuleName(AppFeature.getInstance().getResources().getString(R.string.soundrecorder_app_name))
                    .setSupportCode(supportCode)
                    .build();
            restoreConfigCallback.onConfigFinish(subModuleRestoreConfigAudio);
            RecorderLog.debugTagged(TAG, "onGetConfigForRestore supportCode:" + supportCode);
        }
    }

    /**
     * Reports every file path one at a time, non-user files included, but only user files add size
     * and move progress. Progress goes 0 and 5 during scanning, 10 once files exist, and spreads
     * the remaining 90 over the user-file count.
     */
    @Override
    public void onGetFileListForBackup(int moduleId,
                                       @NonNull FileInfoListCallback fileInfoListCallback) {
        RecorderLog.debugTagged(TAG, "onGetFileListForBackup moduleId：" + moduleId + " ID:125201");
        if (moduleId == 125201) {
            int index = 0;
            long backupSize = 0;
            int totalCount = 0;
            fileInfoListCallback.onFileInfoListProgress(index, 0, 0);
            recordFiles = FileBackupUtil.listLocalFiles(recordDirPath);
            for (LocalFileInfo fileInfo : recordFiles) {
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    totalCount++;
                }
            }
            fileInfoListCallback.onFileInfoListProgress(index, 0, 5);
            trashFiles = FileBackupUtil.listLocalFiles(trashDirPath);
            for (LocalFileInfo fileInfo : trashFiles) {
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    totalCount++;
                }
            }
            // With no user files the list is finished at once with null, even if non-user files
            // were found.
            if (totalCount == 0) {
                fileInfoListCallback.onFileInfoList(true, null);
                return;
            }
            float progress = 10;
            fileInfoListCallback.onFileInfoListProgress(index, 0, progress);
            RecorderLog.debugTagged(TAG, "onGetFileListForBackup localFileInfos:" + totalCount);
            List<String> filePaths = new ArrayList<>();
            for (LocalFileInfo fileInfo : recordFiles) {
                RecorderLog.debugTagged(TAG, "onGetFileListForBackup fileInfo:" + fileInfo.getAbsolutePath());
                filePaths.add(fileInfo.getAbsolutePath());
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    backupSize = backupSize + fileInfo.getSize();
                    index++;
                    // Example: with 4 user files the first gives 10 + 1/4 * 90 = 32.5 and the
                    // fourth 100; totalCount is at least 1 here because the zero case returned
                    // above.
                    progress = 10 + (float) index / totalCount * 90;
                }
                // filePaths is reused, so it is cleared after each call and every
                // onFileInfoList(false, …) holds exactly one path when called.
                fileInfoListCallback.onFileInfoList(false, filePaths);
                fileInfoListCallback.onFileInfoListProgress(index, backupSize, progress);
                filePaths.clear();
                RecorderLog.debugTagged(TAG, "onGetFileListForBackup totalCount:" + dataCount + " index:" + index + " backupSize:" + backupSize);
            }

            for (LocalFileInfo fileInfo : trashFiles) {
                RecorderLog.debugTagged(TAG, "onGetFileListForBackup fileInfo:" + fileInfo.getAbsolutePath());
                filePaths.add(fileInfo.getAbsolutePath());
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    backupSize = backupSize + fileInfo.getSize();
                    index++;
                    progress = 10 + (float) index / totalCount * 90;
                }
                fileInfoListCallback.onFileInfoList(false, filePaths);
                fileInfoListCallback.onFileInfoListProgress(index, backupSize, progress);
                filePaths.clear();
                RecorderLog.debugTagged(TAG, "onGetFileListForBackup totalCount:" + dataCount + " index:" + index + " backupSize:" + backupSize);
            }
            // Closes with a forced 100 and a final onFileInfoList(true, null).
            fileInfoListCallback.onFileInfoListProgress(index, backupSize, 100);
            fileInfoListCallback.onFileInfoList(true, null);
            RecorderLog.debugTagged(TAG, "onGetFileListForBackup onFileInfoList finish.");

        }
    }

    /**
     * Clears the backup directory first, then counts local user files and every trash file into
     * dataCount and dataSize; progress steps 0, 10, 20 and 30 during scanning and spreads 70 more
     * over that count.
     */
    @Override
    public void onGetFileListForRestore(int moduleId,
                                        @NonNull FileInfoListCallback fileInfoListCallback) {
        RecorderLog.debugTagged(TAG, "onGetFileListForRestore moduleId:" + moduleId);
        if (moduleId == 125201) {
            int index = 0;
            dataCount = 0;
            dataSize = 0;
            long restoreSize = 0;
            fileInfoListCallback.onFileInfoListProgress(index, 0, 0);
            FileBackupUtil.clearBackupDir();
            List<LocalFileInfo> localFiles = FileBackupUtil.listLocalFiles(recordDirPath);
            fileInfoListCallback.onFileInfoListProgress(index, 0, 10);
            // Local list shadows the trashFiles field, leaving the field as the last backup scan
            // set it.
            List<LocalFileInfo> trashFiles = FileBackupUtil.listLocalFiles(trashDirPath);
            fileInfoListCallback.onFileInfoListProgress(index, 0, 20);
            for (LocalFileInfo fileInfo : localFiles) {
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    dataCount++;
                    dataSize = dataSize + fileInfo.getSize();
                }
            }
            // Trash files are counted without the isUserFile filter, matching the trash loop
            // below, which advances index for every one.
            for (LocalFileInfo fileInfo : trashFiles) {
                dataCount++;
                dataSize = dataSize + fileInfo.getSize();
            }
            int totalCount = dataCount;
            float progress = 30;
            fileInfoListCallback.onFileInfoListProgress(index, 0, progress);
            List<String> filePaths = new ArrayList<>();
            for (LocalFileInfo fileInfo : localFiles) {
                RecorderLog.debugTagged(TAG, "onGetFileListForRestore fileInfo:" + fileInfo.getAbsolutePath());
                filePaths.add(fileInfo.getAbsolutePath());
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    restoreSize = restoreSize + fileInfo.getSize();
                    index++;
                }
                // Math.max keeps the divisor from being zero when nothing was counted. Example: 3
                // local user files and 1 trash file give totalCount 4, and after the second user
                // file progress is 30 + 2/4 * 70 = 65.
                progress = 30 + index / (float) Math.max(totalCount, 1) * 70;
                fileInfoListCallback.onFileInfoListProgress(index, restoreSize, progress);
                fileInfoListCallback.onFileInfoList(false, filePaths);
                filePaths.clear();
            }
            for (LocalFileInfo fileInfo : trashFiles) {
                RecorderLog.debugTagged(TAG, "onGetFileListForRestore fileInfo:" + fileInfo.getAbsolutePath());
                filePaths.add(fileInfo.getAbsolutePath());
                restoreSize = restoreSize + fileInfo.getSize();
                index++;
                // This loop runs only when trashFiles is non-empty, and each trash file already
                // added one to totalCount, so the divisor here is at least 1.
                progress = 30 + (float) index / totalCount * 70;
                fileInfoListCallback.onFileInfoListProgress(index, restoreSize, progress);
                fileInfoListCallback.onFileInfoList(false, filePaths);
                filePaths.clear();
            }
            // filePaths is empty after the last clear, so the final call passes an empty list
            // rather than null.
            fileInfoListCallback.onFileInfoList(true, filePaths);
        }
    }

    /**
     * Rebuilds dataCount and dataSize from both directories, counting user files only, and reports
     * progress 0, 20, 40, 60, optionally 80, and 100 before the finished summary.
     */
    @Override
    public void onGetSummaryForBackup(int moduleId,
                                      @NonNull BackupDataSummaryCallback backupDataSummaryCallback) {
        RecorderLog.debugTagged(TAG, "onGetSummaryForBackup moduleId：" + moduleId);
        if (moduleId == 125201) {
            int progress = 0;
            backupDataSummaryCallback.onDataSummaryProgress(progress, 0, 0);
            recordFiles = FileBackupUtil.listLocalFiles(recordDirPath);
            dataCount = 0;
            dataSize = 0;
            progress = 20;
            backupDataSummaryCallback.onDataSummaryProgress(dataCount, dataSize, progress);
            for (LocalFileInfo fileInfo : recordFiles) {
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    dataCount++;
                    dataSize = dataSize + fileInfo.getSize();
                }
            }
            progress = 40;
            backupDataSummaryCallback.onDataSummaryProgress(dataCount, dataSize, progress);
            trashFiles = FileBackupUtil.listLocalFiles(trashDirPath);
            progress = 60;
            backupDataSummaryCallback.onDataSummaryProgress(dataCount, dataSize, progress);
            for (LocalFileInfo fileInfo : trashFiles) {
                if (FileBackupUtil.isUserFile(fileInfo.getAbsolutePath())) {
                    dataCount++;
                    dataSize = dataSize + fileInfo.getSize();
                }
            }
            // Settings backup starts only when at least one user file exists; the 80 step is
            // skipped otherwise.
            if (dataCount > 0) {
                progress = 80;
                backupDataSummaryCallback.onDataSummaryProgress(dataCount, dataSize, progress);
                FileBackupUtil.startSettingsBackup();
            }
            progress = 100;
            backupDataSummaryCallback.onDataSummaryProgress(dataCount, dataSize, progress);
            // The app version code becomes the resolve version that onGetConfigForRestore later
            // compares with 1070200.
            int arsVersion = AppInfoUtils.getAppVersionCode(AppFeature.getInstance());
            DataCompatInfo dataCompatInfo = new DataCompatInfo.Builder()
                    .setResolveVersion(arsVersion)
                    .setAppVerCode(AppInfoUtils.getAppVersionCode(AppFeature.getInstance()))
                    .setRomVersion(16)
                    .setArdVersion(35)
                    .setExtraInfo("")
                    .build();
            DataSummaryInfo dataSummaryInfo = new DataSummaryInfo.Builder()
                    .setModuleId(125201)
                    .setDataCount(dataCount)
                    .setDataSize(dataSize)
                    .setDataCompatInfo(dataCompatInfo)
                    .build();
            backupDataSummaryCallback.onDataSummaryFinish(dataSummaryInfo);
        } else {
            // Unlike the other callbacks, an unknown module here is logged as an error; no summary
            // is delivered.
            RecorderLog.logError(TAG, "moduleId not support, receive " + moduleId);
        }
    }

    @Override
    public void onProgressAndResultForBackup(int moduleId, int code) {
        RecorderLog.debugTagged(TAG, "onProgressAndResultForBackup moduleId:" + moduleId + ", code=" + code);
        if (moduleId == 125201) {
            // Code 6 clears the backup directory; code 3 cancels a cloud sync if one is running;
            // other codes only log.
            if (code == 6) {
                FileBackupUtil.clearBackupDir();
            } else if (code == 3) {
                if (CloudSyncHelper.getInstance().getSoundRecorderDataSynchronizing2()) {
                    CloudSyncHelper.getInstance().cancelSync2();
                }
            }
        }
    }

    @Override
    public void onProgressAndResultForRestore(int moduleId, int code) {
        RecorderLog.debugTagged(TAG, "onProgressAndResultForRestore moduleId:" + moduleId + ", code:" + code);
    }


    @Override
    public void onRestoreWrite(int moduleId,
                               String filePath,
                               @NonNull RestoreWriteCallback restoreWriteCallback) {
        RecorderLog.debugTagged(TAG, "onRestoreWrite moduleId:" + moduleId);
        // Each restored file goes to a new BackupRestoreHelper, which reports through
        // restoreWriteCallback; other modules get no callback.
        if (moduleId == 125201) {
            BackupRestoreHelper backupRestoreHelper = new BackupRestoreHelper();
            backupRestoreHelper.restoreFiles(filePath, restoreWriteCallback);
        }
    }
}
