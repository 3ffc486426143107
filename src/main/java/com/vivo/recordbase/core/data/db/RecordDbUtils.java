/*
 * Keeps the rows attached to a recording consistent with the recording file, using static helpers
 * over one shared RecordDbHelper. Those rows are photo notes in notesimages, marks in
 * recordermarks, and transcript rows in recordingtotext and recordingtotextstate. A moved or
 * renamed file is handled in one of two ways: path-based updates rewrite every row whose path
 * column contains the old path, while id-based updates rewrite only the path of rows matching a
 * file id and state type. Deletes cascade across the same tables, the has* methods probe with
 * SELECT 1 ... LIMIT 1, and mark names are numbered by filling the first gap. The database and
 * basePath fields are filled lazily by ensureDb, and methods that only test database for null do
 * nothing until that has run.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.recordbase.R;
import com.vivo.recordbase.core.bean.BaseDbBean;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.bean.PhotoBean;
import com.vivo.recordbase.core.constant.NotesConstants;
import com.vivo.recordbase.core.file.StorageManagerWrapper;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.DeviceUtils3;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import app.PlaybackManager;
import app.storage.RecordStorageConfig;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RecordDbUtils {
    /**
     * Root directory used to build the per-category recording prefixes in updateNotesFileId and
     * updateMarkFileId. Only ensureDb assigns it, and only on the call that finds database still
     * null.
     */
    private static String basePath;
    /**
     * Shared helper for every query and write here. ensureDb and queryExistRecFileId fill it
     * lazily, and several methods only check it for null, so they silently skip their work until
     * one of those has run.
     */
    public static RecordDbHelper database;
    /**
     * Cursor opened by getMarkList and closed before that method returns. Because it is a static
     * field rather than a local, it is shared by every call to getMarkList.
     */
    public static Cursor markCursor;

    /**
     * Carries an old and new mark path into updateMarkPathToDB. getMarkList calls run() directly,
     * so the update happens on the caller's thread before getMarkList returns.
     */
    public static class UpdatePathThread implements Runnable {
        private String oldPath = null;
        private String newPath = null;

        /**
         * Both paths must be non-null; if either is null the call is logged and ignored, leaving
         * the previous values (null on a fresh instance) in place.
         */
        public void setPaths(String oldPath, String newPath) {
            if (oldPath == null || newPath == null) {
                RecorderLog.logError("SDK/NotesOperater", "<UpdatePathThread> setPath: path == null");
                return;
            }
            this.oldPath = oldPath;
            this.newPath = newPath;
        }

        @Override
        public void run() {
            // Uses whatever paths setPaths last accepted; if setPaths was never accepted, both
            // arguments are null.
            RecordDbUtils.updateMarkPathToDB(this.oldPath, this.newPath);
        }
    }

    /**
     * Renames the mark path for every recordermarks row whose _mark_path equals oldPath exactly,
     * because the old path is bound as a ? argument rather than matched with LIKE. The method does
     * nothing when database has not been set, and update exceptions are logged rather than thrown.
     */
    public static void updateMarkPathToDB(String oldPath, String newPath) {
        RecorderLog.debugTagged("SDK/NotesOperater", "<updateMarkPathToDB>");
        ContentValues contentValues = new ContentValues();
        contentValues.put("_mark_path", newPath);
        if (database != null) {
            try {
                RecordDbHelper recordDbHelper = database;
                recordDbHelper.updateWithArgs("recordermarks", "_mark_path=?", contentValues, new String[]{oldPath});
            } catch (Exception e) {
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("<updateMarkPathToDB>,Exception = ");
                stringBuilder4.append(e);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder4.toString());
            }
        }
    }

    /**
     * Path-based mark move: each mark row whose _mark_path contains oldMediaData anywhere gets the
     * whole newMediaData as its path, plus the new media id and state type. Example: old
     * "/r/a.m4a" matches both "/r/a.m4a" and "/x/r/a.m4a", and both become exactly newMediaData.
     */
    private static void updateMarksByPath(String oldMediaData, String newMediaData, String newMediaId, int fileStateType) {
        String pathColumn = "_mark_path";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(pathColumn);
        stringBuilder.append(" LIKE '%");
        // DaoUtils.escapeLikePattern escapes the path so it can sit inside the quoted pattern, and
        // the trailing escape '/' clause names the escape character the pattern is read with.
        stringBuilder.append(DaoUtils.escapeLikePattern(oldMediaData));
        stringBuilder.append("%' escape '/' ");
        String whereClause = stringBuilder.toString();
        ContentValues contentValues = new ContentValues();
        // The new id is stored as the String it arrived as, unlike the id-based methods, which put
        // an Integer.
        contentValues.put("_mark_recfile_id", newMediaId);
        contentValues.put(pathColumn, newMediaData);
        contentValues.put("_file_state_type", Integer.valueOf(fileStateType));
        // ensureDb runs here, so this path-based update also initialises database and basePath
        // when they are still empty.
        if (ensureDb()) {
            database.update2("recordermarks", whereClause, contentValues);
        }
    }

    /**
     * Points notesimages rows for a recording at its relocated path and sets their file id. The
     * search prefix is basePath plus a category directory chosen from newFilePath. Any occurrence
     * of that prefix in newFilePath is swapped for basePath + "/Recordings/Record/Record_old/".
     * The method reads basePath and database without calling ensureDb, so ensureDb must already
     * have run for the prefixes to hold a real directory and for any update to happen.
     */
    public static void updateNotesFileId(int fileId, String fileName, String newFilePath) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(basePath);
        // "/Call/" is tested before "/SmartAnswer/", so a path containing both is treated as a
        // call recording. A path with neither falls back to the plain "/Record/" prefix.
        if (newFilePath.contains("/Call/")) {
            stringBuilder.append("/Record/Call/");
        } else if (newFilePath.contains("/SmartAnswer/")) {
            stringBuilder.append("/Record/SmartAnswer/");
        } else {
            stringBuilder.append("/Record/");
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(basePath);
        stringBuilder2.append("/Recordings/Record/Record_old/");
        String currentPrefix = stringBuilder.toString();
        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append("_recfile_name");
        stringBuilder4.append(" LIKE '%");
        // The pattern is prefix plus fileName, matched as a substring of _recfile_name. Example:
        // basePath "/s" and fileName "a.m4a" give the pattern %/s/Record/a.m4a%.
        stringBuilder4.append(DaoUtils.escapeLikePattern(currentPrefix + fileName));
        stringBuilder4.append("%' escape '/' ");
        String whereClause = stringBuilder4.toString();
        ContentValues contentValues = new ContentValues();
        // Example: with basePath "/s", newFilePath "/s/Record/Call/a.m4a" becomes
        // "/s/Recordings/Record/Record_old/a.m4a". String.replace rewrites every occurrence of the
        // prefix, not just the first.
        if (newFilePath.contains(stringBuilder.toString())) {
            newFilePath = newFilePath.replace(stringBuilder.toString(), stringBuilder2.toString());
        }
        StringBuilder stringBuilder6 = new StringBuilder();
        stringBuilder6.append("updateNotesFileId fileId:");
        stringBuilder6.append(fileId);
        stringBuilder6.append(" newFilePath:");
        stringBuilder6.append(newFilePath);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder6.toString());
        contentValues.put("_recfile_id", Integer.valueOf(fileId));
        contentValues.put("_recfile_name", newFilePath);
        Cursor cursor = null;
        if (database != null) {
            try {
                // The rows are counted first, and the update runs only when at least one row
                // matches the pattern, so nothing is written when the name is not present.
                cursor = database.queryByRecFileId("notesimages", whereClause);
                StringBuilder stringBuilder7 = new StringBuilder();
                stringBuilder7.append("updateNotesFileId cursor.getCount():");
                stringBuilder7.append(cursor.getCount());
                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder7.toString());
                if (cursor.getCount() >= 1) {
                    database.update2("notesimages", whereClause, contentValues);
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                        return;
                    } catch (Exception e) {
                        StringBuilder stringBuilder8 = new StringBuilder();
                        stringBuilder8.append("<updateNotesFileId>,Exception2 = ");
                        stringBuilder8.append(e);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder8.toString());
                        return;
                    }
                }
            } catch (Exception e2) {
                StringBuilder stringBuilder9 = new StringBuilder();
                stringBuilder9.append("<updateNotesFileId>,Exception1 = ");
                stringBuilder9.append(e2);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder9.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                        return;
                    } catch (Exception e3) {
                        StringBuilder stringBuilder10 = new StringBuilder();
                        stringBuilder10.append("<updateNotesFileId>,Exception2 = ");
                        stringBuilder10.append(e3);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder10.toString());
                        return;
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e4) {
                        StringBuilder stringBuilder11 = new StringBuilder();
                        stringBuilder11.append("<updateNotesFileId>,Exception2 = ");
                        stringBuilder11.append(e4);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder11.toString());
                    }
                }
                throw th;
            }
            return;
        }
        // Reached only when database was never set; the whole update is skipped.
        RecorderLog.logError("SDK/NotesOperater", "<updateNotesFileId>,mDB is null,error ");
    }

    /**
     * Id-based move for photo notes: rows for this file id and state type get the new path, and
     * _date_modified is stamped with the current epoch second. No row is added if none match, and
     * failures are logged, not thrown.
     */
    public static void updateNotesPathToDB(int fileId, String path, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<updateNotesPathToDB>,sRecFileId = ");
        stringBuilder.append(fileId);
        stringBuilder.append(",newPath = ");
        stringBuilder.append(path);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        ContentValues contentValues = new ContentValues();
        stringBuilder = new StringBuilder();
        stringBuilder.append("_recfile_id");
        // The id is written as a quoted literal while the state type is written bare. Both come
        // from ints, so neither can carry SQL text.
        stringBuilder.append("='");
        stringBuilder.append(fileId);
        stringBuilder.append("'  AND ");
        stringBuilder.append("_file_state_type");
        stringBuilder.append(" = ");
        stringBuilder.append(fileStateType);
        String whereClause = stringBuilder.toString();
        contentValues.put("_recfile_name", path);
        contentValues.put("_date_modified", Long.valueOf(DateTimeUtils.getCurrentEpochSecond()));
        if (database != null) {
            try {
                database.update2("notesimages", whereClause, contentValues);
            } catch (Exception e) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<updateNotesPathToDB>,Exception = ");
                stringBuilder2.append(e);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
            }
        }
    }

    /**
     * Path-based photo-note move, using the same substring LIKE match as updateMarksByPath,
     * applied to _recfile_name in notesimages. Every matching row receives the full new path, the
     * new id and the state type.
     */
    private static void updateNotesByPath(String oldMediaData, String newMediaData, String newMediaId, int fileStateType) {
        String pathColumn = "_recfile_name";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(pathColumn);
        stringBuilder.append(" LIKE '%");
        stringBuilder.append(DaoUtils.escapeLikePattern(oldMediaData));
        stringBuilder.append("%' escape '/' ");
        String whereClause = stringBuilder.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_recfile_id", newMediaId);
        contentValues.put(pathColumn, newMediaData);
        contentValues.put("_file_state_type", Integer.valueOf(fileStateType));
        if (ensureDb()) {
            database.update2("notesimages", whereClause, contentValues);
        }
    }

    /**
     * Migrates stored photo URIs from the old record root to the new one. It walks every
     * notesimages row, rewrites matching URIs, refreshes each rewritten row's _photo_name and
     * _size, and finally bumps the local version of one file through
     * MediaRecordRelatedInfoSqliteHelper. The method does nothing when database has not been set,
     * and an exception ends the walk with a log entry.
     */
    public static void updatePhotoPath() {
        RecorderLog.debugTagged("SDK/NotesOperater", "<updatePhotoPath>,table = notesimages");
        if (database != null) {
            Cursor cursor = null;
            try {
                // A null selection reads the whole table, so rows of every recording and state
                // type are visited.
                cursor = database.queryByRecFileIdColumns("notesimages", NotesConstants.photoUriColumns, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Column 0 of NotesConstants.photoUriColumns is read as the stored photo
                        // URI; it is also the value matched against _photo_uri in the update
                        // below.
                        String str = cursor.getString(0);
                        ContentValues contentValues = new ContentValues();
                        String oldRecordFilePath = StorageManagerWrapper.getOldRecordFilePath(PlaybackManager.getInstance().getApplication());
                        String newRecordFilePath = StorageManagerWrapper.getTranslateNewRecordFilePath(PlaybackManager.getInstance().getApplication());
                        // A row is rewritten only when its URI and the old root are both non-empty
                        // and the URI contains the old root; every other row is passed over
                        // unchanged.
                        if (!(TextUtils.isEmpty(str) || TextUtils.isEmpty(oldRecordFilePath) || !str.contains(oldRecordFilePath))) {
                            String replace;
                            String uriColumn = "_photo_uri";
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(uriColumn);
                            stringBuilder.append("=?");
                            // The update also requires state type 0, so a row in another state is
                            // visited but not written even when its URI matches.
                            stringBuilder.append("  AND ");
                            stringBuilder.append("_file_state_type");
                            stringBuilder.append(" = ");
                            stringBuilder.append(0);
                            String whereClause = stringBuilder.toString();
                            String[] whereArgs = new String[]{str};
                            replace = str.replace(oldRecordFilePath, newRecordFilePath);
                            contentValues.put(uriColumn, replace);
                            Uri newUri = Uri.parse(replace);
                            if (newUri != null) {
                                List<String> pathSegments = newUri.getPathSegments();
                                if (!(pathSegments == null || pathSegments.isEmpty())) {
                                    contentValues.put("_photo_name", pathSegments.get(pathSegments.size() - 1));
                                }
                                str = newUri.getPath();
                                StringBuilder stringBuilder4 = new StringBuilder();
                                stringBuilder4.append("getPhotoRemarkQueryByRecFileId photoPath=");
                                stringBuilder4.append(str);
                                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder4.toString());
                                // The size is read from the file at the new URI's path;
                                // java.io.File.length gives 0 when that file does not exist.
                                contentValues.put("_size", Long.valueOf(new File(str).length()));
                            }
                            // The original URI is bound as the ? argument, so only rows whose
                            // _photo_uri equals it exactly are changed.
                            database.updateWithArgs("notesimages", whereClause, contentValues, whereArgs);
                        }
                        cursor.moveToNext();
                    }
                    // This runs after the loop and reads the id from the last row.
                    int columnIndex = cursor.getColumnIndex("_recfile_id");
                    // getColumnIndex returns -1 when photoUriColumns has no _recfile_id, and in
                    // that case the version bump is skipped.
                    if (columnIndex != -1 && cursor.moveToLast()) {
                        // A null or non-numeric id makes Integer.parseInt throw, which lands in
                        // the Exception branch and is logged.
                        int recid = Integer.parseInt(cursor.getString(columnIndex));
                        MediaRecordRelatedInfoSqliteHelper.getInstance().updateLocalVersionByFileId(recid, "updatePhotoPath");
                    }
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        StringBuilder stringBuilder6 = new StringBuilder();
                        stringBuilder6.append("<updatePhotoPath>,Exception2 = ");
                        stringBuilder6.append(e);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder6.toString());
                    }
                }
            } catch (Exception e2) {
                StringBuilder stringBuilder7 = new StringBuilder();
                stringBuilder7.append("<updatePhotoPath>,Exception1 = ");
                stringBuilder7.append(e2);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder7.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e3) {
                        StringBuilder stringBuilder8 = new StringBuilder();
                        stringBuilder8.append("<updatePhotoPath>,Exception2 = ");
                        stringBuilder8.append(e3);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder8.toString());
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e4) {
                        StringBuilder stringBuilder9 = new StringBuilder();
                        stringBuilder9.append("<updatePhotoPath>,Exception2 = ");
                        stringBuilder9.append(e4);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder9.toString());
                    }
                }
                throw th;
            }
        }
    }

    /**
     * Path-based move for recordingtotextstate, keyed on a substring match of _media_data;
     * matching rows get the new path, the new id in _text_refile_id and the state type.
     */
    private static void updateRecordToTextStateByPath(String oldMediaData, String newMediaData, String newMediaId, int fileStateType) {
        String pathColumn = "_media_data";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(pathColumn);
        stringBuilder.append("  LIKE '%");
        stringBuilder.append(DaoUtils.escapeLikePattern(oldMediaData));
        stringBuilder.append("%' escape '/' ");
        String whereClause = stringBuilder.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_text_refile_id", newMediaId);
        contentValues.put(pathColumn, newMediaData);
        contentValues.put("_file_state_type", Integer.valueOf(fileStateType));
        if (ensureDb()) {
            database.update2("recordingtotextstate", whereClause, contentValues);
        }
    }

    /**
     * Path-based move for recordingtotext, keyed on a substring match of _text_file_name and
     * setting the same three values as the state-table variant.
     */
    private static void updateRecordToTextByPath(String oldMediaData, String newMediaData, String newMediaId, int fileStateType) {
        String pathColumn = "_text_file_name";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(pathColumn);
        stringBuilder.append(" LIKE '%");
        stringBuilder.append(DaoUtils.escapeLikePattern(oldMediaData));
        stringBuilder.append("%' escape '/' ");
        String whereClause = stringBuilder.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_text_refile_id", newMediaId);
        contentValues.put(pathColumn, newMediaData);
        contentValues.put("_file_state_type", Integer.valueOf(fileStateType));
        if (ensureDb()) {
            database.update2("recordingtotext", whereClause, contentValues);
        }
    }

    /**
     * Applies one path-based move to every table that follows a recording: the four local tables
     * first, then related info and the smart summary. The private updaters catch nothing, so an
     * exception thrown from one of them stops the remaining steps.
     */
    public static void updateTablesMediaId(String oldMediaData, String newMediaData, String newMediaId, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("updateTablesMediaId:   oldMediaData=");
        stringBuilder.append(oldMediaData);
        stringBuilder.append("  newMediaData:");
        stringBuilder.append(newMediaData);
        stringBuilder.append("  newMediaId:");
        stringBuilder.append(newMediaId);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        // This first call runs ensureDb, so the later private updaters find database already set.
        updateNotesByPath(oldMediaData, newMediaData, newMediaId, fileStateType);
        updateMarksByPath(oldMediaData, newMediaData, newMediaId, fileStateType);
        updateRecordToTextByPath(oldMediaData, newMediaData, newMediaId, fileStateType);
        updateRecordToTextStateByPath(oldMediaData, newMediaData, newMediaId, fileStateType);
        MediaRecordRelatedInfoSqliteHelper.getInstance().updateRelatedInfoByPath(oldMediaData, newMediaData, newMediaId, fileStateType);
        SmartSqliteHelper.getInstance().updateSummaryByMediaPath(oldMediaData, newMediaData, newMediaId, fileStateType);
    }

    /**
     * Id-based move: rewrites the stored path for one file id and state type in marks and notes.
     * It does the same in the speech tables when their features are enabled, and finally in
     * related info. Both local updates need database set beforehand, because neither calls
     * ensureDb.
     */
    public static void updateTablesPath(int fileId, String newPath, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("updateTablesMediaId:   mediaId=");
        stringBuilder.append(fileId);
        stringBuilder.append("  newFilePath:");
        stringBuilder.append(newPath);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        updateMarkPathById(fileId, newPath, fileStateType);
        updateNotesPathToDB(fileId, newPath, fileStateType);
        // Speech-note paths are touched only when conversion is supported, and recording-state
        // paths only when sub-role conversion is supported, so on devices without these features
        // those tables are left alone.
        if (GlobalUtils.isConvertSupported()) {
            SoundSpeechSqliteHelper.getInstance().updateNotesPath(fileId, newPath, fileStateType);
        }
        if (GlobalUtils.isSupportSubRoleConvert()) {
            SoundSpeechSqliteHelper.getInstance().updateRecordingStatePath(fileId, newPath, fileStateType);
        }
        MediaRecordRelatedInfoSqliteHelper.getInstance().updatePathByFileId(fileId, newPath, fileStateType);
    }

    /**
     * Answers whether a photo row still has to be inserted: true unless a notesimages row already
     * matches the id, name, URI, state type and both dates. A failed or null query also answers
     * true, so on error the caller proceeds as if no duplicate exists. base must be non-null,
     * since its dates are read while the statement is built.
     */
    public static boolean checkNeedInsert(int sRecFileId, String mRecName, String photoUri, BaseDbBean base, int fileStateType) {
        StringBuilder stringBuilder;
        String tag = "SDK/NotesOperater";
        Cursor cursor = null;
        boolean flag = true;
        StringBuilder stringBuilder4;
        try {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("SELECT 1 FROM ");
            stringBuilder2.append("notesimages");
            stringBuilder2.append(" WHERE ");
            stringBuilder2.append("_recfile_id");
            stringBuilder2.append(" = ");
            // The file id and state type are ints and are concatenated into the SQL directly; only
            // the two strings are bound as arguments.
            stringBuilder2.append(sRecFileId);
            stringBuilder2.append("  AND ");
            stringBuilder2.append("_recfile_name");
            stringBuilder2.append(" = ?");
            stringBuilder2.append("  AND ");
            stringBuilder2.append("_photo_uri");
            stringBuilder2.append(" = ?");
            stringBuilder2.append("  AND ");
            stringBuilder2.append("_file_state_type");
            stringBuilder2.append(" = ");
            stringBuilder2.append(fileStateType);
            stringBuilder2.append("  AND ");
            stringBuilder2.append("_date_added");
            // Dates go through buildNullableIdClause, which supplies " = " or " IS NULL" itself,
            // while the name and URI are bound as arguments. String.valueOf turns a null name or URI into the text "null", not into
            // SQL NULL.
            stringBuilder2.append(DaoUtils.buildNullableIdClause(base.getAddTime()));
            stringBuilder2.append("  AND ");
            stringBuilder2.append("_date_modified");
            stringBuilder2.append(DaoUtils.buildNullableIdClause(base.getModifyTime()));
            String sql = stringBuilder2.toString();
            stringBuilder4 = new StringBuilder();
            stringBuilder4.append("<checkNeedInsert>,  sql: ");
            stringBuilder4.append(sql);
            RecorderLog.debugTagged(tag, stringBuilder4.toString());
            // The query goes through RecordDbHelper.getInstance() directly rather than the
            // database field, so it does not depend on ensureDb having run.
            cursor = RecordDbHelper.getInstance().rawQuery(sql, new String[]{String.valueOf(mRecName), String.valueOf(photoUri)});
            if (cursor != null) {
                // Any matching row, even one, means the exact record exists and insertion is not
                // needed.
                if (cursor.getCount() > 0) {
                    flag = false;
                }
                try {
                    cursor.close();
                } catch (Exception e) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("<checkNeedInsert>, Exception 2: ");
                    stringBuilder.append(e);
                    RecorderLog.logError(tag, stringBuilder.toString());
                }
                return flag;
            }
            // A null cursor is treated as "no match found".
            return true;
        } catch (Exception e2) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("<checkNeedInsert>, Exception 1: ");
            stringBuilder.append(e2);
            RecorderLog.logError(tag, stringBuilder.toString());
            // Errors while building or running the query answer true after the cursor, if any, is
            // closed.
            if (cursor == null) {
                return true;
            }
            try {
                cursor.close();
            } catch (Exception e3) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("<checkNeedInsert>, Exception 2: ");
                stringBuilder.append(e3);
                RecorderLog.logError(tag, stringBuilder.toString());
            }
            return true;
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("<checkNeedInsert>, Exception 2: ");
                    stringBuilder.append(e4);
                    RecorderLog.logError(tag, stringBuilder.toString());
                }
            }
            throw th;
        }
    }

    /**
     * Deletes the marks of a file. A fileStateType of -1 drops the state condition so every state
     * is removed. Example: (5, -1) gives "_mark_recfile_id = 5", while (5, 0) adds "  AND
     * _file_state_type = 0".
     */
    public static void deleteMarksByFileId(int fileId, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_mark_recfile_id");
        stringBuilder.append(" = ");
        stringBuilder.append(fileId);
        if (fileStateType != -1) {
            stringBuilder.append("  AND ");
            stringBuilder.append("_file_state_type");
            stringBuilder.append(" = ");
            stringBuilder.append(fileStateType);
        }
        String whereClause = stringBuilder.toString();
        if (ensureDb()) {
            database.deleteWhere("recordermarks", whereClause);
        }
    }

    /**
     * Deletes photo-note rows for a file, with -1 meaning any state type, and returns whatever
     * deleteWhere reports, or false when no database can be obtained.
     */
    public static boolean deleteNotesByFileId(int sRecFileId, int fileStateType) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("_recfile_id");
        whereBuilder.append(" = ");
        whereBuilder.append(sRecFileId);

        // 如果 fileStateType 不是 -1，就追加状态条件
        if (fileStateType != -1) {
            whereBuilder.append("  AND ");
            whereBuilder.append("_file_state_type").append(" = ").append(fileStateType);
        }

        String whereClause = whereBuilder.toString();

        // 如果数据库是可用的，删除符合条件的记录
        if (ensureDb()) {
            return database.deleteWhere("notesimages", whereClause);
        }

        // 数据库不可用时返回 false
        return false;
    }

    /**
     * Deletes recordingtotextstate rows whose _text_refile_id is the given id; fileStateType -1
     * removes them for every state.
     */
    public static void deleteRecordToTextStateByMediaId(int mediaId, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("deleteRecordToTextStateTableByMediaId=");
        stringBuilder.append(mediaId);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("_text_refile_id");
        stringBuilder.append(" = ");
        stringBuilder.append(mediaId);
        if (fileStateType != -1) {
            stringBuilder.append("  AND ");
            stringBuilder.append("_file_state_type");
            stringBuilder.append(" = ");
            stringBuilder.append(fileStateType);
        }
        String whereClause = stringBuilder.toString();
        if (ensureDb()) {
            database.deleteWhere("recordingtotextstate", whereClause);
        }
    }

    /**
     * Deletes recordingtotext rows for the file; -1 widens the delete to every state type.
     */
    public static void deleteRecordToTextByMediaId(int sRecFileId, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_text_refile_id");
        stringBuilder.append(" = ");
        stringBuilder.append(sRecFileId);
        if (fileStateType != -1) {
            stringBuilder.append("  AND ");
            stringBuilder.append("_file_state_type");
            stringBuilder.append(" = ");
            stringBuilder.append(fileStateType);
        }
        String whereClause = stringBuilder.toString();
        if (ensureDb()) {
            database.deleteWhere("recordingtotext", whereClause);
        }
    }

    /**
     * Cascading delete of everything attached to one file, in the same table order as the updates.
     * The boolean from deleteNotesByFileId is dropped, so callers cannot tell whether anything was
     * removed.
     */
    public static void deleteAllByFileId(int fileId, int fileStateType) {
        deleteNotesByFileId(fileId, fileStateType);
        deleteMarksByFileId(fileId, fileStateType);
        deleteRecordToTextByMediaId(fileId, fileStateType);
        deleteRecordToTextStateByMediaId(fileId, fileStateType);
        // The related-info helper receives only the id, not the state type.
        MediaRecordRelatedInfoSqliteHelper.getInstance().deleteByMediaId(fileId);
        SmartSqliteHelper.getInstance().deleteSummaryDBWithState(fileId, fileStateType);
    }

    /**
     * Lazily binds the shared helper and, in the same step, reads basePath from the application's
     * storage config. Returns true when database is set afterwards. Once database is non-null,
     * later calls return at once and never refresh basePath.
     */
    public static boolean ensureDb() {
        if (database == null) {
            RecorderLog.debugTagged("SDK/NotesOperater", "<getDB>,mDB==null,get it");
            database = RecordDbHelper.getInstance();
            // basePath is read even when getInstance yields null, so a later successful call still
            // finds it set.
            basePath = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath();
            if (database == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the distinct integer values of one column, in the order the cursor yields them. Any
     * exception gives a new empty list, so the result is never null. The cursor is closed in
     * finally on both paths.
     */
    public static List<Integer> getFileIdsFromTable(String tableName, String columnName) {
        Cursor cursor = null;
        List<Integer> list;
        try {
            cursor = RecordDbHelper.getInstance().query2(tableName, new String[]{columnName}, null, null, columnName, null, null);
            list = new ArrayList<>();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int sRecFileId = cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
                    // Duplicates are dropped with List.contains, so each value appears once and
                    // keeps the position of its first occurrence.
                    if (!list.contains(Integer.valueOf(sRecFileId))) {
                        list.add(Integer.valueOf(sRecFileId));
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("<getFileIDFromTable>,Exception1 = ");
            stringBuilder2.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
            return new ArrayList<>();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                    StringBuilder stringBuilder3 = new StringBuilder();
                    stringBuilder3.append("<getFileIDFromTable>,Exception2 = ");
                    stringBuilder3.append(e3);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
                }
            }
        }
        return list;
    }

    /**
     * Returns the mark times for a file and state type, in the cursor's order, as a new list; it
     * is empty on any failure. While scanning, it also finds the first mark whose stored path
     * differs from newPath and moves all marks with that old path to newPath. Example: newPath
     * "/r/b.m4a" with rows at "/r/b.m4a" and "/r/a.m4a" gives prePath "/r/a.m4a", and those marks
     * are renamed. Only that first differing path is renamed; rows with some other path are left
     * as they are.
     */
    public static List<Long> getMarkList(int sRecFileId, String newPath, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("_mark_recfile_id");
        stringBuilder.append("='");
        stringBuilder.append(sRecFileId);
        stringBuilder.append("'  AND ");
        stringBuilder.append("_file_state_type");
        stringBuilder.append(" = ");
        stringBuilder.append(fileStateType);
        String whereClause = stringBuilder.toString();
        List<Long> markList = new ArrayList<>();
        if (!ensureDb()) {
            RecorderLog.warn("SDK/NotesOperater", "<getMarkList>,fail to get mDB");
            return markList;
        } else if (database != null) {
            boolean isReName = false;
            String prePath = newPath;
            try {
                // Column 0 is the mark time and column 1 the mark path; the loop below reads them
                // by these indices.
                markCursor = database.queryCursor("recordermarks", new String[]{"_mark_time_length", "_mark_path"}, whereClause, "_mark_time_length");
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<getMarkList> newPath: ");
                stringBuilder2.append(newPath);
                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder2.toString());
                if (!(markCursor == null || markCursor.isClosed() || !markCursor.moveToFirst())) {
                    do {
                        markList.add(Long.valueOf(markCursor.getLong(0)));
                        // The check stops after the first differing path because isReName is then
                        // true, and a null newPath disables the rename altogether.
                        if (!(isReName || newPath == null || newPath.equals(markCursor.getString(1)))) {
                            isReName = true;
                            prePath = markCursor.getString(1);
                            stringBuilder2 = new StringBuilder();
                            stringBuilder2.append("<getMarkList> prePath: ");
                            stringBuilder2.append(prePath);
                            RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder2.toString());
                        }
                    } while (markCursor.moveToNext());
                }
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<getMarkList> isReName: ");
                stringBuilder3.append(isReName);
                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder3.toString());
                // run() executes in this thread, so the rename is written before the cursor is
                // closed and before the list is returned.
                if (isReName) {
                    UpdatePathThread updatePathThread = new UpdatePathThread();
                    updatePathThread.setPaths(prePath, newPath);
                    updatePathThread.run();
                }
                if (markCursor != null) {
                    try {
                        markCursor.close();
                    } catch (Exception e) {
                        StringBuilder stringBuilder4 = new StringBuilder();
                        stringBuilder4.append("<getMarkList>,Exception2 = ");
                        stringBuilder4.append(e);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder4.toString());
                    }
                }
            } catch (Exception e2) {
                StringBuilder stringBuilder5 = new StringBuilder();
                stringBuilder5.append("<getMarkList>,Exception1 = ");
                stringBuilder5.append(e2);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder5.toString());
                if (markCursor != null) {
                    try {
                        markCursor.close();
                    } catch (Exception e3) {
                        StringBuilder stringBuilder6 = new StringBuilder();
                        stringBuilder6.append("<getMarkList>,Exception2 = ");
                        stringBuilder6.append(e3);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder6.toString());
                    }
                }
            } catch (Throwable th) {
                if (markCursor != null) {
                    try {
                        markCursor.close();
                    } catch (Exception e4) {
                        StringBuilder stringBuilder7 = new StringBuilder();
                        stringBuilder7.append("<getMarkList>,Exception2 = ");
                        stringBuilder7.append(e4);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder7.toString());
                    }
                }
                throw th;
            }
        } else {
            RecorderLog.warn("SDK/NotesOperater", "<getMarkList>,mDB is null,error ");
        }
        return markList;
    }

    /**
     * Selection for one file's marks in one state type, with the id quoted as in the other
     * id-based clauses. Example: (12, 0) gives "_mark_recfile_id='12'  AND _file_state_type = 0".
     */
    private static String buildMarkWhere(int sRecFileId, int fileStateType) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("_mark_recfile_id").append("='").append(sRecFileId).append("'  AND ").
            append("_file_state_type").append(" = ").append(fileStateType);
        return whereBuilder.toString();
    }

    /**
     * Returns the name for a new mark at markTime, or null when an existing mark of state 0 lies
     * within the too-close window. The existing marks are loaded from recordermarks and then
     * handed to isNeedReturnForMark and getNextMarkName.
     */
    private static String getNextMark(int sRecFileId, long markTime) {
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("_mark_recfile_id");
        whereBuilder.append("='");
        whereBuilder.append(sRecFileId);
        whereBuilder.append("'");
        whereBuilder.append(" AND ");
        whereBuilder.append("_file_state_type").append(" = ").append(0);
        String whereClause = whereBuilder.toString();
        Cursor cursor = null;
        if (database != null) {
            // Without a database the cursor stays null, so the mark list is empty and the first
            // default name is returned.
            cursor = database.queryCursor("recordermarks", null, whereClause, "_mark_time_length");
        }
        ArrayList<MarkItem> markItemList = new ArrayList<>();
        String markName;
        if (cursor != null && cursor.getCount() > 0) {
            markItemList.clear();
            try {
                while (cursor.moveToNext()) {
                    // Column 4 is read as the mark time and column 1 as the name. With a null
                    // projection these indices follow the table's own column order.
                    long createTime = cursor.getLong(4);
                    markName = cursor.getString(1);
                    MarkItem markItem = new MarkItem();
                    markItem.setMarkName(markName);
                    markItem.setMarkTime(createTime);
                    markItemList.add(markItem);
                }
            } catch (Exception e) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<getNextMark>,Exception = ");
                stringBuilder2.append(e);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
            } finally {
                CursorUtils.close(cursor);
            }
        }
        // null signals "too close", and addMarksToDB then skips the insert.
        return isNeedReturnForMark(markTime, markItemList) ? null : getNextMarkName(markItemList);
    }

    /**
     * Builds the next default mark name from the mark_name_new template by filling the smallest
     * positive number not already used. An empty or null list gives the number 1, formatted for
     * the default locale.
     */
    public static String getNextMarkName(List<MarkItem> markItemList) {
        if (markItemList == null || markItemList.size() == 0) {
            return String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), new Object[]{NumberFormat.getInstance().format(1L)});
        }
        ArrayList<Integer> defaultList = new ArrayList<>();
        // Formatting the template with an empty string yields its fixed text. Stripping that text
        // from each existing name should leave only the number.
        String strMarkDefaultName = String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), new Object[]{""});
        for (MarkItem markItem : markItemList) {
            String markName = markItem.getMarkName();
            try {
                // Names that do not reduce to an integer, such as user-renamed marks, throw here,
                // are logged, and are ignored for numbering.
                defaultList.add(Integer.valueOf(Integer.parseInt(markName.replace(strMarkDefaultName, ""))));
            } catch (Exception e) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("<getNextMarkName>,Exception2 = ");
                stringBuilder.append(e);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
            }
        }
        // After sorting, flag walks upward while numbers match it and stops at the first gap.
        // Example: [1, 2, 4] gives 3; [2, 3] stops at once and gives 1; [1, 1, 2] gives 3, because
        // the repeated 1 neither matches nor breaks.
        Collections.sort(defaultList);
        int flag = 1;
        for (Integer defaultNum : defaultList) {
            int num = defaultNum.intValue();
            if (num == flag) {
                flag++;
            } else if (num > flag) {
                break;
            }
        }
        return String.format(Locale.getDefault(), PlaybackManager.getInstance().getApplication().getString(R.string.mark_name_new), new Object[]{NumberFormat.getInstance().format((long) flag)});
    }

    /**
     * Returns a cursor over state-0 photo rows for the file, which the caller owns and must close.
     * Unlike ensureDb, the lazy fetch here sets database without setting basePath.
     */
    public static Cursor queryExistRecFileId(int sRecFileId) {
        StringBuilder whereBuilder = new StringBuilder();
        // ORDER BY _id DESC is appended to the selection text itself rather than passed as a
        // separate order argument, which is meant to put the newest rows first.
        whereBuilder.append("_recfile_id").append("='").append(sRecFileId).append("'  AND ")
                .append("_file_state_type").append(" = ").append(0).append(" ORDER BY ")
                .append(BaseColumns._ID).append("  DESC");

        String whereClause = whereBuilder.toString();
        RecorderLog.debugTagged("SDK/NotesOperater", "<queryExistRecFileId>,table = notesimages,where = " + whereClause);

        // 确保数据库已初始化
        if (database == null) {
            database = RecordDbHelper.getInstance();
        }

        // 查询并返回结果
        return database.queryByRecFileIdColumns("notesimages", NotesConstants.photoUriColumns, whereClause);
    }

    /**
     * Reads photo URI, add time and modify time for a file and state into PhotoBean objects. The
     * selection comes from DaoUtils.buildPhotoUriSelection, and the cursor is closed in finally.
     */
    public static List<PhotoBean> getPhotoBeanList(Integer recordFileId, int state) {
        Cursor cursor = null;
        List<PhotoBean> photoBeans = null;

        try {
            String whereClause = DaoUtils.buildPhotoUriSelection(recordFileId, state);
            cursor = RecordDbHelper.getInstance().queryCursor(
                    "notesimages",
                    new String[]{"_photo_uri", "_date_added", "_date_modified"},
                    whereClause,
                    null
            );

            // The result is null when the cursor is null or closed, or when an exception occurs
            // before the list exists. It is an empty list when the query matched nothing.
            if (cursor != null && !cursor.isClosed()) {
                photoBeans = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        PhotoBean bean = new PhotoBean();
                        bean.setPhotoPath(cursor.getString(0));
                        bean.setAddTime(cursor.getLong(1));
                        bean.setModifyTime(cursor.getLong(2));
                        photoBeans.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/NotesOperater", "getSearchList Exception:" + e);
        } finally {
            CursorUtils.close(cursor);
        }
        return photoBeans;
    }

    /**
     * Inserts a mark at markTime with the next free default name and the Android version. It
     * returns false without inserting when another mark is too close. getNextMark reads database
     * without calling ensureDb, so the database must already be bound.
     */
    public static boolean addMarksToDB(int sRecFileId, String newPath, long markTime) {
        String markName = getNextMark(sRecFileId, markTime);
        if (markName == null) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("_mark_recfile_id", sRecFileId);
        values.put("_mark_path", newPath);
        values.put("_mark_time_length", markTime);
        values.put("_mark_name", markName);
        // No _file_state_type is put, so the inserted row takes that column's default from the
        // table.
        values.put("_save_android_version", DeviceUtils2.getAndroidVersion());

        try {
            long result = database.insert("recordermarks", values);
            // A negative row id is treated as failure, and any exception from the insert is logged
            // and reported as false.
            return result >= 0;
        } catch (Exception e) {
            RecorderLog.logError("SDK/NotesOperater", "<addMarksToDB>,Exception = " + e);
            return false;
        }
    }

    /**
     * True when the file has at least one recordingtotext row in this state with
     * convert_is_background = 1. With LIMIT 1 the count can only be 0 or 1.
     */
    public static boolean hasBackgroundLabels(int fileId, int fileStateType) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            // fileId and fileStateType are ints concatenated into the SQL; no arguments are bound.
            String sql = "SELECT 1 FROM recordingtotext" +
                    " WHERE _text_refile_id = " + fileId +
                    " AND _file_state_type = " + fileStateType +
                    " AND convert_is_background = 1" +
                    " LIMIT 1";
            cursor = database.rawQuery(sql, null);
            // If no database could be bound, the resulting exception is caught below and the
            // method answers false.
            result = cursor != null && cursor.getCount() == 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasLabels>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasLabels>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        // Normal and caught-Exception paths both reach this close; the Throwable branch closes the
        // cursor itself and rethrows.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasLabels>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * True when any recordingtotext row exists for the file and state type, whatever its
     * background flag. It uses ">= 1", which under LIMIT 1 means the same as "== 1".
     */
    public static boolean hasLabels(int fileId, int fileStateType) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT 1 FROM recordingtotext" +
                    " WHERE _text_refile_id = " + fileId +
                    " AND _file_state_type = " + fileStateType +
                    " LIMIT 1";
            cursor = database.rawQuery(sql, null);
            result = cursor != null && cursor.getCount() >= 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasLabels>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasLabels>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasLabels>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * Same probe as hasBackgroundLabels but for rows with convert_is_background = 0.
     */
    public static boolean hasNormalLabels(int fileId, int fileStateType) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT 1 FROM recordingtotext" +
                    " WHERE _text_refile_id = " + fileId +
                    " AND _file_state_type = " + fileStateType +
                    " AND convert_is_background = 0" +
                    " LIMIT 1";
            cursor = database.rawQuery(sql, null);
            result = cursor != null && cursor.getCount() == 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasLabels>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasLabels>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasLabels>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * Decides whether a recording has user content: marks, photos, or foreground transcript rows,
     * checked in that order and stopping at the first hit. Ids of 0 or below answer false without
     * touching the database.
     */
    public static boolean hasRecordData(int fileId, int fileStateType) {
        if (fileId <= 0) {
            return false;
        }
        if (hasMarks(fileId, fileStateType) || hasPhotos(fileId, fileStateType)) {
            return true;
        }
        // Transcript rows count only when conversion is supported, and background-converted rows
        // never count here.
        if (GlobalUtils.isConvertSupported() && hasNormalLabels(fileId, fileStateType)) {
            return true;
        }
        RecorderLog.debugTagged("SDK/NotesOperater", "<isHasLabels> end false");
        return false;
    }

    /**
     * True when at least one mark exists for the file id and state type. Failures are logged and
     * answer false.
     */
    public static boolean hasMarks(int fileId, int fileStateType) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT 1 FROM recordermarks" +
                    " WHERE " + "_mark_recfile_id" + " = " + fileId +
                    " AND " + "_file_state_type" + " = " +
                    fileStateType + " LIMIT 1";

            cursor = database.rawQuery(sql, null);
            result = cursor != null && cursor.getCount() == 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasLabels>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasLabels>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasLabels>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * The query filters only on _recfile_id, so a photo row of any state type makes this true.
     */
    public static boolean hasPhotos(int fileId, int fileStateType) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT 1 FROM notesimages" +
                    " WHERE " + "_recfile_id" + " = " + fileId + "  LIMIT 1";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isHasPhoto sql:");
            stringBuilder.append(sql);
            RecorderLog.info("SDK/NotesOperater", stringBuilder.toString());
            cursor = database.rawQuery(sql, null);
            result = cursor != null && cursor.getCount() >= 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasPhoto>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasPhoto>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasPhoto>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * True when smart_name_table has a row whose _file_media_id is the given id; failures answer
     * false.
     */
    public static boolean hasSmartName(int sRecFileId) {
        ensureDb();
        Cursor cursor = null;
        boolean result = false;
        try {
            String sql = "SELECT 1 FROM smart_name_table WHERE _file_media_id = " + sRecFileId + " LIMIT 1";
            cursor = database.rawQuery(sql, null);
            result = cursor != null && cursor.getCount() == 1;
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("<isHasSmartName>, Exception 1: ");
            stringBuilder.append(e);
            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("<isHasSmartName>, Exception 2: ");
                    stringBuilder2.append(e2);
                    RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
                }
            }
            throw th;
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e3) {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append("<isHasSmartName>, Exception 2: ");
                stringBuilder3.append(e3);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
            }
        }
        return result;
    }

    /**
     * Returns true when some existing mark lies strictly less than 1000 away from markTime, in the
     * same unit as the stored times. The early stop in the loop assumes the list is ordered by
     * ascending time.
     */
    private static boolean isNeedReturnForMark(long markTime, ArrayList<MarkItem> markItemList) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<isNeedReturnForMark> marktime: ");
        stringBuilder.append(markTime);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        boolean tooClose = false;
        int len = markItemList.size();
        if (len > 0) {
            // The scan ends at the first mark more than 1000 after markTime. Example: markTime
            // 5000 with marks 3000, 4500, 7000 → 3000 is 2000 away and skipped; 4500 is 500 away,
            // so the result is true. A mark at exactly 6000 is not too close.
            for (int i = 0; i < len && markItemList.get(i).getMarkTime() - markTime <= 1000; i++) {
                if (markItemList.get(i).getMarkTime() - markTime < 1000 && markTime - markItemList.get(i).getMarkTime() < 1000) {
                    tooClose = true;
                    break;
                }
            }
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("<isNeedReturnForMark> temp: ");
        stringBuilder2.append(tooClose);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder2.toString());
        return tooClose;
    }

    /**
     * Upserts the photo-note row for a file id and state type. With no match it inserts and
     * returns the new row id. With exactly one match it updates that row and returns 0. With
     * several matches it deletes them all, inserts one row and returns its id. A null cursor, a
     * failed delete, a missing database or an exception all return 0.
     */
    public static long saveNotesRecord(int sRecFileId, String photoUri, String recordName, BaseDbBean info, int fileStateType) {
        ensureDb();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<saveFileIdAndFieldStr>,fileId = ");
        stringBuilder.append(sRecFileId);
        stringBuilder.append(",filePath = ");
        stringBuilder.append(recordName);
        stringBuilder.append(",photoUri = ");
        stringBuilder.append(photoUri);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("_recfile_id");
        stringBuilder.append("='");
        stringBuilder.append(sRecFileId);
        stringBuilder.append("'  AND ");
        stringBuilder.append("_file_state_type");
        stringBuilder.append(" = ");
        stringBuilder.append(fileStateType);
        String whereClause = stringBuilder.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_recfile_id", Integer.valueOf(sRecFileId));
        contentValues.put("_recfile_name", recordName);
        contentValues.put("_save_android_version", DeviceUtils2.getAndroidVersion());
        contentValues.put("_file_state_type", Integer.valueOf(fileStateType));
        contentValues.put("_photo_uri", photoUri);
        // _photo_name and _size are added only for a non-empty URI. On the update path these two
        // columns then keep their old values when photoUri is empty.
        if (!(TextUtils.isEmpty(photoUri) || Uri.parse(photoUri) == null)) {
            Uri uri = Uri.parse(photoUri);
            if (uri != null) {
                List<String> pathSegments = uri.getPathSegments();
                if (!(pathSegments == null || pathSegments.isEmpty())) {
                    contentValues.put("_photo_name", pathSegments.get(pathSegments.size() - 1));
                }
                String photoPath = uri.getPath();
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("getPhotoRemarkQueryByRecFileId photoPath=");
                stringBuilder2.append(photoPath);
                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder2.toString());
                // The size is the length of the file at the URI's path; a missing file gives 0.
                File photoFile = new File(photoPath);
                long photoSize = photoFile.length();
                contentValues.put("_size", Long.valueOf(photoSize));
            }
        }
        // Zero dates are treated as unset and left out, so an insert gets the column defaults and
        // an update keeps the stored dates.
        if (info != null) {
            if (info.getAddTime() != 0) {
                contentValues.put("_date_added", Long.valueOf(info.getAddTime()));
            }
            if (info.getModifyTime() != 0) {
                contentValues.put("_date_modified", Long.valueOf(info.getModifyTime()));
            }
        }
        Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.queryByRecFileId("notesimages", whereClause);
                // A count of 0 means no row for this id and state yet, so a plain insert is made.
                if (cursor != null && cursor.getCount() <= 0) {
                    long rowId = database.insert("notesimages", contentValues);
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            stringBuilder = new StringBuilder();
                            stringBuilder.append("<saveFileIdAndFieldStr>,Exception2 = ");
                            stringBuilder.append(e);
                            RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
                        }
                    }
                    return rowId;
                } else if (cursor == null || cursor.getCount() != 1) {
                    // Several rows for one id and state are collapsed: all are deleted, then one
                    // row with the current values is inserted. The insert happens only if the
                    // delete reports success.
                    if (cursor != null && cursor.getCount() > 1 && database.deleteWhere("notesimages", whereClause)) {
                        long newRow = database.insert("notesimages", contentValues);
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e2) {
                                stringBuilder = new StringBuilder();
                                stringBuilder.append("<saveFileIdAndFieldStr>,Exception2 = ");
                                stringBuilder.append(e2);
                                RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
                            }
                        }
                        return newRow;
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e3) {
                            StringBuilder stringBuilder3 = new StringBuilder();
                            stringBuilder3.append("<saveFileIdAndFieldStr>,Exception2 = ");
                            stringBuilder3.append(e3);
                            RecorderLog.logError("SDK/NotesOperater", stringBuilder3.toString());
                        }
                    }
                    return 0;
                } else {
                    RecorderLog.debugTagged("SDK/NotesOperater", "<saveFileIdAndFieldStr> mDB.update  ");
                    // Exactly one row matched, so it is overwritten in place; the method reports 0
                    // rather than a row id.
                    database.update2("notesimages", whereClause, contentValues);
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e22) {
                            StringBuilder stringBuilder5 = new StringBuilder();
                            stringBuilder5.append("<saveFileIdAndFieldStr>,Exception2 = ");
                            stringBuilder5.append(e22);
                            RecorderLog.logError("SDK/NotesOperater", stringBuilder5.toString());
                        }
                    }
                    return 0;
                }
            } catch (Exception e222) {
                stringBuilder = new StringBuilder();
                stringBuilder.append("<saveFileIdAndFieldStr>,Exception1 = ");
                stringBuilder.append(e222);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e2222) {
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("<saveFileIdAndFieldStr>,Exception2 = ");
                        stringBuilder.append(e2222);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder.toString());
                    }
                }
                return 0;
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e4) {
                        StringBuilder stringBuilder6 = new StringBuilder();
                        stringBuilder6.append("<saveFileIdAndFieldStr>,Exception2 = ");
                        stringBuilder6.append(e4);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder6.toString());
                    }
                }
                throw th;
            }
        } else {
            return 0;
        }
    }

    /**
     * Points marks for a recording at its relocated path and sets their file id. It uses the same
     * category prefix and Record_old rewrite as updateNotesFileId. The LIKE pattern is the bare
     * recFileName when the matching transfer flag reports success, and the full prefixed path
     * otherwise. It filters on no state type, and it needs ensureDb to have run beforehand for
     * basePath and database.
     */
    public static void updateMarkFileId(int sRecFileId, String recFileName, String newPath, boolean isCall) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(basePath);
        if (newPath.contains("/Call/")) {
            stringBuilder.append("/Record/Call/");
        } else if (newPath.contains("/SmartAnswer/")) {
            stringBuilder.append("/Record/SmartAnswer/");
        } else {
            stringBuilder.append("/Record/");
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(basePath);
        stringBuilder2.append("/Recordings/Record/Record_old/");
        StringBuilder oldPathBuilder = new StringBuilder();
        oldPathBuilder.append(stringBuilder.toString());
        oldPathBuilder.append(recFileName);
        // Call recordings check isCallFileTransferSuccess and others check isEasyTransferSuccess.
        // Example: prefix "/s/Record/" and name "a.m4a" give the pattern "/s/Record/a.m4a" when
        // the flag is false, but just "a.m4a" when it is true, which matches that name under any
        // directory.
        if (isCall) {
            if (!SoundRecordSPUtils.isCallFileTransferSuccess(PlaybackManager.getInstance().getApplication())) {
                recFileName = oldPathBuilder.toString();
            }
        } else if (!SoundRecordSPUtils.isEasyTransferSuccess(PlaybackManager.getInstance().getApplication())) {
            recFileName = oldPathBuilder.toString();
        }
        String pathColumn = "_mark_path";
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(pathColumn);
        stringBuilder3.append(" LIKE '%");
        stringBuilder3.append(DaoUtils.escapeLikePattern(recFileName));
        stringBuilder3.append("%' escape '/' ");
        String whereClause = stringBuilder3.toString();
        // Example: newPath "/s/Record/a.m4a" with basePath "/s" is stored as
        // "/s/Recordings/Record/Record_old/a.m4a".
        if (newPath.contains(stringBuilder.toString())) {
            newPath = newPath.replace(stringBuilder.toString(), stringBuilder2.toString());
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("_mark_recfile_id", Integer.valueOf(sRecFileId));
        contentValues.put(pathColumn, newPath);
        Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.queryByRecFileId("recordermarks", whereClause);
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("updateMarkFileId cursor.getCount():");
                stringBuilder4.append(cursor.getCount());
                RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder4.toString());
                // The update runs only when the count shows at least one mark row matching the
                // pattern.
                if (cursor.getCount() >= 1) {
                    database.update2("recordermarks", whereClause, contentValues);
                }
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        StringBuilder stringBuilder5 = new StringBuilder();
                        stringBuilder5.append("<updateMarkFileId>,Exception2 = ");
                        stringBuilder5.append(e);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder5.toString());
                    }
                }
            } catch (Exception e2) {
                StringBuilder stringBuilder6 = new StringBuilder();
                stringBuilder6.append("<updateMarkFileId>,Exception1 = ");
                stringBuilder6.append(e2);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder6.toString());
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e22) {
                        StringBuilder stringBuilder7 = new StringBuilder();
                        stringBuilder7.append("<updateMarkFileId>,Exception2 = ");
                        stringBuilder7.append(e22);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder7.toString());
                    }
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e3) {
                        StringBuilder stringBuilder8 = new StringBuilder();
                        stringBuilder8.append("<updateMarkFileId>,Exception2 = ");
                        stringBuilder8.append(e3);
                        RecorderLog.logError("SDK/NotesOperater", stringBuilder8.toString());
                    }
                }
                throw th;
            }
        } else {
            RecorderLog.logError("SDK/NotesOperater", "<updateMarkFileId>,mDB is null,error ");
        }
    }

    /**
     * Id-based mark move: every mark of this file id and state type gets newPath and a
     * _date_modified of the current epoch second. It does nothing when database has not been set,
     * and update errors are logged only.
     */
    public static void updateMarkPathById(int sRecFileId, String newPath, int fileStateType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<updateNotesPathToDB>,sRecFileId = ");
        stringBuilder.append(sRecFileId);
        stringBuilder.append(",newPath = ");
        stringBuilder.append(newPath);
        RecorderLog.debugTagged("SDK/NotesOperater", stringBuilder.toString());
        ContentValues contentValues = new ContentValues();
        String whereClause = buildMarkWhere(sRecFileId, fileStateType);
        contentValues.put("_mark_path", newPath);
        contentValues.put("_date_modified", Long.valueOf(DateTimeUtils.getCurrentEpochSecond()));
        if (database != null) {
            try {
                database.update2("recordermarks", whereClause, contentValues);
            } catch (Exception e) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("<updateMarkPathToDB>,Exception = ");
                stringBuilder2.append(e);
                RecorderLog.logError("SDK/NotesOperater", stringBuilder2.toString());
            }
        }
    }
}
