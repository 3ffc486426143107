/*
 * Stores and reads summary records for media items in "table_summary_text", and display names in
 * "smart_name_table", through one RecordDbHelper that the lazily built singleton takes when it is
 * first created. Methods with a stateType parameter limit their rows to that file state, and the
 * versions without it pass 0, so rows written with another state stay hidden from them. Most calls
 * catch and log database exceptions and report failure as -1, false, null, an empty list or true
 * instead of throwing. Every cursor is closed in a finally block. A summary's span text is kept as
 * three columns that come from indices 0, 1 and 2 of the item's array.
 */
package com.vivo.recordbase.core.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.vivo.recordbase.core.bean.SummaryTextBean;
import com.vivo.recordbase.core.data.bean.SummaryRecognizeItem;
import com.vivo.recordbase.core.utils.RecorderLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录摘要classify对应的数据库
 */

public final class SmartSqliteHelper {

    /**
     * Static, yet assigned by the private constructor, so it gets a value when getInstance first
     * loads InstanceHolder. Some methods test it for null and return an empty result; the others
     * call it inside a try, where the failure is caught and logged.
     */
    private static RecordDbHelper dbHelper;

    private SmartSqliteHelper() {
        dbHelper = RecordDbHelper.getInstance();
    }

    /**
     * The holder class is initialized by the JVM on the first call, so the single instance is
     * built lazily, and class initialization keeps it from being built twice under concurrent
     * first calls.
     */
    public static SmartSqliteHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Same as addToSummaryDBWithState with state 0.
     */
    public long addToSummaryDB(int mediaId, String fileName, SummaryRecognizeItem summaryRecognizeItem) {
        return addToSummaryDBWithState(mediaId, fileName, summaryRecognizeItem, 0);
    }

    /**
     * 添加RecognizeItem到SummaryDB
     *
     * @param mediaId               对应meta表中的_id
     * @param fileName              媒体文件数据
     * @param summaryRecognizeItem  识别到的数据
     * @param stateType             文件状态类型
     * @return 插入的行id，失败返回-1
     */
    public long addToSummaryDBWithState(int mediaId, String fileName, SummaryRecognizeItem summaryRecognizeItem, int stateType) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "addToSummaryDB summaryRecognizeItem : " + summaryRecognizeItem +
                " mediaId : " + mediaId);

        ContentValues values = new ContentValues();
        values.put("_media_id", mediaId);
        values.put("_summary_content", summaryRecognizeItem.getContent());

        // Indices 0 to 2 are read before the try block, so an array with fewer than three entries
        // throws to the caller instead of returning -1.
        String[] summarySpanText = summaryRecognizeItem.getSummarySpanText();
        values.put("summary_title_default_text", summarySpanText[0]);
        values.put("summary_digest_default_text", summarySpanText[1]);
        values.put("summary_todo_default_text", summarySpanText[2]);
        values.put("_media_data", fileName);

        values.put("_file_state_type", stateType);
        values.put("_summary_title",summaryRecognizeItem.getTitle());
        // The add time is the insertion moment in milliseconds, not a value carried by the item.
        values.put("_add_time",System.currentTimeMillis());
        values.put("_paid",summaryRecognizeItem.getIsPlay());

        // Stays -1 when insert throws; otherwise it holds whatever the helper's insert returns.
        long ret = -1;
        String tableName = "table_summary_text";
        try {
            ret = dbHelper.insert(tableName, values);
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "addToSummaryDB Exception e: " + e);
        }
        return ret;
    }


    /**
     * 添加文件名称到SmartNameDB
     *
     * @param mediaId               对应meta表中的_id
     * @param fileName              文件显示名称
     * @return 插入的行id，失败返回-1
     */
    public long addToSmartNameDB(int mediaId, String fileName) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "addToSmartNameDB displayName : " + fileName +
                " mediaId : " + mediaId);

        // Stays -1 when the insert throws; otherwise it holds what the helper returns.
        long ret = -1;
        ContentValues contentVal = new ContentValues();
        contentVal.put("_file_media_id", mediaId);
        contentVal.put("_file_display_name", fileName);

        String tableName = "smart_name_table";
        try {
            ret = dbHelper.insert(tableName, contentVal);
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "addToTrashDB Exception e: " + e);
        }

        return ret;
    }



    public boolean checkSummaryTextExists(int mediaId) {
        return checkSummaryTextExistsWithState(mediaId, 0);
    }



    /**
     * Returns true only when a row for this id and state exists and the first such row has
     * non-empty content, so a row with null or empty content counts as absent. Only the first row
     * is examined when several match.
     */
    public boolean checkSummaryTextExistsWithState(int mediaId, int stateType) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<checkSummaryTextIsExit>,mediaId = " + mediaId);

        boolean ret = false;
        // Both values are ints, so they are concatenated directly; for example mediaId 5 and
        // stateType 0 give "_media_id = 5  AND _file_state_type = 0".
        String selection = "_media_id = " + mediaId + "  AND " +
                "_file_state_type = " + stateType;

        String[] columns = new String[] {"_summary_content"} ;
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryCursor("table_summary_text", columns, selection, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                String content = cursor.getString(0);
                RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<checkSummaryTextIsExit>," +
                        "content = " + content);
                ret = !TextUtils.isEmpty(content);
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "checkSummaryTextIsExit Exception e: " + e);
        } finally {
            // A failure while closing is logged on its own so it cannot change the result already
            // computed.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    RecorderLog.logError("SDK/SmartSqliteHelper", "<checkSummaryTextIsExit>,e2 = " + e2);
                }
            }
        }
        return ret;
    }

    public boolean deleteSummaryDB(int mediaId) {
        return deleteSummaryDBWithState(mediaId, 0);
    }



    /**
     * 通过MetaRecord的_id 删除数据库里的对应数据
     *
     * @param mediaId
     */
    public boolean deleteSummaryDBWithState(int mediaId, int stateType) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<deleteSummaryDB>,mediaId = " + mediaId);
        String selection = "_media_id = " + mediaId + "  AND " +
                "_file_state_type = " + stateType;
        boolean ret = false;
        try {
            ret = dbHelper.deleteWhere("table_summary_text", selection);
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "deleteSummaryDB Exception e: " + e);
        }
        return ret;
    }

    /**
     * 获取摘要文本信息
     * @param recordRecFileId rec文件主键id
     * @return 摘要文本信息列表
     */
    public List<SummaryTextBean> getTextContent(int recordRecFileId) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<getTextContent> recordRecFileId:" + recordRecFileId);
        String selection = "_media_id"  + "='" + recordRecFileId + "'";
        // The getters below read by position, so this order must match indices 0 to 7.
        String[] columns = {"_id", "_media_id",
                "_media_data", "_summary_title", "_summary_content",
                "_add_time", "_paid", "_file_state_type"};
        List<SummaryTextBean> summaryTextList = new ArrayList<>();
        if (dbHelper == null) {
            return summaryTextList;
        }
        Cursor cursor = null;
        try {
            cursor = dbHelper.queryByRecFileIdColumns("table_summary_text", columns, selection);
            if (cursor != null) {
                RecorderLog.debugTagged("SDK/SmartSqliteHelper", "cursor:" + cursor.getCount());
                while (cursor.moveToNext()) {
                    SummaryTextBean summaryTextBean = new SummaryTextBean();
                    RecorderLog.debugTagged("SDK/SmartSqliteHelper", "cursor:" + cursor.getInt(0) + " " + cursor.getInt(1) +
                            " " + cursor.getString(2) + " " + cursor.getString(3) + " " + cursor.getString(4));
                    summaryTextBean.setId(cursor.getInt(0));
                    summaryTextBean.setRecFileId(cursor.getInt(1));
                    summaryTextBean.setFileName(cursor.getString(2));
                    summaryTextBean.setTitle(cursor.getString(3));
                    summaryTextBean.setSummaryContent(cursor.getString(4));
                    summaryTextBean.setAddTime(cursor.getLong(5));
                    summaryTextBean.setIsPlay(cursor.getInt(6));
                    summaryTextBean.setStateType(cursor.getInt(7));
                    summaryTextList.add(summaryTextBean);
                }
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable("SDK/SmartSqliteHelper", "Database query error", e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    RecorderLog.logErrorWithThrowable("SDK/SmartSqliteHelper", "close cursor error", e);
                }
            }
        }
        return summaryTextList;
    }

    /**
     * 根据rec文件主键查询摘要文件
     */
    public SummaryTextBean getSummaryTextBean(int recordRecFileId, int stateType) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<getSubRolesBeanByMediaId>  recordRecFileId="+recordRecFileId);
        if (dbHelper == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            String selection = "_media_id = " + recordRecFileId + "  AND " +
                "_file_state_type = " + stateType;
            // The reads below use indices 0 to 10 in this order, so any change here must be
            // mirrored there.
            String[] columns = {"_summary_content", "summary_title_default_text",
                "summary_digest_default_text", "summary_todo_default_text", "_id",
                "_media_id","_summary_title","_media_data",
                "_add_time","_paid", "_file_state_type"};
            cursor = dbHelper.queryByRecFileIdColumns("table_summary_text", columns, selection);
            if (cursor != null) {
                SummaryTextBean summaryTextBean = new SummaryTextBean();
                while (cursor.moveToNext()) {
                    summaryTextBean.setSummaryContent(cursor.getString(0));
                    summaryTextBean.setSummaryTitleDefaultText(cursor.getString(1));
                    summaryTextBean.setSummaryDigestDefaultText(cursor.getString(2));
                    summaryTextBean.setSummaryTodoDefaultText(cursor.getString(3));
                    summaryTextBean.setId(cursor.getInt(4));
                    summaryTextBean.setRecFileId(cursor.getInt(5));
                    summaryTextBean.setTitle(cursor.getString(6));
                    summaryTextBean.setFileName(cursor.getString(7));
                    summaryTextBean.setAddTime(cursor.getLong(8));
                    summaryTextBean.setIsPlay(cursor.getInt(9));
                    summaryTextBean.setStateType(cursor.getInt(10));
                    // Returning inside the try still runs the finally block, so the cursor is
                    // closed.
                    return summaryTextBean;
                }
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "<getSubRolesBeanByMediaId>,e = " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    RecorderLog.logError("SDK/SmartSqliteHelper", "<getSubRolesBeanByMediaId>,e2 = " + e2);
                }
            }
        }
        return null;
    }

    /**
     * 根据MediaId获取基础数据
     */
    public SummaryRecognizeItem getRecognizeItem(int mediaId) {
        // Same as getRecognizeItemWithState with state 0.
        return getRecognizeItemWithState(mediaId, 0);
    }


    /**
     * 根据MediaId获取基础数据
     */
    public SummaryRecognizeItem getRecognizeItemWithState(int mediaId, int stateType) {
        String selection = "_media_id"  + " = " + mediaId + "  AND " +
                "_file_state_type = " + stateType;
        return getSummaryTextItem(mediaId, selection);
    }

    /**
     * 根据MediaId获取基础数据
     */
    public SummaryRecognizeItem getRecognizeItemByMediaId(int mediaId) {
        // No state filter, so the row returned is the first one the query yields among all states
        // for this id.
        String selection = "_media_id"  + " = " + mediaId;
        return getSummaryTextItem(mediaId, selection);
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private SummaryRecognizeItem getSummaryTextItem(int mediaId, String selection) {
        SummaryRecognizeItem summaryRecognizeItem = null;
        String content;
        String[] summaryTextString;
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "RecognizeItem <getSummaryTextItem>,mediaId = " + mediaId);

        Cursor cursor = null;
        try {
            String[] columns = {"_summary_content", "summary_title_default_text",
                    "summary_digest_default_text", "summary_todo_default_text", "_summary_title",
                    "_media_data", "_add_time", "_paid", "_file_state_type"};
            cursor = dbHelper.queryCursor("table_summary_text", columns, selection, null);
            if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                content = cursor.getString(0);
                summaryTextString = new String[] {cursor.getString(1), cursor.getString(2), cursor.getString(3)};
                summaryRecognizeItem = new SummaryRecognizeItem();
                summaryRecognizeItem.setRecFileId(mediaId);
                summaryRecognizeItem.setContent(content);
                summaryRecognizeItem.setSummarySpanText(summaryTextString);
                summaryRecognizeItem.setTextType(10001);
                RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<getSummaryTextItem>," +
                        "content = " + content);

                summaryRecognizeItem.setTitle(cursor.getString(4));
                summaryRecognizeItem.setFileName(cursor.getString(5));
                summaryRecognizeItem.setAddTime(cursor.getLong(6));
                summaryRecognizeItem.setIsPlay(cursor.getInt(7));
                summaryRecognizeItem.setStateType(cursor.getInt(8));

                return summaryRecognizeItem;
            }
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "getSummaryTextItem Exception e: " + e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e2) {
                    RecorderLog.logError("SDK/SmartSqliteHelper", "<getSummaryTextItem>,e2 = " + e2);
                }
            }
        }
        return null;
    }


    /**
     * 根据MediaId更新摘要数据
     */
    public boolean updateSummaryDB(int mediaId, SummaryRecognizeItem summaryRecognizeItem) {
        return updateSummaryDBWithState(mediaId, summaryRecognizeItem, 0);
    }


    /**
     * 根据MediaId更新摘要数据
     */
    public boolean updateSummaryDBWithState(int mediaId, SummaryRecognizeItem summaryRecognizeItem, int stateType) {
        boolean ret = false;
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "<updateSummaryDB>,mediaId = " + mediaId +
                ",summaryRecognizeItem = " + summaryRecognizeItem);

        ContentValues values = new ContentValues();
        String selection = "_media_id" + "=" + mediaId + "  AND " +
                "_file_state_type = " + stateType;
        values.put("_summary_content", summaryRecognizeItem.getContent());
        // As with inserts, the three span entries are read outside the try, so an array that is
        // too short throws to the caller.
        String[] summarySpanText = summaryRecognizeItem.getSummarySpanText();
        values.put("summary_title_default_text", summarySpanText[0]);
        values.put("summary_digest_default_text", summarySpanText[1]);
        values.put("summary_todo_default_text", summarySpanText[2]);
        values.put("_summary_title", summaryRecognizeItem.getTitle());
        values.put("_add_time", System.currentTimeMillis());
        values.put("_paid", summaryRecognizeItem.getIsPlay());
        if (dbHelper != null) {
            try {
                ret = dbHelper.updateDatabase("table_summary_text", selection, values);
            } catch (Exception e) {
                RecorderLog.logError("SDK/SmartSqliteHelper", "<updateSummaryDB>,Exception = " + e);
            }
        }
        return ret;
    }


    private static class InstanceHolder {
        private static SmartSqliteHelper INSTANCE = new SmartSqliteHelper();
    }


    /**
     * 更新smartname数据表里的媒体id
     * @param oldId
     * @param newId
     */
    public void updateSmartNameMediaId(String oldId, String newId) {
        RecorderLog.debugTagged("SDK/SmartSqliteHelper", "updateSmartNameMediaId:" + oldId + "," + newId);
        if (!TextUtils.isEmpty(oldId) && !TextUtils.isEmpty(newId)) {
            String selection = "_file_media_id" + " = " + oldId;
            ContentValues values = new ContentValues();
            values.put("_file_media_id", newId);
            if (dbHelper != null) {
                dbHelper.update2("smart_name_table", selection, values);
            }
        }
    }

    /**
     * Returns false only when a row already matches the id, file data, content, all three span
     * texts and the state, so true means an insert would add a new row. The text values are bound
     * through "?" placeholders, while the two ints are concatenated.
     */
    public boolean checkNeedInsert(int mediaId, String fileId,SummaryTextBean summaryRecognizeItem, int stateType){
        Cursor cursor = null;
        String sql = "SELECT 1 FROM table_summary_text WHERE _media_id"
                + " = " + mediaId + "  AND _media_data"
                + " = ?  AND _summary_content"
                + " = ?  AND summary_title_default_text"
                + " = ?  AND summary_digest_default_text"
                + " = ?  AND summary_todo_default_text"
                + " = ?  AND _file_state_type"
                + " = " + stateType;
        String[] selectionArgs = {fileId, summaryRecognizeItem.getSummaryContent(),
                summaryRecognizeItem.getSummaryTitleDefaultText(), summaryRecognizeItem.getSummaryDigestDefaultText(),
                summaryRecognizeItem.getSummaryTodoDefaultText()};
        try {
            cursor = RecordDbHelper.getInstance().rawQuery(sql, selectionArgs);
            // A null cursor is treated the same as no match, meaning an insert is needed.
            return cursor == null || cursor.getCount() <= 0;
        } catch (Exception e) {
            RecorderLog.logError("SDK/SmartSqliteHelper", "<checkNeedInsert>, Exception 1: " + e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                RecorderLog.logError("SDK/SmartSqliteHelper", "<checkNeedInsert>, Exception 2: " + e);
            }
        }
        // Reached only after a query exception, which also reports that an insert is needed.
        return true;
    }

    /**
     * 修改recorder更新Summary数据表里的媒体id
     * @param oldId
     * @param newId
     */
    public void updateSummaryByMediaPath(String oldId, String value,String newId, int stateType) {
        String selection = "_media_data" + " LIKE '%" + DaoUtils.escapeLikePattern(oldId)
                + "%' escape '/' ";
        ContentValues values = new ContentValues();
        values.put("_media_id", newId);
        values.put("_media_data", value);
        values.put("_file_state_type", stateType);
        if (dbHelper != null) {
            dbHelper.update2("table_summary_text", selection, values);
        }
    }
}
