/*
 * Serves one SQLite table of download rows through a content provider. onCreate builds the uri
 * matcher and the database helper, so every other method depends on it having run. For query,
 * update and delete, whereFor turns the uri into a where clause and an argument array, and the
 * database runs that clause. Observers of the uri are notified when rows are added, changed or
 * removed. Insert accepts only the table uri, and a successful insert asks the download service to
 * run.
 */
package com.vivo.disk.dm.downloadlib;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.disk.dm.downloadlib.util.SystemAdapterUtil;

/**
 * Holds the downloads table behind Downloads.Impl.CONTENT_URI (authority "<package>.THIRDDM"):
 * "all_downloads" for the table and "all_downloads/#" for one row. Values and selections are
 * passed to SQLite as parameters. A row inserted (a download queued) starts the download service.
 */
public class DownloadProvider extends ContentProvider {
    private static final String DB_NAME = "downloads.db";
    /**
     * onUpgrade does nothing, so raising this version would leave an existing table exactly as it
     * is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "downloads";
    /**
     * These are the codes the matcher returns for the table uri and for a single-row uri; any
     * other uri gets UriMatcher.NO_MATCH.
     */
    private static final int ALL = 1;
    private static final int ONE = 2;

    private UriMatcher mMatcher;
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        String authority = context.getPackageName() + ".THIRDDM";
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "all_downloads", ALL);
        mMatcher.addURI(authority, "all_downloads/#", ONE);
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Each column default matches what DownloadInfo assumes: status starts at 190, the
                // pending status that checkSelf also uses, and total_bytes starts at -1, the
                // unknown size. There are only http_header_0 to http_header_4, so the Reader's
                // header loop stops at the absent http_header_5 and reads at most five headers.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " uri TEXT, title TEXT, description TEXT, metaId TEXT, hint TEXT, _data TEXT,"
                        + " mimetype TEXT, etag TEXT, source TEXT, checksum TEXT, error_msg TEXT, extra_one TEXT,"
                        + " priority INTEGER DEFAULT 0, control INTEGER DEFAULT 0, status INTEGER DEFAULT 190,"
                        + " allowed_network_types INTEGER DEFAULT 0, network_changed INTEGER DEFAULT 0,"
                        + " retry_x INTEGER DEFAULT 0, num_failed INTEGER DEFAULT 0, lastmod INTEGER DEFAULT 0,"
                        + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                        + " http_header_0 TEXT, http_header_1 TEXT, http_header_2 TEXT, http_header_3 TEXT,"
                        + " http_header_4 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Narrows the selection to the row id of a "all_downloads/#" uri; throws on any other uri.
     */
    private String[] whereFor(Uri uri, String selection, String[] selectionArgs, StringBuilder where) {
        int match = mMatcher.match(uri);
        // For example, ".../all_downloads/7" with selection "status=?" and args {"190"} gives
        // "_id=? AND (status=?)" with args {"7","190"}. The id goes first because its placeholder
        // comes first.
        if (match == ONE) {
            where.append("_id=?");
            if (!TextUtils.isEmpty(selection)) {
                where.append(" AND (").append(selection).append(')');
            }
            int count = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[count + 1];
            args[0] = String.valueOf(ContentUris.parseId(uri));
            if (count > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, count);
            }
            return args;
        } else if (match == ALL) {
            if (!TextUtils.isEmpty(selection)) {
                where.append(selection);
            }
            // For the table uri, the selection and args pass through unchanged. An empty selection
            // leaves where empty, and callers turn that into null, which matches every row.
            return selectionArgs;
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        StringBuilder where = new StringBuilder();
        String[] args = whereFor(uri, selection, selectionArgs, where);
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection,
                where.length() == 0 ? null : where.toString(), args, null, null, sortOrder);
        // This lets the cursor hear later notifyChange calls on the same uri.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != ALL) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // SQLiteDatabase.insert reports failure as -1. A failed insert therefore returns null, and
        // it neither notifies observers nor starts the service.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // A queued download starts the download service, which runs the pending rows.
        SystemAdapterUtil.startDownloadService(getContext(), "download queued");
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        String[] args = whereFor(uri, selection, selectionArgs, where);
        int count = mHelper.getWritableDatabase().delete(TABLE, where.length() == 0 ? null : where.toString(), args);
        // Observers are notified only when at least one row was removed.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        String[] args = whereFor(uri, selection, selectionArgs, where);
        // DownloadInfo.writeToDatabase arrives here with the table uri and "_id=?", so it takes
        // the ALL branch, and this count becomes its return value.
        int count = mHelper.getWritableDatabase().update(TABLE, values,
                where.length() == 0 ? null : where.toString(), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
