/*
 * Defines the per-process trace event database at schema version 7: one table per module with the
 * trace_event_ prefix, its column definitions, and the steps that bring older files forward.
 * Upgrades fall through from the stored version, so each later step runs in order, and each step
 * adds columns to every existing trace table. A downgrade instead drops all trace tables.
 * TraceDbDao creates this helper in createHelper and reaches a module's table through
 * getTableName.
 */
package trace.db;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.StringUtil;
import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.wcdb.interf.BaseDbHelper;

import java.util.LinkedHashMap;
import java.util.List;

class TraceDbHelper extends BaseDbHelper {
    private static final String TAG = RuleUtil.genTag(TraceDbHelper.class);

    @Override
    protected String getTableName(String moduleId) {
        return "trace_event_" + moduleId;
    }

    TraceDbHelper() {
        // The file name is passed through getProcessDBName with the tracker context. Version 7
        // must match the last upgrade step.
        super(SystemUtil.getProcessDBName(TrackerConfigImpl.getInstance().getContext(), "VCodeTraceEvent.db"), 7);
        LogUtil.d(TAG, "db version = 7");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "Creating new TraceDB");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tableNames = getAllTablesName(db, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String s : tableNames) {
            dropTable(db, s);
        }
        onCreate(db);
    }

    @Override
    protected LinkedHashMap<String, String> columnArgs() {
        // Each value holds the SQL type with any constraint or default. The LinkedHashMap keeps
        // these 18 columns in insertion order and grows past its initial capacity of 15. The
        // columns added by upgrades also appear here.
        LinkedHashMap<String, String> sparseArray = new LinkedHashMap<>(15);
        sparseArray.put("event_id", "TEXT NOT NULL");
        sparseArray.put("tid", "TEXT");
        sparseArray.put("sid", "TEXT");
        sparseArray.put("params", "TEXT");
        sparseArray.put("pierce_params", "TEXT");
        sparseArray.put("pre_params", "TEXT");
        sparseArray.put("net_limit", "INTEGER");
        sparseArray.put("setup", "INTEGER");
        sparseArray.put("size", "LONG");
        sparseArray.put("no", "TEXT");
        sparseArray.put("ms", "TEXT");
        sparseArray.put("event_time", "LONG NOT NULL");
        sparseArray.put("st", "LONG DEFAULT 0");
        sparseArray.put("rid", "TEXT");
        sparseArray.put("deleted", "INTEGER");
        sparseArray.put("versionInfo", "TEXT");
        sparseArray.put("delay_time", "INTEGER DEFAULT 0");
        sparseArray.put("te", "INTEGER DEFAULT 0");
        return sparseArray;
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        LogUtil.i(TAG, StringUtil.concat("onUpgrade oldVersion :", oldVersion, ", newVersion: " + newVersion));
        // No case breaks, so execution starts at the stored version and runs every later step. For
        // example, oldVersion 4 runs steps 5, 6 and 7, and version 1 calls dropDb first and then
        // runs all steps. A new version needs a new case placed before default.
        switch (oldVersion) {
            case 1:
                dropDb(sqLiteDatabase);
            case 2:
                upgradeToVersion3(sqLiteDatabase);
            case 3:
                upgradeToVersion4(sqLiteDatabase);
            case 4:
                upgradeToVersion5(sqLiteDatabase);
            case 5:
                upgradeToVersion6(sqLiteDatabase);
            case 6:
                upgradeToVersion7(sqLiteDatabase);
            default:
                return;
        }
    }

    private void upgradeToVersion3(SQLiteDatabase sqLiteDatabase) {
        // Adds rid to each table carrying the trace prefix. Each name returned is passed to
        // appendColumn as the table.
        LogUtil.d(TAG, "upgradeToVersion3");
        List<String> tableNames = getAllTablesName(sqLiteDatabase, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String moduleId : tableNames) {
            appendColumn(sqLiteDatabase, moduleId, "rid", "TEXT");
        }
    }

    private void upgradeToVersion4(SQLiteDatabase sqLiteDatabase) {
        // Adds deleted with default 0, so existing rows match the 0 that insertEntity writes.
        LogUtil.d(TAG, "upgradeToVersion4");
        List<String> tableNames = getAllTablesName(sqLiteDatabase, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String moduleId : tableNames) {
            appendColumn(sqLiteDatabase, moduleId, "deleted", "INTEGER", "0");
        }
    }

    private void upgradeToVersion5(SQLiteDatabase sqLiteDatabase) {
        // Adds two columns to each table; delay_time defaults to 0.
        LogUtil.d(TAG, "upgradeToVersion5");
        List<String> tableNames = getAllTablesName(sqLiteDatabase, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String moduleId : tableNames) {
            appendColumn(sqLiteDatabase, moduleId, "versionInfo", "TEXT");
            appendColumn(sqLiteDatabase, moduleId, "delay_time", "INTEGER", "0");
        }
    }

    private void upgradeToVersion6(SQLiteDatabase sqLiteDatabase) {
        // Adds st with default 0 to each existing trace table.
        LogUtil.d(TAG, "upgradeToVersion6");
        List<String> tableNames = getAllTablesName(sqLiteDatabase, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String moduleId : tableNames) {
            appendColumn(sqLiteDatabase, moduleId, "st", "LONG", "0");
        }
    }

    private void upgradeToVersion7(SQLiteDatabase sqLiteDatabase) {
        // Adds te with default 0, so existing rows can be removed by the age rule, which skips te
        // equal to 1.
        LogUtil.d(TAG, "upgradeToVersion7");
        List<String> tableNames = getAllTablesName(sqLiteDatabase, "trace_event_");
        if (tableNames == null || tableNames.size() == 0) {
            return;
        }
        for (String moduleId : tableNames) {
            appendColumn(sqLiteDatabase, moduleId, "te", "INTEGER", "0");
        }
    }


    @Override
    public String getDBName() {
        return "VCodeTraceEvent.db";
    }
}
