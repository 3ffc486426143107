/*
 * Stores and reads recording marks, which are named time positions tied to a recording file, in
 * the "recordermarks" table through a process-wide singleton that wraps RecordDbHelper. Callers
 * insert marks one at a time (insertMark, with checkNeedInsert to detect an existing match) or as
 * one transaction (insertMarkItemList), read them back as MarkBean lists, rename them and delete
 * them. A rename or a successful delete also bumps the related file's local version through
 * MediaRecordRelatedInfoSqliteHelper. createXml exports every row as an XML list of mark elements,
 * and pullXml reads that same format back and inserts each mark. Errors are logged and swallowed,
 * so callers only see default results such as true, false, null or 0.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Xml;

import app.PlaybackManager;
import app.storage.RecordStorageConfig;

import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.bean.MarkItem;
import com.vivo.recordbase.core.constant.Constants;
import com.vivo.recordbase.core.utils.CursorUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class MarkSqliteHelper {
    private static final String TAG = "SDK/MarkSqliteHelper";

    /**
     * Wrapper fetched once in the constructor and used by the export, import, insert, delete and
     * rename paths behind null checks; checkNeedInsert, getMarkBeanByMediaId and
     * insertMarkItemList call RecordDbHelper.getInstance() again instead.
     */
    private final RecordDbHelper db;

    /**
     * Returns the single shared instance; the Holder class is initialized on first use, so
     * construction happens once, lazily, under the JVM's class-initialization locking.
     */
    public static MarkSqliteHelper getInstance() {
        return Holder.INSTANCE;
    }

    private MarkSqliteHelper() {
        db = RecordDbHelper.getInstance();
    }

    /**
     * 判断数据库中是否存在markName
     *
     * @param mFileId :file id
     * @param mPath :path
     * @param bean :bean
     * @param mFileStateType : fileType
     * @return true if no matching mark exists, false otherwise
     */
    public boolean checkNeedInsert(int mFileId, String mPath,
                                   MarkBean bean, int mFileStateType) {

        Cursor cur = null;
        int ret = 0;
        // Defaults to true, so a failed query or a null cursor reports that the mark should be
        // inserted.
        boolean bRet = true;

        try {
            // A row matches only when all five columns equal the inputs. File id, mark time and
            // state type are concatenated in as numbers, e.g. 7, 1500 and 0 give "_mark_recfile_id
            // = 7 ... _mark_time_length = 1500 AND _file_state_type = 0", while path and name are
            // bound as arguments.
            String where = "_mark_recfile_id = "
                    + mFileId + "  AND _mark_path = ?"
                    + "  AND _mark_name = ?"
                    + "  AND _mark_time_length = "
                    + bean.getMarkTime() + "  AND _file_state_type = "
                    + mFileStateType;
            // String.valueOf turns a null path or name into the text "null", so null is compared
            // as that literal string, not as SQL NULL.
            cur = RecordDbHelper.getInstance().rawQuery(
                    "SELECT 1 FROM recordermarks WHERE " + where,
                    new String[]{String.valueOf(mPath), String.valueOf(bean.getMarkName())});
            if (null != cur) {
                ret = cur.getCount();
                // Any count of one or more means the mark already exists, so the method returns
                // false.
                if (ret > 0) {
                    bRet = false;
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG,
                    "<checkNeedInsert>, Exception 1: " + e);
        } finally {
            try {
                if (null != cur) {
                    cur.close();
                    cur = null;
                }
            } catch (Exception e2) {
                RecorderLog.logError(TAG,
                        "<checkNeedInsert>, Exception 2: " + e2);
            }
        }

        return bRet;
    }

    /**
     * 以xml格式导出mark in数据库
     *
     * @param file :file
     */
    public void createXml(File file) {

        RecorderLog.debugTagged(TAG, "<createXml>");
        // With no database wrapper nothing is written and the target file is never opened.
        if (null != db) {
            FileOutputStream fos = null;
            Cursor cursor = null;

            try {
                final XmlSerializer serializer = Xml.newSerializer();
                String dirName = RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication())
                        .getInternalPath() + File.separator
                        + DeviceUtils2.getExportSaveDir();
                // Creates the export directory under the internal storage root if it is absent;
                // the output stream itself is opened on the file argument.
                final File dirFile = new File(dirName);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                fos = new FileOutputStream(file);
                serializer.setOutput(fos, "utf-8");
                serializer.startDocument("utf-8", true);
                serializer.startTag(null, "marks");
                // Selects every column of every row; the loop below reads them by index (0 id, 1
                // name, 2 path, 4 length), so it depends on the table's column order.
                cursor = db.query2("recordermarks", null,
                        null, null, null, null, null);
                String path = null;
                String newPath = null;
                RecorderLog.debugTagged(TAG,
                        "cursor is null ? " + (null == cursor));
                if (null != cursor && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Each row becomes <mark id="..."> holding name, path and length elements
                        // inside the root <marks>, which is the shape pullXml reads back.
                        serializer.startTag(null, "mark");
                        serializer.attribute(null, "id", cursor.getInt(0) + "");
                        serializer.startTag(null, "name");
                        serializer.text(cursor.getString(1));
                        serializer.endTag(null, "name");
                        serializer.startTag(null, "path");
                        // Rebuild the stored path under the current internal storage root
                        String callDir = new String(Constants.markerBytes);
                        // A null path throws here, and the outer catch ends the export, leaving
                        // the file with only the marks written so far.
                        path = cursor.getString(2);
                        boolean contains = path.contains("/Call/");
                        // Keeps the final separator, e.g. "/x/Call/rec1.m4a" gives "/rec1.m4a".
                        String subPath = path.substring(path.lastIndexOf("/"));
                        // Paths under a Call folder become root + callDir + "/Call" + file name;
                        // all others become root + "/" + callDir + file name.
                        if (contains) {
                            newPath = new StringBuilder().append(RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath()).append(callDir)
                                    .append(File.separator).append("Call")
                                    .append(subPath).toString();
                        } else {
                            newPath = new StringBuilder().append(RecordStorageConfig.getInstance(PlaybackManager.getInstance().getApplication()).getInternalPath()).append(File.separator)
                                    .append(callDir).append(subPath).toString();
                        }
                        RecorderLog.debugTagged(TAG,
                                "<createXml> newPath(" + cursor.getInt(0) + "): "
                                        + newPath);
                        serializer.text(newPath);
                        serializer.endTag(null, "path");
                        serializer.startTag(null, "length");
                        serializer.text(cursor.getLong(4) + "");
                        serializer.endTag(null, "length");
                        serializer.endTag(null, "mark");
                        cursor.moveToNext();
                    }
                } else {
                    RecorderLog
                            .debugTagged(TAG,
                                    " cursor is null or cursor.getCount < 0.");
                }
                // Closing tags are written even when the table is empty, which gives an empty
                // marks element.
                serializer.endTag(null, "marks");
                serializer.endDocument();
            } catch (Exception e) {
                RecorderLog.logError(TAG,
                        "<createXml>,Exception1 = " + e);
            } finally {
                try {
                    if (null != fos) {
                        // Closing in finally runs on success and failure alike; after an exception
                        // the file keeps whatever was serialized before it.
                        CursorUtils.closeQuietly(fos);
                    }
                    if (null != cursor) {
                        CursorUtils.closeQuietly(cursor);
                    }
                } catch (Exception e) {
                    RecorderLog.logError(TAG,
                            "<createXml>,Exception2 = " + e);
                }
            }
        } else {
            RecorderLog.logError(TAG,
                    "<createXml> mDB == null, Error! ");
        }
    }

    public boolean deleteMarkTime(Context ctx, String markName,
                                  long markTime, String mediaFileId) {
        // Only rows with state type 0 are removed; name, time and file id are bound in that order.
        String where = "_mark_name= ?  and _mark_time_length= ?  and _mark_recfile_id=?  AND _file_state_type = 0";
        boolean result = false;
        if (null != db) {
            try {
                result = db.delete("recordermarks",
                        where, new String[]{markName, String.valueOf(markTime),
                                mediaFileId});
                // A non-numeric id throws here after the delete has already run; the catch keeps
                // the delete's result, so the method can return true while the version update is
                // skipped.
                int fileId = Integer.parseInt(mediaFileId);
                // The version bump needs both a successful delete and a real id, so -1 skips it.
                if (result && fileId != -1) {
                    MediaRecordRelatedInfoSqliteHelper.getInstance()
                            .updateLocalVersionByFileId(fileId, "deleteMarkTime");
                }

                RecorderLog.logError(TAG,
                        "<deleteMarkTime>,where = " + where);
            } catch (Exception e) {
                RecorderLog.logError(TAG,
                        "<deleteMarkTime>,Exception = " + e);
            }
        } else {
            RecorderLog.logError(TAG,
                    "<deleteMarkTime>,mDB is null, error ");
        }
        return result;
    }

    public List<MarkBean> getMarkBeanByMediaId(Integer id,
                                               int fileStateType) {

        Cursor cursor = null;
        // Stays null when the query fails or the cursor is null or closed; an empty list means the
        // query worked but found no marks.
        List<MarkBean> result = null;
        try {
            String where = null;
            where = DaoUtils.buildMarkSelection(id, fileStateType);

            // No selection arguments are passed, so the selection from DaoUtils.buildMarkSelection
            // has to carry its values inline.
            cursor = RecordDbHelper.getInstance()
                    .queryCursor("recordermarks", new String[]{
                            "_mark_time_length",
                            "_mark_name",
                            "_date_added",
                            "_date_modified"}, where, null);

            if (null != cursor && !cursor.isClosed()) {
                result = new ArrayList<MarkBean>();
                if (cursor.moveToFirst()) {
                    do {
                        MarkBean bean = new MarkBean();
                        // Indices follow the projection order above: 0 time, 1 name, 2 date added,
                        // 3 date modified.
                        bean.setMarkTime(cursor.getLong(0));
                        bean.setMarkName(cursor.getString(1));
                        bean.setAddTime(cursor.getLong(2));
                        bean.setModifyTime(cursor.getLong(3));
                        result.add(bean);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG,
                    "getMarkBeanByMediaId Exception:" + e);
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        return result;
    }

    public long insertMark(int fileId, String path, MarkBean bean, int fileStateType) {

        long ret = 0;
        // TextUtils.isEmpty rejects both null and "", so a nameless mark returns 0 without
        // touching the database.
        if (null == bean || TextUtils.isEmpty(bean.getMarkName())) {
            RecorderLog.logError(TAG,
                    "insertMark error markName path:" + path);
            return ret;
        }

        ContentValues values = new ContentValues();
        values.put("_mark_recfile_id", fileId);
        values.put("_mark_name", bean.getMarkName());
        values.put("_mark_path", path);
        values.put("_mark_time_length", bean.getMarkTime());
        values.put("_file_state_type", fileStateType);
        values.put("_save_android_version",
                DeviceUtils2.getAndroidVersion());
        // Timestamps are written only when positive, so 0 or a negative value leaves those columns
        // to the table's defaults.
        if (bean.getAddTime() > 0) {
            values.put("_date_added", bean.getAddTime());
        }
        if (bean.getModifyTime() > 0) {
            values.put("_date_modified",
                    bean.getModifyTime());
        }
        if (null != db) {
            RecorderLog.debugTagged(TAG,
                    "insertMark MarkName:" + bean.getMarkName());
            // The result is whatever db.insert returns; it stays 0 when the wrapper is null.
            ret = db.insert("recordermarks", values);
        }

        return ret;
    }

    public void insertMarkItemList(int fileId, String path, List<MarkItem> markItems,
                                   int fileStateType) {
        RecorderLog.debugTagged(TAG,
                "insertMarkItemList fileId=" + fileId + ", path=" + path
                        + ", markItemsList=" + markItems + ", fileStateType="
                        + fileStateType);

        // A negative id or an empty path returns without logging; id 0 is accepted.
        if (fileId < 0 || TextUtils.isEmpty(path)) {
            return;
        }
        if (null == markItems || markItems.isEmpty()) {
            RecorderLog
                    .logError(TAG,
                    "insertMarkItemList error markItemsList is null or marksListSize is empty");
            return;
        }
        SQLiteDatabase sd = RecordDbHelper.getInstance().getDatabaseForWrite();
        SQLiteStatement stat;
        try {
            int i;
            // One compiled statement is reused for every item; all six placeholders are rebound
            // before each executeInsert, so no value carries over from the previous row.
            stat = sd
                    .compileStatement("insert into recordermarks"
                            + " (_mark_recfile_id,_mark_time_length,_mark_name,"
                            + "_mark_path,_file_state_type,_save_android_version"
                            + ") values(?,?,?,?,?,?)");
            // All inserts share one transaction: any exception skips setTransactionSuccessful, and
            // endTransaction then rolls back every row of this call.
            sd.beginTransaction();
            // A non-numeric SDK version string throws here, so the whole batch is abandoned before
            // any insert.
            final long androidVersion = Long.parseLong(DeviceUtils2
                    .getSdkVersionString());

            for (i = 0; i < markItems.size(); i++) {
                MarkItem markItem = markItems.get(i);

                stat.bindLong(1, fileId);
                stat.bindLong(2, markItem.getMarkTime());
                // bindString throws on a null name, which rolls back the entire list, not just
                // that item.
                stat.bindString(3, markItem.getMarkName());
                stat.bindString(4, path);
                stat.bindLong(5, fileStateType);
                stat.bindLong(6, androidVersion);
                stat.executeInsert();
            }
            sd.setTransactionSuccessful();
        } catch (Exception e) {
            RecorderLog.logError(TAG, e.toString());
        } finally {
            try {
                sd.endTransaction();
            } catch (Exception e2) {
                RecorderLog.logError(TAG, e2.toString());
            }
        }
    }


    public void pullXml(File file) {

        RecorderLog.debugTagged(TAG, "<pullXml>");
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(fis, "utf-8");
            int type = parser.getEventType();
            // One ContentValues is reused for every mark and cleared at each <mark> start, so one
            // mark's fields don't leak into the next. The id attribute is never read, and file id
            // and state type are never set.
            ContentValues values = new ContentValues();
            RecorderLog.debugTagged(TAG, "type:" + type);
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        RecorderLog.debugTagged(TAG,
                                "parser.getName:" + parser.getName());
                        if ("mark".equals(parser.getName())) {
                            values.clear();
                        } else if ("name".equals(parser.getName())) {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, so that closing tag is consumed here and not seen by the
                            // END_TAG branch.
                            values.put("_mark_name",
                                    parser.nextText());
                        } else if ("path".equals(parser.getName())) {
                            values.put("_mark_path",
                                    parser.nextText());
                        } else if ("length".equals(parser.getName())) {
                            // A non-numeric length throws into the outer catch and ends the
                            // import; marks inserted before it stay in the table.
                            values.put(
                                    "_mark_time_length",
                                    Long.parseLong(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        RecorderLog.debugTagged(TAG,
                                "END_TAG parser.getName:" + parser.getName());
                        // Each closing </mark> inserts the values gathered since the matching
                        // start tag; inserts are not grouped in a transaction.
                        if ("mark".equals(parser.getName())) {
                            try {
                                if (null != db) {
                                    RecorderLog.debugTagged(
                                            TAG,
                                            "<pullXml> name: "
                                                    + values.get("_mark_name")
                                                    + ",path: "
                                                    + values.get("_mark_path"));
                                    db.insert(
                                            "recordermarks",
                                            values);
                                }
                            } catch (Exception e) {
                                RecorderLog.logError(TAG,
                                        "<pullXml>,insert Exception = " + e);
                                // A failed insert stops the import
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Advances to the next event; the loop ends on END_DOCUMENT, and the finally block
                // then closes the stream.
                type = parser.next();
            }

        } catch (Exception e) {
            RecorderLog.logError(TAG,
                    "<pullXml> Exception = " + e);
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                    fis = null;
                }
            } catch (Exception e) {
                RecorderLog.logError(TAG,
                        "<pullXml>,fis = " + e);
            }
        }
    }

    public void updateMarkName(String newMarkName, String oldMarkName, int fileId,
                               long mMarkTime) {

        // Only rows with state type 0 that match the old name, file id and time are renamed; if
        // several rows match, all of them get the new name.
        String markWhere = "_mark_name=? and _mark_recfile_id=? and "
                + "_mark_time_length=? and _file_state_type=?";

        String whereArgs[] = new String[]{oldMarkName, String.valueOf(fileId),
                String.valueOf(mMarkTime), String.valueOf(0)};

        ContentValues values = new ContentValues();
        values.put("_mark_name", newMarkName);

        if (null != db) {
            try {
                db.updateWithArgs("recordermarks",
                        markWhere, values, whereArgs);
                // The row count from updateWithArgs isn't checked, so the version is bumped
                // whenever the update doesn't throw, even if no row matched.
                if (fileId != -1)
                    MediaRecordRelatedInfoSqliteHelper.getInstance()
                            .updateLocalVersionByFileId(fileId, "onRenamedPositiveCallBack");
            } catch (Exception e) {
                RecorderLog.logError(TAG,
                        "<positiveButtonClickListener>,Exception = " + e);
            }
        }
    }

    /**
     * Holds the singleton; the JVM initializes this class, and so builds INSTANCE, only when
     * getInstance first reads it.
     */
    private static class Holder {
        private static final MarkSqliteHelper INSTANCE = new MarkSqliteHelper();
    }
}
