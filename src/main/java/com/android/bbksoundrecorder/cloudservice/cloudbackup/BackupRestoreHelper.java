/*
 * Restores recording files from a backup source directory into local storage, reporting progress
 * and the outcome through a RestoreWriteCallback. restoreFiles lists the source files and the
 * local files under two local roots. For each source file it strips the source prefix to get the
 * local target path. It copies the file when no local file has that path, or when the matching one
 * differs in size or modification time. Newly added files get a delayed media scan through
 * mainHandler and MediaScanListener, and after the loop a reload is posted and then run on a pool
 * thread.
 */
package com.android.bbksoundrecorder.cloudservice.cloudbackup;

import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.bbksoundrecorder.AppFeature;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;
import com.evmerel.cloud.backupsdk.open.RestoreWriteCallback;
import app.storage.RecordStorageConfig;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import com.vivo.recordbase.core.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class BackupRestoreHelper {
    /**
     * Bound to the main looper, so the delayed scan and reload posts run on the main thread
     * whichever thread calls restoreFiles.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void scanMediaFile(String path) {
        // The null MIME type array leaves type detection to the scanner; completion only reaches
        // MediaScanListener's log.
        MediaScannerConnection.scanFile(AppFeature.getInstance(), new String[]{path}, null, new MediaScanListener(this));
    }

    /**
     * Restores from the backup directory first and clears it only afterwards.
     */
    private static void reloadRecordFiles() {
        FileBackupUtil.restoreFromBackup();
        FileBackupUtil.clearBackupDir();
    }

    private static void scheduleReload() {
        // scheduleReload is itself reached from a main-thread post, so this moves the file work
        // onto a non-core pool thread.
        ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
            reloadRecordFiles();
        });
    }

    /**
     * srcPath is used as a literal prefix: a source file "/bk/storage/emulated/0/Rec/a.m4a" under
     * srcPath "/bk" maps to local target "/storage/emulated/0/Rec/a.m4a". restoreWriteCallback is
     * called inside the loop without a null check, so it must be non-null whenever any file is
     * copied.
     */
    public void restoreFiles(String srcPath, RestoreWriteCallback restoreWriteCallback) {
        List<LocalFileInfo> addToLocalList = new ArrayList<>();
        List<LocalFileInfo> updateToLocalList = new ArrayList<>();
        List<LocalFileInfo> cloudList = FileBackupUtil.listLocalFiles(srcPath);
        // Local recordings root: the internal storage root joined with the export save directory
        // name.
        String internalDirPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalFile().toString() + File.separator + DeviceUtils2.getExportSaveDir();
        // Second local root, the app's trash folder under the same storage root; targets there are
        // compared only against this folder's listing.
        String outDirPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getInternalFile().toString() + File.separator
                + "Android/data/com.android.bbksoundrecorder/files/trash/";
        List<LocalFileInfo> localInnerList = FileBackupUtil.listLocalFiles(internalDirPath);
        List<LocalFileInfo> localOuterList = FileBackupUtil.listLocalFiles(outDirPath);
        // count includes directories and skipped entries, so the percentage can end below 100. For
        // example, 4 entries with one directory gives 3 / 4 * 100 = 75 after all 3 files are
        // copied.
        int count = cloudList.size();
        Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile cloudDirPath：" + srcPath + ", cloudList.size" + cloudList.size());
        long totalSize = 0;
        int restoredCount = 0;
        for (LocalFileInfo cloudInfo : cloudList) {
            // Directories are skipped; only file entries are restored.
            if (cloudInfo.isDir()) {
                continue;
            }
            String cloudAbsolutePath = cloudInfo.getAbsolutePath();
            // An entry outside srcPath cannot be mapped by prefix stripping, so it is logged and
            // skipped.
            if (!cloudAbsolutePath.startsWith(srcPath)) {
                Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile cloudDirPath: " + srcPath + ", cloudAbsolutePath:" + cloudAbsolutePath);
                continue;
            }
            String originPath = cloudAbsolutePath.substring(srcPath.length());
            Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile cloudAbsolutePath: " + cloudAbsolutePath + ", originPath:" + originPath);
            // true once a local file with the same path was found (whether or not it had to be overwritten)
            boolean fileExists = false;
            // contains, not startsWith: the target counts as internal if the root appears anywhere
            // in it. The inner root is tested first, so a path matching both roots is handled
            // here.
            if (originPath.contains(internalDirPath)) {
                // Linear search: each source file scans the whole local listing for an exact path
                // match.
                for (LocalFileInfo localInnerInfo : localInnerList) {
                    Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile localInnerInfo.getAbsolutePath: " + localInnerInfo.getAbsolutePath());
                    if (!TextUtils.equals(originPath, localInnerInfo.getAbsolutePath())) {
                        continue;
                    }
                    fileExists = true;
                    long localInnerSize = localInnerInfo.getSize();
                    long cloudSize = cloudInfo.getSize();
                    long localInnerModifyTime = localInnerInfo.getDateModified();
                    long cloudModifyTime = cloudInfo.getDateModified();
                    // Equal size and equal modification time mean the local copy is kept and
                    // nothing is copied.
                    if (localInnerSize == cloudSize && localInnerInfo.getDateModified() == cloudInfo.getDateModified()) {
                        Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile localInnerSize=" + localInnerSize + ", cloudSize=" + cloudSize + ", localInnerModifyTime=" + localInnerModifyTime + ", cloudModifyTime=" + cloudModifyTime);
                    } else {
                        updateToLocalList.add(cloudInfo);
                        try {
                            // After copying, the local modification time is set to the source's,
                            // so a later restore of the same backup finds equal times and skips
                            // the file.
                            File file = FileBackupUtil.copyStreamToFile(originPath, new FileInputStream(cloudAbsolutePath));
                            if (file != null) {
                                file.setLastModified(cloudInfo.getDateModified());
                            }
                            restoredCount++;
                            totalSize += cloudSize;
                            // The progress percentage is cast to float before dividing, avoiding
                            // integer division. For example, restoredCount 2 of count 5 gives
                            // 40.0.
                            restoreWriteCallback.onRestoreProgress(restoredCount, 10086, totalSize, 10086L, (float) restoredCount / count * 100.0f);
                        } catch (FileNotFoundException e) {
                            restoreWriteCallback.onRestoreFinish(-10086, "");
                            // A missing source on the inner path ends the whole restore at once.
                            // The trash and new-file cases report the failure and stop the same way.
                            return;
                        }
                        Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile localInnerSize=" + localInnerSize + ", cloudSize=" + cloudSize + ", localInnerModifyTime=" + localInnerModifyTime + ", cloudModifyTime=" + cloudModifyTime + "，move, from" + cloudAbsolutePath + "to" + originPath);
                    }
                    // Stops at the first path match. fileExists stays true, so the add branch
                    // below is skipped even when the file was left unchanged.
                    break;
                }
            } else if (originPath.contains(outDirPath)) {
                // Mirrors the inner branch against the trash listing, but reports -10087 when the
                // source cannot be opened.
                for (LocalFileInfo localOuterInfo : localOuterList) {
                    if (!TextUtils.equals(originPath, localOuterInfo.getAbsolutePath())) {
                        continue;
                    }
                    fileExists = true;
                    long localOuterSize = localOuterInfo.getSize();
                    long cloudSize = cloudInfo.getSize();
                    long localOuterModifyTime = localOuterInfo.getDateModified();
                    long cloudModifyTime = cloudInfo.getDateModified();
                    if (localOuterSize == cloudSize && localOuterModifyTime == cloudModifyTime) {
                        Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile localOuterSize=" + localOuterSize + ", cloudSize=" + cloudSize + ", localOuterModifyTime=" + localOuterModifyTime + ", cloudModifyTime=" + cloudModifyTime);
                    } else {
                        updateToLocalList.add(cloudInfo);
                        try {
                            File file2 = FileBackupUtil.copyStreamToFile(originPath, new FileInputStream(cloudAbsolutePath));
                            if (file2 != null) {
                                file2.setLastModified(cloudModifyTime);
                            }
                            restoredCount++;
                            totalSize += cloudSize;
                            restoreWriteCallback.onRestoreProgress(restoredCount, 10086, totalSize, 10086L, (float) restoredCount / count * 100.0f);
                        } catch (FileNotFoundException e2) {
                            restoreWriteCallback.onRestoreFinish(-10087, "");
                            return;
                        }
                        Logger.debugTagged("SR/BackupRestoreHelper", "restoreFile localOuterSize=" + localOuterSize + ", cloudSize=" + cloudSize + ", localOuterModifyTime=" + localOuterModifyTime + ", cloudModifyTime=" + cloudModifyTime + "，move, from" + cloudAbsolutePath + "to" + originPath);
                    }
                    break;
                }
            }
            // Reached for targets under neither root and for targets with no same-path local file;
            // these are always copied.
            if (!fileExists) {
                addToLocalList.add(cloudInfo);
                try {
                    File file3 = FileBackupUtil.copyStreamToFile(originPath, new FileInputStream(cloudAbsolutePath));
                    if (file3 != null) {
                        file3.setLastModified(cloudInfo.getDateModified());
                    }
                    restoredCount++;
                    totalSize += cloudInfo.getSize();
                    restoreWriteCallback.onRestoreProgress(restoredCount, 10086, totalSize, 10086L, (float) restoredCount / count * 100.0f);
                    // Only newly added files are media-scanned, 10 ms later on the main thread;
                    // overwritten files are not rescanned here.
                    mainHandler.postDelayed(() -> {
                        scanMediaFile(originPath);
                    }, 10);
                } catch (FileNotFoundException e3) {
                    // -10088 marks a failure in the new-file branch, as distinct from the inner
                    // (-10086) and trash (-10087) branches.
                    restoreWriteCallback.onRestoreFinish(-10088, "");
                    return;
                }
                Logger.logError("SR/BackupRestoreHelper", "restoreFile cloudInfo.getSize=" + cloudInfo.getSize() + "，move, from" + cloudAbsolutePath + "to" + originPath);
            }
        }
        Logger.logError("SR/BackupRestoreHelper", "restoreFile cloudList.size=" + cloudList.size() + ", updateToLocalList" + updateToLocalList.size() + "，addToLocalList" + addToLocalList);
        // Finish code 1 is sent only after every entry is handled; the early returns above skip
        // both this and the reload.
        if (restoreWriteCallback != null) {
            restoreWriteCallback.onRestoreFinish(1, "");
        }
        // Posted 200 ms later, after the 10 ms scan posts queued earlier. The reload itself then
        // runs off the main thread.
        mainHandler.postDelayed(() -> {
            scheduleReload();
        }, 200);
    }
}
