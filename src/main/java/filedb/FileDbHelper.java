/*
 * Keeps a process-specific SQLite database of per-module event tables and migrates them between
 * schema versions. The constructor passes the database name and version 6 to the base helper. Each
 * table is named "file_event_" plus a module id and built from the columns in columnArgs.
 * onUpgrade runs the step methods in ascending order, so an older table gains every column added
 * since its version. Every step finds its tables by that shared name prefix.
 */
package filedb;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

class FileDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(FileDbHelper.class);

    FileDbHelper() {
        // Version 6 must match the highest step onUpgrade reaches, which is upgradeToVersion6.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeFileEvent.db"), 6);
        LogUtil.d(TAG, "FileDBHelper " + 6);
    }

    @Override
    protected LinkedHashMap<String,String> columnArgs() {
        // A LinkedHashMap keeps the columns in insertion order rather than hash order.
        LinkedHashMap<String, String> columnArgs = new LinkedHashMap<>(8);
        columnArgs.put("event_id", "TEXT");
        columnArgs.put("url", "TEXT");
        columnArgs.put("start_time", "LONG");
        columnArgs.put("file_retry", "INTEGER DEFAULT 0");
        // Because file_id is UNIQUE, inserting an event with a file id that is already stored
        // fails; FileEventDao.updateRetryCount also finds rows by this column.
        columnArgs.put("file_id", "TEXT UNIQUE");
        columnArgs.put("delay_time", "INTEGER DEFAULT 0");
        columnArgs.put("params", "TEXT");
        columnArgs.put("rid", "TEXT");
        columnArgs.put("deleted", "INTEGER DEFAULT 0");
        return columnArgs;
    }

    @Override
    protected String getTableName(String s) {
        // Module id "abc" maps to table "file_event_abc"; the upgrade steps depend on this prefix
        // to find the tables.
        return "file_event_" + s;
    }

    @Override
    public String getDBName() {
        return "VCodeFileEvent.db";
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        LogUtil.d(TAG, "create new File DB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade drops every table with the prefix instead of converting it, so all stored
        // file events are lost; with no tables there is nothing to drop and onCreate is not
        // called.
        List<String> tables = getAllTablesName(db, "file_event_");
        if(tables == null || tables.size() == 0) {
            return;
        }
        for(String table:tables) {
            dropTable(db, table);
        }
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, StringUtil.concat("onUpgrade oldVersion :", Integer.valueOf(oldVersion), ", newVersion: " + newVersion));
        // Cases fall through cumulatively, so oldVersion 3 gets the "deleted" column, then
        // "delay_time" and "params", then "rid" below.
        switch (oldVersion) {
            case 1:
                // Version 1 is the only version that calls dropDb before the later steps.
                dropDb(db);
                upgradeToVersion4(db);
                upgradeToVersion5(db);
                break;
            case 2:
            case 3:
                upgradeToVersion4(db);
                upgradeToVersion5(db);
                break;
            case 4:
                upgradeToVersion5(db);
                break;
            case 5:
                break;
            default:
                // Any oldVersion outside 1 to 5 returns here and skips the version 6 step.
                return;
        }
        upgradeToVersion6(db);
    }

    private void upgradeToVersion4(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tables = getAllTablesName(db, "file_event_");
        if(tables == null || tables.size() == 0) {
            return;
        }
        for(String table:tables) {
            // "0" is passed as the column default, matching the "INTEGER DEFAULT 0" that
            // columnArgs gives new tables.
            appendColumn(db, table, "deleted", "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tables = getAllTablesName(db, "file_event_");
        if (tables != null && tables.size() != 0) {
            Iterator iterator = tables.iterator();

            while(iterator.hasNext()) {
                String table = (String)iterator.next();
                this.appendColumn(db, table, "delay_time", "INTEGER", "0");
                this.appendColumn(db, table, "params", "TEXT");
            }

        }
    }

    private void upgradeToVersion6(SQLiteDatabase db) {
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> tables = getAllTablesName(db, "file_event_");
        if(tables == null || tables.size() == 0) {
            return;
        }
        for(String table:tables) {
            appendColumn(db, table, "rid", "TEXT");
        }
    }
}
