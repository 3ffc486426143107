/*
 * Bridges the recorder's audio files to the system MediaStore audio table and to the app's own
 * RecordDbHelper database. MediaStore methods build ContentValues or selections and go through the
 * context's ContentResolver. They catch exceptions and fall back to defaults such as -1, 0, an
 * empty string or null. Note-image cleanup runs loadBitmapUriFromDb, then deleteBitmapFile, then
 * row deletion, handing each looked-up path over through the static purePhotoFilePath field, so
 * each lookup and its read must stay adjacent. Search methods return open cursors that the caller
 * must close, and one instance is served through a lazy holder.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.vivo.recordbase.core.bean.AllFilePathResult;
import com.vivo.recordbase.core.bean.AudioBean;
import com.vivo.recordbase.core.bean.TransferFileBean;
import com.vivo.recordbase.core.constant.NotesConstants;
import com.vivo.recordbase.core.utils.AppStateUtils;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import callbacks2.TransferFileCallback;
import app.RecordSdkGlobal;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public final class MediaSqliteHelper {
    /**
     * Shared across all calls: loadBitmapUriFromDb writes the found image path here, or the
     * literal "false" when none is found, and deleteNotesFileInfo reads it right after each
     * lookup.
     */
    private static String purePhotoFilePath = "false";
    /**
     * Taken once from the RecordDbHelper singleton when the single instance is built; used for the
     * notesimages table and the local search queries.
     */
    private final RecordDbHelper database = RecordDbHelper.getInstance();

    private MediaSqliteHelper() {
    }

    /**
     * Holder idiom: the JVM builds the instance only when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static MediaSqliteHelper instance = new MediaSqliteHelper();
    }

    public static MediaSqliteHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 通过Id，更新存储音频文件的媒体数据库的信息
     */
    public void updateMediaDataById(int mediaId, String newMediaData, long duration, String mediaType, String mediaRelativePath) {
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "updateMediaData:   newMediaData=" + newMediaData);
        File file = new File(newMediaData);
        ContentResolver contentResolver = RecordSdkGlobal.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        String displayName = file.getName();
        // Title comes from the file name via AppStateUtils.stripLastSegment; size and modification
        // time are read from the file on disk, so a missing file gives 0 for both, since
        // File.length and lastModified return 0.
        String titleStr = AppStateUtils.stripLastSegment(displayName);
        values.put(MediaStore.Audio.Media.SIZE, file.length());
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.TITLE, titleStr);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.Media.DATE_ADDED, DateTimeUtils.getCurrentEpochSecond());
        // lastModified is in milliseconds while this column holds seconds, e.g. 12,345 ms becomes
        // 12; the int cast truncates.
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, (int) (file.lastModified() / 1000));
        values.put(MediaStore.Audio.Media.IS_MUSIC, "0");
        values.put(MediaStore.Audio.Media.MIME_TYPE, mediaType);
        // RELATIVE_PATH is written only when DeviceUtils2 reports scoped storage; otherwise
        // mediaRelativePath is ignored.
        if (DeviceUtils2.isScopedStorage) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, mediaRelativePath);
        }

        try {
            // The row is addressed twice, by the id appended to the URI and by the _ID selection;
            // the result count is only logged, so callers get no signal when nothing changed.
            int result = contentResolver.update(
                    ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId),
                    values, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(mediaId)});
            RecorderLog.debugTagged("SR/MediaSqliteHelper", "<updateMediaData>,result: " + result);
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "<updateMediaData>,Exception: " + e);
        }
    }

    /**
     * 通过Id，更新存储音频文件的媒体数据库中的路径信息
     */
    public boolean updateMediaPathById(int mediaId, String newMediaData) {
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "updateMediaData:   newMediaData=" + newMediaData);
        File file = new File(newMediaData);
        ContentResolver contentResolver = RecordSdkGlobal.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        String displayName = file.getName();
        String titleStr = AppStateUtils.stripLastSegment(displayName);
        // DATA gets the path after FileUtils2.convertPath, while display name and title come from
        // the raw newMediaData.
        String pathStr = FileUtils2.convertPath(newMediaData, 0);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Audio.Media.TITLE, titleStr);

        values.put(MediaStore.Audio.Media.DATA, pathStr);

        try {
            Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
            RecorderLog.debugTagged("SR/MediaSqliteHelper", "<updateMediaData>,uri: " + uri);
            // DATE_MODIFIED here is the current time, not the file's own timestamp as in
            // updateMediaDataById.
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, DateTimeUtils.getCurrentEpochSecond());
            RecorderLog.debugTagged("SR/MediaSqliteHelper", "<updateMediaData>,values: " + values);
            int result = contentResolver.update(uri, values, MediaStore.Audio.Media._ID + "=?", new String[]{String.valueOf(mediaId)});
            // true only when at least one row changed; zero rows or any exception yields false.
            if (result > 0) {
                return true;
            } else {
                RecorderLog.debugTagged("SR/MediaSqliteHelper", "<updateMediaData>,result: " + result);
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "<updateMediaData>,Exception: " + e);
        }
        return false;
    }


    /**
     * 添加文件信息到媒体数据库中
     */
    public Uri addToMediaDb(File file, long duration, String mimeType, String mediaRelativePath) {
        // Stays null when the file is null or missing, or when the insert throws; otherwise it
        // holds whatever insert returned.
        Uri uri = null;
        if (file != null && file.exists()) {
            String displayName = file.getName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.SIZE, file.length());
            values.put(MediaStore.Audio.Media.DURATION, duration);
            values.put(MediaStore.Audio.Media.TITLE, AppStateUtils.stripLastSegment(displayName));
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
            // The file's path is stored in DATA as given, so getMediaIdByPath and getSameMediaId
            // can later match on the same string.
            values.put(MediaStore.Audio.Media.DATA, file.getPath());
            values.put(MediaStore.Audio.Media.DATE_ADDED, DateTimeUtils.getCurrentEpochSecond());
            values.put(MediaStore.Audio.Media.DATE_MODIFIED, (int) (file.lastModified() / 1000L));
            values.put(MediaStore.Audio.Media.IS_MUSIC, "0");
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
            if (DeviceUtils2.isScopedStorage) {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, mediaRelativePath);
            }
            try {
                uri = RecordSdkGlobal.getInstance().getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + file.getAbsolutePath()));
                RecordSdkGlobal.getInstance().getContext().sendBroadcast(intent);
            } catch (Exception e) {
                RecorderLog.logError("SR/MediaSqliteHelper", "<addToMediaDB>,Exception = " + e);
            }

            RecorderLog.debugTagged("SR/MediaSqliteHelper", "<addToMediaDB>,result = " + uri);
        }
        return uri;
    }


    // 查询记录对应的图片路径，结果保存在 purePhotoFilePath 中
    private boolean loadBitmapUriFromDb(int recordFileId) {
        boolean sReFlag = false;
        String fileId = String.valueOf(recordFileId);
        // The id is quoted as text and combined with a fixed _file_state_type = 0 filter;
        // deleteNotesFileInfo rebuilds the same string for its delete.
        String where = "_recfile_id='" + fileId + "'  AND _file_state_type = 0";
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "<getBitmapUriStrFromDB>,table = notesimages,where = " + where);
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.queryByRecFileIdColumns("notesimages", NotesConstants.photoUriColumns, where);
                // Only an exact single match is accepted; zero or several rows reset
                // purePhotoFilePath to "false" and the method returns false.
                if (cursor != null && cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    purePhotoFilePath = cursor.getString(0);
                    sReFlag = true;
                } else {
                    purePhotoFilePath = "false";
                    RecorderLog.debugTagged("SR/MediaSqliteHelper", "<getDataFromDB>,can not get data from db");
                }
            } catch (Exception e) {
                purePhotoFilePath = "false";
                RecorderLog.logError("SR/MediaSqliteHelper", "<getDataFromDB>,Exception1 = " + e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        purePhotoFilePath = "false";
                        RecorderLog.logError("SR/MediaSqliteHelper", "<getDataFromDB>,Exception2 = " + e);
                    }
                }
            }
        } else {
            RecorderLog.logError("SR/MediaSqliteHelper", "<getBitmapUriStrFromDB>,mDB is null,error ");
            purePhotoFilePath = "false";
        }
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "<getDataFromDB>,mPurePhotoFilePath = " + purePhotoFilePath + ",sReFlag = " + sReFlag);
        return sReFlag;
    }

    // 从.bitmap中删除对应的bitmap文件
    public boolean deleteBitmapFile(String compoundFilePath) {
        Uri uri = Uri.parse(compoundFilePath);
        String tmpFileUriPath = uri.getPath();
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "<deleteNotesBitmap>,tmpFileUriPath = " + tmpFileUriPath);
        boolean deleteFlag = false;
        File file = new File(tmpFileUriPath);
        // Returns false both when the file is absent and when delete fails or throws; only the log
        // tells the two cases apart.
        boolean existsFlag = file.exists();
        if (existsFlag) {
            try {
                if (file.delete()) {
                    deleteFlag = true;
                }
            } catch (Exception e) {
                RecorderLog.logError("SR/MediaSqliteHelper", "<deleteNotesBitmap>,Exception ex : " + e);
            }
        }
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "<deleteNotesBitmap>, deleteFlag = " + deleteFlag + ",existsFlag = " + existsFlag);
        return deleteFlag;
    }


    /**
     * Works in three passes over the ids: look up each image path, delete the image files, then
     * delete the notesimages rows and bump each record's local version through
     * MediaRecordRelatedInfoSqliteHelper.
     */
    public void deleteNotesFileInfo(Context activity, int[] recordFileIdList) {
        // Empty input returns before any lookup.
        if (recordFileIdList.length <= 0) {
            RecorderLog.logError("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,list.length <= 0");
            return;
        }
        // 获取所要删除的记录对应的位图路径
        String[] noteImagePathes = new String[recordFileIdList.length];
        for (int i = 0; i < recordFileIdList.length; i++) {
            boolean getFlag = loadBitmapUriFromDb(recordFileIdList[i]);
            if (getFlag) {
                // Copied at once because the next loadBitmapUriFromDb call overwrites the shared
                // static field.
                noteImagePathes[i] = purePhotoFilePath;
            }
        }

        // 从.bitmap中删除对应的bitmap文件
        for (int k = 0; k < noteImagePathes.length; k++) {
            if (noteImagePathes[k] != null && noteImagePathes[k].length() != 0) {
                if (!deleteBitmapFile(noteImagePathes[k])) {
                    RecorderLog.logError("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,can not delete bitmap from .bitmap folder,this is " + k + " error");
                }
            }

        }

        if (database != null) {
            // One try covers the whole loop, so an exception on one id stops the row deletes and
            // version updates for every later id.
            try {
                // 删除拍照信息表中的对应项
                for (int j = 0; j < recordFileIdList.length; j++) {
                    final String recordFileIdStr = String.valueOf(recordFileIdList[j]);
                    RecorderLog.debugTagged("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,recFileIdStr = " + recordFileIdStr);
                    final String where = "_recfile_id='" + recordFileIdStr + "'  AND _file_state_type = 0";
                    RecorderLog.debugTagged("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,table = notesimages,where = " + where);
                    database.deleteWhere("notesimages", where);
                    MediaRecordRelatedInfoSqliteHelper.getInstance().updateLocalVersionByFileId(recordFileIdList[j], "deleteNotesFileInfo");
                }
            } catch (Exception e) {
                RecorderLog.logError("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,Exception = " + e);
            }
        } else {
            RecorderLog.logError("SR/MediaSqliteHelper", "<deleteNotesFileInfo>,mDB is null, error ");
        }
    }


    /**
     * 获取文件的时长
     */
    public long getMediaDuration(int mediaId) {
        // Returns 0 for a non-positive id, for zero or several matching rows, and on any query
        // error; the id is concatenated into the selection rather than bound.
        long duration = 0;
        if (mediaId <= 0) return duration;
        Cursor cursor = null;
        try {
            cursor = RecordSdkGlobal.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media.DURATION
                    },
                    MediaStore.Audio.Media._ID + "=" + mediaId,
                    null, null);
            if (cursor != null && cursor.getCount() == 1) {
                cursor.moveToFirst();
                duration = cursor.getLong(0);
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "GFDFMI Exception 1: " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError("SR/MediaSqliteHelper", "GFDFMI Exception 2: " + e);
                }
            }
        }
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "GFDFMI duration = " + duration);
        return duration;
    }

    /**
     * 根据文件路径获取文件的mediaId
     */
    public int getMediaIdByPath(String recordPath) {
        // -1 means not found or query failed; if several rows share the DATA path, the first one
        // the provider returns is used. The match is exact, so the path must be written the same
        // way it was stored.
        int mediaId = -1;
        Cursor cursor = null;
        try {
            cursor = RecordSdkGlobal.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID},
                    MediaStore.Audio.Media.DATA + "=?",
                    new String[]{recordPath}, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                mediaId = cursor.getInt(0);
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "getMediaFileId Exception:" + e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return mediaId;
    }

    /**
     * 根据文件mediaId获取文件的路径
     */
    public String getMediaPathById(int mediaId) {
        // An empty string means no row or an error, so callers cannot tell a missing id from a
        // failed query.
        String path = "";
        Cursor cursor = null;
        try {
            cursor = RecordSdkGlobal.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media._ID + "=?",
                    new String[]{String.valueOf(mediaId)}, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "getMediaFileId Exception:" + e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return path;
    }

    /**
     * Collects every MediaStore audio row matched by DaoUtils.buildAllRecordFilePathSelection into
     * an AllFilePathResult, calling the callback once per accepted file as it goes.
     */
    public AllFilePathResult getAllRecordFiles(TransferFileCallback callback) {
        // If the cursor is empty or the query throws, this object is returned as constructed,
        // without totals or a file list set.
        AllFilePathResult result = new AllFilePathResult();
        Cursor cursor = null;
        try {
            String where = DaoUtils.buildAllRecordFilePathSelection();
            String[] projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.SIZE
            };
            cursor = RecordSdkGlobal.getInstance().getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, where, null, null);

            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                long totalSize = 0;
                ArrayList<TransferFileBean> list = new ArrayList<>();
                do {
                    int mediaId = cursor.getInt(0);
                    String recordPath = cursor.getString(1);
                    long fileSize = cursor.getLong(2);
                    // Rows with a non-positive id or an empty path are skipped and add nothing to
                    // the size: for sizes 100 and 200 plus an empty-path row of 50, totalSize is
                    // 300 and count is 2.
                    if (mediaId > 0 && !TextUtils.isEmpty(recordPath)) {
                        totalSize += fileSize;
                        TransferFileBean bean = new TransferFileBean();
                        bean.setPath(recordPath);
                        bean.setFileId(mediaId);
                        // The callback sees each bean before it is added to the list, so it runs
                        // while the cursor is still open.
                        if (callback != null) {
                            callback.onTransferFile(bean);
                        }
                        list.add(bean);

                    }
                } while (cursor.moveToNext());
                result.setTotalSize(totalSize);
                result.setCount(list.size());
                result.setFiles(list);

            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "getRecordAllFilePath Exception:" + e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }


    /**
     * Returns the open MediaStore cursor, which the caller must close, or null on any error;
     * columns come in the order _ID, DATA, DISPLAY_NAME, DURATION, DATE_MODIFIED.
     */
    public Cursor querySearchList(String searchKey, Set<Integer> mediaIdSet, int fileState) {
        try {
            String selection = DaoUtils.buildSearchSelection(searchKey, mediaIdSet, fileState);
            return RecordSdkGlobal.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_MODIFIED},
                    selection, null, null);
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "getSearchList Exception:" + e);
        }
        return null;
    }


    /**
     * 获取本地搜索id
     */
    public Cursor getSearchLocalDbMediaIds(String key, int fileState) {
        // A null or empty key returns null without touching the database.
        if (key != null && !"".equals(key)) {
            // The key is escaped with DaoUtils.escapeLikePattern to pair with the escape '/'
            // clause, then wrapped for a substring match, e.g. "abc" becomes "%abc%".
            key = DaoUtils.escapeLikePattern(key);
            String likeArg = "%" + key + "%";
            // The marks query always runs; it yields one row per matching recording, with
            // _mark_recfile_id aliased to _id, and fills NULL for text so its columns line up with
            // the transcript query under UNION ALL.
            String querySql = "SELECT _mark_recfile_id AS _id,_mark_name, NULL  AS _text_content, NOT NULL AS convert_is_background FROM recordermarks WHERE _file_state_type = "
                    + fileState + " AND _mark_name LIKE ? escape '/'  GROUP BY _mark_recfile_id";
            String[] selectionArgs = new String[]{likeArg};
            // When conversion is supported, a transcript query is placed in front with UNION ALL,
            // which adds a second placeholder, so the argument array grows to two copies of the
            // same pattern.
            if (GlobalUtils.isConvertSupported()) {
                boolean mConvertIsBackground = SoundRecordSPUtils.isDrataVoOpen(RecordSdkGlobal.getInstance().getContext());
                // If the preference read by isDrataVoOpen is off, only transcript rows with
                // convert_is_background = 0 match; otherwise all transcript rows of this state
                // match.
                if (!mConvertIsBackground) {
                    querySql = "SELECT _text_refile_id AS _id, NULL  AS _mark_name,_text_content,convert_is_background FROM recordingtotext WHERE convert_is_background = 0 AND _file_state_type = "
                            + fileState + " AND _text_content LIKE ? escape '/'  GROUP BY _text_refile_id UNION ALL " + querySql;
                } else {
                    querySql = "SELECT _text_refile_id AS _id, NULL  AS _mark_name,_text_content,convert_is_background FROM recordingtotext WHERE _file_state_type = "
                            + fileState + " AND _text_content LIKE ? escape '/'  GROUP BY _text_refile_id UNION ALL " + querySql;
                }
                selectionArgs = new String[]{likeArg, likeArg};
            }

            RecorderLog.debugTagged("SR/MediaSqliteHelper", "getSearchLocalDBMediaIds querySql : " + querySql);
            try {
                // The returned cursor is the caller's to close; one recording can appear twice,
                // once from transcripts and once from marks.
                Cursor cursor = database.rawQuery(querySql, selectionArgs);
                return cursor;
            } catch (Exception e) {
                RecorderLog.logError("SR/MediaSqliteHelper", "getSearchLocalDBMediaIds Exception:" + e);
                return null;
            }

        }
        return null;
    }


    /**
     * Looks up the audioBean path in MediaStore DATA and returns the _ID when exactly one row
     * matches; no match, several matches or an error give -1.
     */
    public int getSameMediaId(AudioBean audioBean) {
        Cursor cursor = null;
        int mediaId = -1;
        RecorderLog.debugTagged("SR/MediaSqliteHelper", "<isHaveSameMediaData>, audioBean.getPath()= " + audioBean.getPath());
        try {
            // A null projection asks for all columns, so _ID is located by name.
            cursor = RecordSdkGlobal.getInstance().getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + " =?", new String[]{audioBean.getPath()}, null);
            if (cursor != null && cursor.getCount() == 1) {
                do {
                    if (cursor.moveToFirst()) {
                        int audioIdIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                        if (audioIdIndex != -1) {
                            mediaId = cursor.getInt(audioIdIndex);
                            return mediaId;
                        }
                    } else {
                        return mediaId;
                    }
                } while (true);
            }
        } catch (Exception e) {
            RecorderLog.logError("SR/MediaSqliteHelper", "<isHaveSameMediaData>, Exception 1: " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logError("SR/MediaSqliteHelper", "<isHaveSameMediaData>, Exception 2: " + e);
                }
            }
        }
        return mediaId;
    }

}
