/*
 * Moves audio recordings between the media store and a trash area, restores them from it, and
 * deletes them for good, keeping the related tables, smart-name entries, wave cache and search
 * data in step. Trashing moves the file under the trash directory, adds a trash-table row, and
 * re-keys the related data from the media id to the new trash record id. Restoring reverses this,
 * and the recording gets a fresh media-store id. Permanent deletion goes through the media store
 * for live recordings or through the trash table for trashed ones. moveToTrashFile is the one
 * file-move step, used in both directions and for rollback.
 */
package com.android.bbksoundrecorder.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.android.bbksoundrecorder.AppFeature;
import com.vivo.recordbase.core.data.bean.MediaRecordRelatedInfoBean;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbUtils;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.recordbase.core.data.db.TrashSqliteHelper;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.WaveCacheFileUtils;
import com.vivo.recordbase.core.constant.FolderConstants;

import app.cloudsync2.CloudSyncHelper;
import listener.FileTaskListener;
import report.RequestReporter;
import app.search2.OpenSearchDataManager;
import app.recorder.RecordSmartManager;
import app.storage.RecordStorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

public class RecordTrashUtils {

    /**
     * Moves one media-store recording into trash and records it there. It returns false only when
     * the file could not leave its source path. The caller deletes the media-store row afterwards.
     */
    public static boolean addFileToTrash(int id, String data, String title, long duration, String mimeType) {
        RecorderLog.debugTagged("SR/RecordDelete", "addFileToTrash:   mediaId=" + id + "  path=" + data + "  displayName=" + title + "  duration=" + duration);
        // The folder part of the path is taken relative to an anchor. The anchor is "/Record/"
        // when the path contains it in any letter case; otherwise it is
        // FolderConstants.folderName. For example, ".../RECORD/Call/a.m4a" matches because both
        // sides are lowercased, but "/Record/" is still the anchor passed on.
        String subSecendPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getSubCenterInPath(data, data.toLowerCase().indexOf("/Record/".toLowerCase()) == -1 ? FolderConstants.folderName : "/Record/", title);
        String trashFileParentPath = RecordStorageConfig.getInstance(AppFeature.getInstance()).getTrashDir() + File.separator + subSecendPath;
        RecorderLog.debugTagged("SR/RecordDelete", "addFileToTrash:   fileParentPath=" + trashFileParentPath);
        File parentDir = new File(trashFileParentPath);
        if (!parentDir.exists()) {
            // The mkdirs result is not checked. If it fails, that shows up as the move below
            // leaving the file where it was.
            parentDir.mkdirs();
        }
        String suffix = AppStateUtils.toShortNameSuffix(title);
        // The trash file is built from the parent directory, the title without its last segment
        // and the short suffix. This is the name later stored in the trash table.
        File trashFile = FileUtils2.getOnlyFile(trashFileParentPath, AppStateUtils.stripLastSegment(title), suffix);
        moveToTrashFile(data, trashFile);
        // The method fails only when the trash file is absent and the source still exists. If
        // neither file exists, it carries on and still creates a trash row.
        if (!trashFile.exists() && new File(data).exists()) {
            return false;
        }
        long trashRecordId = TrashSqliteHelper.getInstance().addToTrash(data, trashFile.getAbsolutePath(), trashFile.getName(), duration, mimeType);
        // A negative id means no trash row was written. In that case the related tables and smart
        // names keep the old media id.
        if (trashRecordId > -1) {
            RecordDbUtils.updateTablesMediaId(data, trashFile.getAbsolutePath(), String.valueOf(trashRecordId), 2);
            SmartSqliteHelper.getInstance().updateSmartNameMediaId(String.valueOf(id), String.valueOf(trashRecordId));
        }
        // The wave cache is renamed even when trashRecordId is -1. The long id is narrowed to int
        // here.
        WaveCacheFileUtils.renameCacheFile(AppFeature.getInstance(), id, duration, (int) trashRecordId);
        CloudSyncHelper.getInstance().beginSync2("addFileToTrash", "addFileToTrash", true);
        return true;
    }

    /**
     * Deletes or trashes the recordings whose media ids are in list. The list is read only up to
     * its first 0. It returns true only when every id before that 0 matched a media-store row and
     * each row was handled.
     */
    public static boolean deleteRecorders(Context context, int[] list, boolean isAddFileToTrash) {
        RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,isAddFileToTrash " + isAddFileToTrash);
        RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,list " + Arrays.toString(list));
        // Search data is dropped for every entry in the array. This includes entries after a 0 and
        // ids whose trashing fails below.
        OpenSearchDataManager.getInstance().deleteSearchDataByIds(list);
        boolean result = false;
        Cursor cursor = null;
        int listSize = 0;
        StringBuilder deleteProjection = new StringBuilder();
        StringBuilder where = new StringBuilder();
        try {
            final String[] selectCols = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.MIME_TYPE
            };

            deleteProjection.append("_id IN (");
            where.append("_id IN (");
            // A 0 acts as a terminator. For example, {12, 15, 0, 9} gives listSize 2 and the
            // clause "_id IN (12,15)", so 9 is never queried.
            for (int i = 0; i < list.length; i++) {
                if (list[i] == 0) {
                    break;
                }
                listSize++;
            }
            for (int i = 0; i < listSize; i++) {
                where.append(list[i]);
                if (i < listSize - 1) {
                    where.append(",");
                }
            }
            where.append(")");
            RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,where.toString(): " + where.toString());
            // The rows come back in provider order, not in list order. Ids missing from the media
            // store simply produce no row.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    selectCols, where.toString(), null, null);
            int handledCount = 0;
            if (cursor != null) {
                // handledCount goes up once per pass. The trash-failure branch below subtracts one
                // first, so a skipped row leaves the count unchanged.
                for (cursor.moveToFirst(); !cursor.isAfterLast() && !cursor.isClosed(); handledCount++) {
                    int id = cursor.getInt(0);
                    final String path = cursor.getString(1);
                    // When trashing, notes are re-keyed inside addFileToTrash. When deleting
                    // outright, they are removed here.
                    // A recording that could not be moved to trash keeps its file and media row, and
                    // is not counted.
                    if (isAddFileToTrash && !addFileToTrash(id, path, cursor.getString(2), cursor.getLong(3), cursor.getString(4))) {
                        cursor.moveToNext();
                        handledCount--;
                        continue;
                    }
                    if (!isAddFileToTrash) {
                        // When deleting outright, the related rows keyed by this media id are
                        // removed with the same type code 2 that addFileToTrash uses when
                        // re-keying.
                        RecordDbUtils.deleteAllByFileId(id, 2);
                    }

                    RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,path = " + path);
                    File file = new File(path);
                    RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,f.exits = " + file.exists());
                    try {
                        try {
                            // A failed file delete is only logged. The id is still added to the
                            // media-store delete clause.
                            if (!file.delete()) {
                                RecorderLog.warn("SR/RecordDelete", "<deleteRecorders>,Failed to delete file, its path : " + path);
                            }
                        } catch (SecurityException ex) {
                            RecorderLog.logError("SR/RecordDelete", "<deleteRecorders>,SecurityException ex : " + ex);
                        } catch (Exception ex) {
                            RecorderLog.logError("SR/RecordDelete", "<deleteRecorders>,Exception : " + ex);
                        }
                        if (!cursor.isClosed()) {
                            RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,!c.isClosed()");
                            deleteProjection.append(id);
                            // handledCount is still this row's zero-based index here. That index
                            // stays below listSize for every matched row, so each id gets a
                            // trailing comma, and the surplus comma is stripped after the loop.
                            if (handledCount < listSize) {
                                deleteProjection.append(",");
                            }
                        }
                        if (!cursor.isClosed()) {
                            cursor.moveToNext();
                        } else {
                            // Cursor closed underneath us: stop without counting this row
                            break;
                        }
                    } catch (Exception ex) {
                        RecorderLog.logError("SR/RecordDelete", "<deleteRecorders>,SecurityException ex : " + ex);
                        if (!cursor.isClosed()) {
                            cursor.moveToNext();
                        }
                    }
                }
            }
            RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,deleteProjection = " + deleteProjection);
            deleteProjection.append(")");
            // For example, "_id IN (12,15,)" becomes "_id IN (12,15)" after the trailing ",)" is
            // cut down to ")".
            String deletePro = (deleteProjection.toString().endsWith(",)"))
                    ? (deleteProjection.toString().substring(0, deleteProjection.toString().indexOf(",)")) + ")")
                    : deleteProjection.toString();
            RecorderLog.debugTagged("SR/RecordDelete", "<deleteRecorders>,deletePro = " + deletePro);
            // Only ids appended above lose their media-store row. Recordings that failed to move
            // to trash keep theirs.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, deletePro, null);
            context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
            // Requesting the same id twice or an id with no media row makes handledCount smaller
            // than listSize. The result is then false even though the other rows were processed.
            result = (listSize == handledCount);
        } catch (Exception ex) {
            RecorderLog.logError("SR/RecordDelete", "deleteRecorders Exception:" + ex);
            result = false;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    RecorderLog.logError("SR/RecordDelete", "<deleteRecorders>,Exception = " + ex);
                }
            }
        }
        // Only on full success, the whole array, including entries after a 0, is boxed into an
        // ArrayList for cancelNordaNor.
        if (result) {
            RecordSmartManager.getInstance().cancelNordaNor(Arrays.stream(list).boxed()
                    .collect(Collectors.toCollection(ArrayList::new)));
        }
        return result;
    }

    /**
     * Permanently deletes one trashed recording, found by its trash record id. It reports the
     * outcome to the listener on every path except a missing or failing trash row.
     */
    public static boolean deleteTrashFile(int mediaId, final boolean isBatchDeletion, final FileTaskListener fileTaskListener) {
        RecorderLog.debugTagged("SR/RecordDelete", "deleteTrashFile: mediaId=" + mediaId
                + ", isBatchDeletion=" + isBatchDeletion + ", fileTaskListener=" + fileTaskListener);
        boolean isDelete = true;
        String path = null;
        long duration = 0;
        try {
            Cursor localCursor = TrashSqliteHelper.getInstance().queryTrashRecord(mediaId);
            RecorderLog.debugTagged("SR/RecordDelete", "deleteTrashFile localCursor =" + localCursor);
            // A null or empty cursor returns false at once, without calling the listener.
            if (null != localCursor && localCursor.getCount() > 0) {
                RecorderLog.debugTagged("SR/RecordDelete", "deleteTrashFile localCursor.getCount(): =" + localCursor.getCount());
                if (!localCursor.isClosed()) {
                    if (localCursor.moveToFirst()) {
                        // Column 0 holds the trash file path and column 2 holds the duration.
                        // These are the same columns restoreTrashFile reads.
                        path = localCursor.getString(0);
                        duration = localCursor.getLong(2);
                    }
                    CursorUtils.closeCursor(localCursor);
                }
            } else {
                CursorUtils.closeCursor(localCursor);
                return false;
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/RecordDelete", "deleteTrashFile  Exception-1:" + e);
            return false;
        }
        if (path == null) {
            RecorderLog.logError("SR/RecordDelete", "deleteTrashFile: path is null mediaId=" + mediaId);
            if (fileTaskListener != null) {
                fileTaskListener.onResult(false);
            }
            return false;
        }
        File file = new File(path);
        // A file that is already gone leaves isDelete true, so its trash row and related rows are
        // still removed.
        if (file.exists()) {
            isDelete = file.delete();
        }
        if (isDelete) {
            TrashSqliteHelper.getInstance().deleteRecordByMediaId(mediaId);
            RecordDbUtils.deleteAllByFileId(mediaId, 2);
        } else {
            // When the file cannot be deleted, the trash row and related rows are kept, so the
            // recording stays in trash. Only this report is sent.
            RequestReporter.report("10043_28", 4, 0, 2);
        }
        // The wave cache is removed whether or not the file delete succeeded.
        WaveCacheFileUtils.deleteCacheFile(AppFeature.getInstance(), mediaId, duration);
        RecorderLog.debugTagged("SR/RecordDelete", "deleteTrashFile: isDelete=" + isDelete);
        // A batch deletion does not start a cloud sync here. A single deletion starts one each
        // time.
        if (!isBatchDeletion) {
            CloudSyncHelper.getInstance().beginSync2("deleteTrashFile", "deleteTrashFile", true);
        }
        if (fileTaskListener != null) {
            fileTaskListener.onResult(isDelete);
        }
        return isDelete;
    }

    /**
     * Tries a cheap rename first. Rename fails across filesystems, so it falls back to a
     * copy-based move. If that also fails, any partial target is removed and the source is kept.
     */
    private static void moveToTrashFile(String source, File mRecorderTrashFile) {
        RecorderLog.debugTagged("SR/RecordDelete", "<moveToTrashFile>,path=" + source);
        boolean retRenameTo = false;
        File oldFile = new File(source);
        // File.renameTo signals failure by returning false rather than by throwing, which is why
        // the copy-based fallback is driven by the return value.
        retRenameTo = oldFile.renameTo(mRecorderTrashFile);
        RecorderLog.debugTagged("SR/RecordDelete", "<moveToTrashFile>,renameTo=" + retRenameTo);
        if (!retRenameTo) {
            RecorderLog.debugTagged("SR/RecordDelete", "<moveToTrashFile>,renameTo fail");
            boolean copyResult = FileUtils2.moveFileByIO(oldFile, mRecorderTrashFile);
            if (!copyResult) {
                mRecorderTrashFile.delete();
                RecorderLog.debugTagged("SR/RecordDelete", "<moveToTrashFile>,moveFilesByIO");
            }
        }
    }

    /**
     * Moves a trashed recording back under the record location and gives it a new media-store id.
     * It then re-keys the trash-era data from the trash record id, which addFileToTrash assigned,
     * to that new id.
     */
    public static boolean restoreTrashFile(int mediaID, FileTaskListener fileTaskListener) {
        Cursor localCursor = null;
        String oldMediaData = null;
        String oldTitle = null;
        long duration = 0;
        String mimeType = null;
        try {
            // Columns 0 to 3 are trash path, title, duration and mime type. An exception leaves
            // these null, which leads to the false branch at the end.
            localCursor = TrashSqliteHelper.getInstance().queryTrashRecord(mediaID);
            if (null != localCursor && !localCursor.isClosed()) {
                if (localCursor.moveToFirst()) {
                    oldMediaData = localCursor.getString(0);
                    oldTitle = localCursor.getString(1);
                    duration = localCursor.getLong(2);
                    mimeType = localCursor.getString(3);
                }
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/RecordDelete", "restoreTrashFile Exception:" + e);
        } finally {
            if (localCursor != null && !localCursor.isClosed()) {
                CursorUtils.closeCursor(localCursor);
            }
        }
        if (oldMediaData != null && oldTitle != null) {
            File file = new File(oldMediaData);
            String name = file.getName();
            // The folder part is taken relative to "/trash/" in the trash path. This recreates the
            // subfolder the recording had before it was trashed.
            String subSecendPath = RecordStorageConfig.getInstance(AppFeature.getInstance())
                    .getSubCenterInPath(oldMediaData, "/trash/", name);
            RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile:   subSecendPath=" + subSecendPath);
            String fileParentPath = RecordStorageConfig.getInstance(AppFeature.getInstance())
                    .getRecordLocation() + "/" + subSecendPath;
            RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile:   fileParentPath=" + fileParentPath);
            File parentDir = new File(fileParentPath);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            String suffix = AppStateUtils.toShortNameSuffix(oldTitle);
            File recorderFile = FileUtils2.getOnlyFile(fileParentPath, AppStateUtils.stripLastSegment(oldTitle), suffix);
            String path = recorderFile.getAbsolutePath();
            RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile:   getOnlyFile=" + path);
            moveToTrashFile(oldMediaData, recorderFile);
            // Only the target is checked here. If the move failed, the file is still in trash and
            // the trash row is untouched.
            if (!recorderFile.exists()) {
                if (fileTaskListener != null) {
                    fileTaskListener.onResult(false);
                }
                return false;
            }

            // The media-store entry gets a relative path of the app display name plus the same
            // subfolder used on disk.
            Uri mLatestRecordUri = MediaSqliteHelper.getInstance().addToMediaDb(recorderFile, duration, mimeType, AppFeature.appDisplayName + "/" + subSecendPath);
            if (mLatestRecordUri == null) {
                // If the media-store insert fails, the file is moved back to its original trash
                // path. The trash row was never removed, so the recording stays listed in trash.
                moveToTrashFile(path, file);
                if (fileTaskListener != null) {
                    fileTaskListener.onResult(false);
                }
                return false;
            }
            // The new media id is the last segment of the returned content Uri. For example,
            // ".../audio/media/42" gives "42".
            String newMediaID = AppStateUtils.getLastPathSegment(mLatestRecordUri);

            RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile:   newMediaId=" + newMediaID);
            TrashSqliteHelper.getInstance().deleteRecordByMediaId(mediaID);
            RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile:   oldMediaData=" + oldMediaData);
            RecordDbUtils.updateTablesMediaId(oldMediaData, path, newMediaID, 0);
            // The listener reports success before the smart-name, wave-cache and search updates
            // below run.
            if (fileTaskListener != null) {
                fileTaskListener.onResult(true);
            }
            int intMediaID = -1;
            try {
                // If the id is not numeric, intMediaID stays -1 and smart names keep the trash id.
                // The wave cache and search data still use -1.
                intMediaID = Integer.parseInt(newMediaID);
                SmartSqliteHelper.getInstance().updateSmartNameMediaId(String.valueOf(mediaID), newMediaID);
            } catch (Exception e) {
                RecorderLog.debugTagged("SR/RecordDelete", "restoreTrashFile parseInt Exception:" + e);
            }
            WaveCacheFileUtils.renameCacheFile(AppFeature.getInstance(), mediaID, duration, intMediaID);
            OpenSearchDataManager.getInstance().addSearchData(intMediaID, true);

        } else {
            if (fileTaskListener != null) {
                fileTaskListener.onResult(false);
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the local copy of a recording after a cloud-side deletion. The choice of path
     * depends on the record's file state.
     */
    public static boolean deleteLocalDataFromCloud(MediaRecordRelatedInfoBean record, final boolean isBatchDeletion, final FileTaskListener listener) {
        int mediaId = record.getFileId();
        RecorderLog.debugTagged("SR/RecordDelete", "deleteLocalDataFromCloud fileId=" + mediaId);
        boolean result;
        // State 0 is sent through the media-store path as a permanent delete, not to trash. On
        // that branch the listener is not called and isBatchDeletion is not used.
        if (record.getFileStateType() == 0) {
            result = RecordTrashUtils.deleteRecorders(AppFeature.getInstance().getApplicationContext(),
                    new int[]{mediaId}, false);
        } else {
            result = RecordTrashUtils.deleteTrashFile(mediaId, isBatchDeletion, listener);
        }
        return result;
    }
}
