// Stand-in for the database helper base of the maker's vcode event-tracking SDK
// (com.vivo.vcodeimpl.db.wcdb.interf), which can't be had: a WCDB open helper on the tracking
// context whose tables (one per module, named by getTableName) share the columns of columnArgs
// after an autoincrement _id; it lists tables by prefix, adds columns and drops tables.
package com.vivo.vcodeimpl.db.wcdb.interf;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "VCode-BaseDbHelper";
    private final String name;

    public BaseDbHelper(String name, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, null, version);
        this.name = name;
    }

    protected abstract LinkedHashMap<String, String> columnArgs();

    protected abstract String getTableName(String moduleId);

    public String getDBName() {
        return name;
    }

    /** The tables whose names start with the prefix, or null when there are none. */
    public List<String> getAllTablesName(SQLiteDatabase db, String prefix) {
        Cursor cursor = null;
        try {
            cursor = db.query("sqlite_master", new String[]{"name"}, "type = ?", new Object[]{"table"},
                    null, null, null);
            List<String> tables = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String table = cursor.getString(0);
                if (table != null && table.startsWith(prefix)) {
                    tables.add(table);
                }
            }
            return tables.isEmpty() ? null : tables;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllTablesName error", e);
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    public void appendColumn(SQLiteDatabase db, String table, String column, String type) {
        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error", e);
        }
    }

    public void appendColumn(SQLiteDatabase db, String table, String column, String type, String defaultValue) {
        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error", e);
        }
    }

    public void dropTable(SQLiteDatabase db, String table) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        } catch (Exception e) {
            LogUtil.e(TAG, "dropTable error", e);
        }
    }

    /** Drops every table of this helper (those named by getTableName). */
    public void dropDb(SQLiteDatabase db) {
        List<String> tables = getAllTablesName(db, getTableName(""));
        if (tables == null) {
            return;
        }
        for (String table : tables) {
            dropTable(db, table);
        }
    }
}
