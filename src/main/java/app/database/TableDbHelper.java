/*
 * Base SQLite helper that opens a named database through the context held by TrackerConfigImpl and
 * gives subclasses table tools: building a table from the column map they supply, dropping tables,
 * adding columns, counting rows and listing tables from sqlite_master. Query errors in the two
 * counting methods feed a per-table failure counter, and the third recorded failure drops the
 * table and rebuilds it from getColumnDefinitions. onCreate and onUpgrade do nothing, so a table
 * exists only once a caller runs createTable. TrackerConfigImpl must already hold a context before
 * a subclass is constructed, or getDatabasePath is called on null.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.io.IoUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import com.torviria.core.utils.VCollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract  class TableDbHelper extends SQLiteOpenHelper {
    /**
     * Path of the database file in the app's database directory, resolved from the same name given
     * to the open helper; the file need not exist yet.
     */
    protected File databaseFile;
    protected Context context;
    /**
     * Recorded query failures keyed by table name; handleTableError increments an entry and resets
     * it to 0 after rebuilding that table.
     */
    private Map<String, Integer> failureCounts = new ConcurrentHashMap<>();
    private static final String TAG = RuleUtil.genTag(TableDbHelper.class);
    public TableDbHelper(String name, int version) {
        this(name, null, version);
    }

    /**
     * The superclass and the fields both take the context from the TrackerConfigImpl singleton; a
     * null factory makes SQLite use its default cursor.
     */
    public TableDbHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(TrackerConfigImpl.getInstance().getContext(), name, factory, version);
        this.context = TrackerConfigImpl.getInstance().getContext();
        this.databaseFile = context.getDatabasePath(name);
    }

    /**
     * Starts a CREATE TABLE IF NOT EXISTS statement with an autoincrementing _id key and leaves
     * the parenthesis open for createTable to append the other columns and close. For table t it
     * yields: CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT
     */
    private StringBuilder createTableStart(String string) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + string + "(");
        sql.append("_id").append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT");
        return sql;
    }

    // Recreates the table once it has failed three times in a row.
    private synchronized void handleTableError(SQLiteDatabase database, String table) {
        try {
            if (this.failureCounts == null) {
                this.failureCounts = new ConcurrentHashMap<>();
            }
            Integer current = VCollectionUtils.getItem(this.failureCounts, table);
            // Successive failures for one table store 1, then 2; the third reaches 3, rebuilds the
            // table and stores 0, so the next rebuild needs three more failures.
            Integer count = current == null ? 1 : Integer.valueOf(current + 1);
            if (count >= 3) {
                LogUtil.e(TAG, "delete and create table");
                // Rebuilding erases every row. If createTable throws, the exception is logged
                // below and the count is not stored.
                dropTable(database, table);
                createTable(database, table);
                count = 0;
            }
            this.failureCounts.put(table, count);
        } catch (Exception e) {
            LogUtil.e(TAG, "checkError failed ", e);
        }
    }

    /**
     * Ordered map from column name to SQL type used by createTable; iteration order becomes column
     * order, and an empty map leaves the table dropped and not recreated.
     */
    protected abstract LinkedHashMap<String,String> getColumnDefinitions();

    /**
     * Returns the total row count, or 0 when the database is null, the cursor has no row or the
     * query throws; a throw also counts as one failure toward the table rebuild.
     */
    protected int countRows(SQLiteDatabase database, String table) {
        if (database == null) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.query(table, new String[]{"COUNT(*)"}, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get count error from " + table + ", " + e.getMessage());
            handleTableError(database, table);
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Like countRows but counts only rows whose delay_time is above zero, so the table needs a
     * delay_time column; a query error returns 0 and counts as a table failure.
     */
    protected int countDelayedRows(SQLiteDatabase database, String table) {
        if (database == null) {
            return 0;
        }
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = database.query(table, new String[]{"COUNT(*)"}, "delay_time > 0", null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "get reguCount error from " + table + ", " + e.getMessage());
            handleTableError(database, table);
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Looks the trimmed name up among sqlite_master entries of type table; a null name or
     * database, or any query error, gives false. Errors here do not touch the failure counter.
     */
    public boolean isTableExist(SQLiteDatabase database, String tableName) {
        if (tableName == null) {
            return false;
        }
        boolean isExist = false;
        if (database == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.query("sqlite_master", new String[]{"COUNT(*)"},
                    " type =? and name = ? ", new String[]{"table", tableName.trim()}, null, null, null);
            if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "isTableExist error " + e.getMessage());
        } finally {
            IoUtil.closeQuietly(cursor);
        }
        return isExist;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Drops every table listed in sqlite_master except sqlite_sequence, which SQLite keeps for
     * AUTOINCREMENT and will not drop. Query errors are not caught here and reach the caller;
     * errors from single drops are logged by dropTable.
     */
    protected void dropAllTables(SQLiteDatabase database) {

        Cursor cursor = null;
        try {
            LogUtil.i(TAG, "dropDb " + getClass().getName());
            cursor = database.query("sqlite_master", new String[]{"name"},
                    "type =? AND name != ?",
                    new String[]{"table", "sqlite_sequence"}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    this.dropTable(database, cursor.getString(0));
                }
            }
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }

    /**
     * Table, column and type are joined into the statement unquoted. An error, such as the column
     * already existing, is only logged, so repeating the call on an upgraded table does nothing
     * more.
     */
    protected void addColumn(SQLiteDatabase database, String table, String column, String type) {
        try {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    /**
     * Like addColumn but appends defaultValue after DEFAULT exactly as given, so a text default
     * has to carry its own SQL quotes; existing rows take that value.
     */
    protected void addColumnWithDefault(SQLiteDatabase database, String table, String column, String type, String defaultValue) {
        try {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + type + " DEFAULT " + defaultValue);
        } catch (Exception e) {
            LogUtil.e(TAG, "appendColumn error!! ", e);
        }
    }

    protected abstract String getTableName(String string);

    /**
     * Drops any existing table first, so the CREATE that follows starts empty; unlike dropTable,
     * errors from execSQL propagate. With the map {name: TEXT, delay_time: INTEGER} and table t it
     * runs: CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY AUTOINCREMENT,name
     * TEXT,delay_time INTEGER);
     */
    protected void createTable(SQLiteDatabase database, String table) {
        LogUtil.d(TAG, "createTable: " + table);
        database.execSQL("DROP TABLE IF EXISTS " + table);
        LinkedHashMap<String,String> columns = getColumnDefinitions();
        if (columns.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = columns.entrySet().iterator();
        StringBuilder sql = createTableStart(table);
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            sql.append(",");
            sql.append(next.getKey());
            sql.append(" ");
            sql.append(next.getValue());
        }
        sql.append(");");
        database.execSQL(sql.toString());
    }
    /**
     * Errors are logged and swallowed, so callers cannot tell whether the drop happened.
     */
    public void dropTable(SQLiteDatabase database, String table) {
        try {
            database.execSQL("DROP TABLE IF EXISTS " + table);
            LogUtil.d(TAG, "DROP TABLE " + table);
        } catch (Exception e) {
            LogUtil.e(TAG, "dropTable error " + e.getMessage());
        }
    }

    /**
     * Returns the names of all tables that start with prefix, an empty list when none match, and
     * null when the database is null, sqlite_master lists no tables or the query fails, so callers
     * must handle both null and empty.
     */
    public List<String> listTablesWithPrefix(SQLiteDatabase database, String prefix) {
        if (database == null) {
            return null;
        }
        Cursor cursor = null;
        try {

            cursor = database.query("sqlite_master", new String[]{"name"},  " type =? ", new String[]{"table"}, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                List<String> arrayList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (name.startsWith(prefix) ) {
                        arrayList.add(name);
                    }
                }
                return arrayList;
            }
            return null;

        } catch (Exception e) {
            LogUtil.e(TAG, "getAllTablesName error " + e.getMessage());
            return null;
        } finally {
            IoUtil.closeQuietly(cursor);
        }
    }
}
