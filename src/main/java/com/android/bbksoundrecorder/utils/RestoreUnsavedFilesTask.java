/*
 * Moves recordings left in temporary directories to their final folders and deletes files in the
 * edit paths. It reads three path sets from RecordStorageConfig. App temp files are moved on a
 * pool thread into AudioOriginUtils.appDirPath. Record temp files go to FileTask, whose callback
 * supplies a name and then moves them into the record location. Edit-path files are deleted
 * directly on the calling thread. Each successful move sets GlobalUtils.isRecordEnabled and
 * broadcasts a media-scan intent for the new file; because moves are scheduled asynchronously,
 * they can still be running after this synchronized method returns.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.recordbase.core.record.ThreadScheduler;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;
import com.vivo.recordbase.core.utils.ThreadPoolUtil;
import audio.AudioOriginKeywords;
import recorder.RecorderStateHolder;
import app.storage.RecordStorageConfig;
import app.recorder2.FileTask;

import java.io.File;

public class RestoreUnsavedFilesTask {
    private static final String TAG = "SR/RestoreUnsavedFilesTask";

    public static synchronized void restoreUnsavedFiles(Context context) {
        Logger.debugTagged(TAG, "scanTempFiles");
        RecordStorageConfig config = new RecordStorageConfig(context);
        String[] tempDirs = config.getTempPaths();
        String[] tempAppLocations = config.getTempAppPaths();
        if (null != tempAppLocations) {
            for (int i = 0; i < tempAppLocations.length; i++) {
                final String tempAppLoc = tempAppLocations[i];
                Logger.debugTagged(TAG, "scanTempFiles tempAppLocations:" + tempAppLoc);
                // A null entry ends the scan of the whole array, not just this slot, so any later
                // paths are ignored.
                if (tempAppLoc == null) {
                    break;
                }
                final File tempAppDir = new File(tempAppLoc);
                Logger.logError(TAG, "scanTempFiles tempAppLocations tempAppDir=" + tempAppDir);
                // listFiles returns null when the path is missing or is not a directory. That case
                // is logged the same way as an empty folder.
                File[] appFiles = tempAppDir.listFiles();
                if (appFiles == null || appFiles.length == 0) {
                    Logger.logError(TAG, "scanTempFiles tempAppLocations appFiles is null");
                } else {
                    // 状态3表示VoIP通话正在录音，此时不处理
                    if (3 == RecorderStateHolder.getInstance().getState()) {
                        Logger.logError(TAG, "scanTempFiles voip is recording");
                    } else  {
                        for (final File appFile : appFiles) {
                            Logger.debugTagged(TAG, "scanTempFiles tempAppLocations appFile=" + appFile.getName());
                            // Only regular files are moved; subdirectories are left where they
                            // are.
                            if (!appFile.isDirectory() && appFile.exists()) {
                                ThreadPoolUtil.getInstance().executeOnNonCoreThread(() -> {
                                    String fileName = appFile.getName();
                                    Logger.debugTagged(TAG, "scanTempFiles tempAppLocations executeCore name = " + fileName);
                                    // appDirPath is joined with no separator added, so it must
                                    // already end with one. Names are tried in order: the file's
                                    // own name, then a random keyword with .m4a, then a unique
                                    // name from FileUtils2.getOnlyFile based on that keyword.
                                    // Example: if "a.m4a" exists, a keyword kw gives "kw.m4a", and
                                    // only if that also exists is getOnlyFile used.
                                    String newPath = AudioOriginUtils.appDirPath + fileName;
                                    File newFile = new File(newPath);
                                    if (newFile.exists()) {
                                        String keyword = AudioOriginKeywords.getRandomKeyword();
                                        newPath = AudioOriginUtils.appDirPath + keyword + ".m4a";
                                        newFile = new File(newPath);
                                        if (newFile.exists()) {
                                            newFile = FileUtils2.getOnlyFile(newFile.getParent(), keyword, ".m4a");
                                            newPath = newFile.getAbsolutePath();
                                        }
                                    }
                                    Logger.debugTagged(TAG, "scanTempFiles tempAppLocations newNewPath = " + newPath);
                                    // renameTo cannot move across filesystems. When it fails, the
                                    // file is copied by moveFileByIO and the source is deleted
                                    // afterwards. If both fail, the temp file stays put and a
                                    // later scan finds it again.
                                    if (appFile.renameTo(newFile)) {
                                        Logger.debugTagged(TAG, "scanTempFiles tempAppLocations renameTo newFile=" + newFile);
                                        // Set only after a file has actually landed at its target.
                                        GlobalUtils.isRecordEnabled = true;
                                        Intent scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                        scanner.setData(Uri.parse("file://" + newFile.getAbsolutePath()));
                                        context.sendBroadcast(scanner);
                                    } else if (FileUtils2.moveFileByIO(appFile, newFile)) {
                                        Logger.debugTagged(TAG, "scanTempFiles tempAppLocations moveFilesByIO newFile=" + newFile);
                                        appFile.delete();
                                        GlobalUtils.isRecordEnabled = true;
                                        Intent scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                        scanner.setData(Uri.parse("file://" + newFile.getAbsolutePath()));
                                        context.sendBroadcast(scanner);
                                    } else {
                                        Logger.logError(TAG, "scanTempFiles tempAppLocations file.renameTo failed");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }


        if (null != tempDirs) {
            for (int i = 0; i < tempDirs.length; i++) {
                final String tempDir = tempDirs[i];
                if (tempDir == null) {
                    break;
                }
                final File dir = new File(tempDir);
                Logger.logError(TAG, "scanTempFiles tempDir=" + dir);
                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    Logger.logError(TAG, "scanTempFiles files is null");
                } else {
                    for (final File file : files) {
                        Logger.debugTagged(TAG, "scanTempFile: file=" + file.getName());
                        if (!file.isDirectory() && file.exists()) {
                            // FileTask receives the temp file and calls back with a base name. The
                            // move itself runs inside that callback on the THREAD scheduler, not
                            // during this loop.
                            new FileTask(context, "", 0L, file, name -> {

                                String newPath = config.getRecordLocation() + File.separator + name + AppStateUtils.toShortNameSuffix(file.getName());
                                File newFile = new File(newPath);

                                // If the chosen name is taken, the temporary file's own name is
                                // used instead. If that is also taken, a further unique name is derived.
                                if (newFile.exists()) {
                                    newPath = config.getRecordLocation() + File.separator + file.getName();
                                    Logger.debugTagged(TAG, "scanTempFiles ,newNewPath = " + newPath);
                                    newFile = new File(newPath);
                                    if (newFile.exists()) {
                                        // getOnlyFile is given the callback name and the same
                                        // suffix, not the temp file name that was tried just
                                        // before.
                                        newFile = FileUtils2.getOnlyFile(newFile.getParent(), name, AppStateUtils.toShortNameSuffix(file.getName()));
                                    }
                                }

                                // Same order as the app files: rename first, else copy and delete
                                // the source, else log and leave the file in the temp folder.
                                if (file.renameTo(newFile)) {
                                    Logger.debugTagged(TAG, "scanTempFiles ,renameTo newFile=" + newFile);
                                    GlobalUtils.isRecordEnabled = true;
                                    Intent scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    scanner.setData(Uri.parse("file://" + newFile.getAbsolutePath()));
                                    context.sendBroadcast(scanner);
                                } else if (FileUtils2.moveFileByIO(file, newFile)) {
                                    Logger.debugTagged(TAG, "scanTempFiles ,moveFilesByIO newFile=" + newFile);
                                    // The source is removed only after moveFileByIO reports
                                    // success, so a failed copy leaves the recording in place.
                                    file.delete();
                                    GlobalUtils.isRecordEnabled = true;
                                    Intent scanner = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                    scanner.setData(Uri.parse("file://" + newFile.getAbsolutePath()));
                                    context.sendBroadcast(scanner);
                                } else {
                                    Logger.logError(TAG, "scanTempFiles ,file.renameTo failed");
                                }

                            }).setScheduler(ThreadScheduler.THREAD).start();
                        }
                    }
                }
            }
        }

        // Files in the edit paths are deleted outright on the calling thread, with no move. Unlike
        // the loops above, an unreadable folder is skipped with continue instead of ending the
        // loop.
        String[] tempEditDirs = config.getEditPaths();
        if (null != tempEditDirs) {
            for (int i = 0; i < tempEditDirs.length; i++) {
                final File dir = new File(tempEditDirs[i]);
                final File[] files = dir.listFiles();
                if (files == null) {
                    continue;
                }

                for (final File file : files) {
                    Logger.debugTagged(TAG, "scanEditFile delete: " + file.getName());
                    // Only plain files are deleted; subfolders and their contents are kept.
                    if (!file.isDirectory()) {
                        boolean result = file.delete();
                        Logger.debugTagged(TAG, "<scanTempFiles> delete result: " + result);
                    }
                }
            }
        }

    }
}
