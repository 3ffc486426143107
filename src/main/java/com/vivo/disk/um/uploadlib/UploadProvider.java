/*
 * Content provider over one SQLite database with an uploads table and a request-headers table.
 * UriMatcher codes pick the branch; whereFor turns a uri plus the caller's selection into a
 * parameterised WHERE clause for query, update and delete. insert strips header values out of the
 * row and writes row and headers in one transaction; delete removes the headers of matched rows
 * before the rows. Each write that changes rows notifies observers of the given uri.
 */
package com.vivo.disk.um.uploadlib;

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

import com.vivo.disk.um.uploadlib.util.SystemAdapterUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the uploads table behind Uploads.Impl.CONTENT_URI (authority "<package>.THIRDUM"):
 * "all_uploads" for the table, "all_uploads/#" for one row and "all_uploads/#/headers" for the
 * request headers of one upload. Inserted values named http_header_0, http_header_1 … ("name:
 * value") go to the request_headers table. Values and selections are passed to SQLite as
 * parameters. A row inserted (an upload queued) starts the upload service.
 */
public class UploadProvider extends ContentProvider {
    private static final String DB_NAME = "uploads.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "uploads";
    private static final int ALL = 1;
    private static final int ONE = 2;
    /**
     * UriMatcher codes; any unmatched uri gives NO_MATCH (-1), which is none of these.
     */
    private static final int HEADERS = 3;

    private UriMatcher mMatcher;
    /**
     * The database is opened on the first getReadableDatabase or getWritableDatabase call, so the
     * schema below is created then, not in onCreate.
     */
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // The authority carries the installed package name, so each host app gets its own provider
        // uri.
        String authority = context.getPackageName() + ".THIRDUM";
        mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mMatcher.addURI(authority, "all_uploads", ALL);
        mMatcher.addURI(authority, "all_uploads/#", ONE);
        mMatcher.addURI(authority, "all_uploads/#/" + Uploads.RequestHeaders.URI_SEGMENT, HEADERS);
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Columns not given on insert take these defaults, for example status 190 and
                // total_bytes -1.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " file_name TEXT, title TEXT, description TEXT, mimetype TEXT, meta_id TEXT,"
                        + " remote_path TEXT, preUploadUrl TEXT, pre_upload_data TEXT, pre_upload_req_data TEXT,"
                        + " thumb_path TEXT, zone_data TEXT, checksum TEXT, etag TEXT, error_msg TEXT,"
                        + " source TEXT, relateFlag TEXT, upload_account TEXT, useragent TEXT, referer TEXT,"
                        + " notificationextras TEXT, uploadStartTime TEXT, uploadEndTime TEXT,"
                        + " upload_type INTEGER DEFAULT 0, zone_size INTEGER DEFAULT 0,"
                        + " file_date_modified INTEGER DEFAULT 0, visibility INTEGER DEFAULT 0,"
                        + " status INTEGER DEFAULT 190, stage INTEGER DEFAULT 0, retry_x INTEGER DEFAULT 0,"
                        + " total_bytes INTEGER DEFAULT -1, current_bytes INTEGER DEFAULT 0,"
                        + " current_speed INTEGER DEFAULT 0, complete_threads INTEGER DEFAULT 0,"
                        + " num_failed INTEGER DEFAULT 0, lastmod INTEGER DEFAULT 0,"
                        + " complete_notification_shown INTEGER DEFAULT 0, network_changed INTEGER DEFAULT 0,"
                        + " control INTEGER DEFAULT 0, last_network INTEGER DEFAULT 0, priority INTEGER DEFAULT 0,"
                        + " allowed_network_types INTEGER DEFAULT 0, ignore_https_verify INTEGER DEFAULT 0)");
                // Headers point to their upload only by id, with no foreign key, so delete()
                // removes them itself.
                db.execSQL("CREATE TABLE " + Uploads.RequestHeaders.HEADERS_DB_TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Uploads.RequestHeaders.COLUMN_DOWNLOAD_ID + " INTEGER NOT NULL, "
                        + Uploads.RequestHeaders.COLUMN_HEADER + " TEXT NOT NULL, "
                        + Uploads.RequestHeaders.COLUMN_VALUE + " TEXT NOT NULL)");
            }

            // onUpgrade does nothing, so raising DB_VERSION alone leaves the tables as they are.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Narrows the selection to the row id of a "all_uploads/#" uri; throws on any other uri.
     */
    private String[] whereFor(Uri uri, String selection, String[] selectionArgs, StringBuilder where) {
        // Example: "all_uploads/7" with selection "status=?" and args ["190"] gives "_id=? AND
        // (status=?)" and args ["7", "190"]; the id goes first because its placeholder comes
        // first.
        int match = mMatcher.match(uri);
        if (match == ONE) {
            where.append("_id=?");
            if (!TextUtils.isEmpty(selection)) {
                where.append(" AND (").append(selection).append(')');
            }
            int count = selectionArgs == null ? 0 : selectionArgs.length;
            String[] args = new String[count + 1];
            // parseId reads the last path segment, the "#" of the pattern.
            args[0] = String.valueOf(ContentUris.parseId(uri));
            if (count > 0) {
                System.arraycopy(selectionArgs, 0, args, 1, count);
            }
            return args;
        } else if (match == ALL) {
            if (!TextUtils.isEmpty(selection)) {
                where.append(selection);
            }
            // For the whole table the args go through unchanged, possibly null; an empty selection
            // leaves where empty, meaning every row.
            return selectionArgs;
        }
        // The headers uri also lands here, so headers can be queried but not updated or deleted
        // through this provider.
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mMatcher.match(uri) == HEADERS) {
            // This branch ignores the projection, selection and sort order; path segment 1 is the
            // upload id in "all_uploads/#/headers". No notification uri is set on this cursor.
            return mHelper.getReadableDatabase().query(Uploads.RequestHeaders.HEADERS_DB_TABLE,
                    new String[]{Uploads.RequestHeaders.COLUMN_HEADER, Uploads.RequestHeaders.COLUMN_VALUE},
                    Uploads.RequestHeaders.COLUMN_DOWNLOAD_ID + "=?",
                    new String[]{uri.getPathSegments().get(1)}, null, null, null);
        }
        StringBuilder where = new StringBuilder();
        String[] args = whereFor(uri, selection, selectionArgs, where);
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection,
                where.length() == 0 ? null : where.toString(), args, null, null, sortOrder);
        // Ties the cursor to the uri so notifyChange on it tells the cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given for any uri.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mMatcher.match(uri) != ALL) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        // A copy, so stripping header keys leaves the caller's values untouched and the loop can
        // iterate values while removing from row.
        ContentValues row = new ContentValues(values);
        List<String> headers = new ArrayList<>();
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (entry.getKey().startsWith(Uploads.RequestHeaders.INSERT_KEY_PREFIX)) {
                row.remove(entry.getKey());
                // A header key with a null value is dropped.
                if (entry.getValue() != null) {
                    headers.add(entry.getValue().toString());
                }
            }
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long id;
        db.beginTransaction();
        try {
            // insert returns -1 on failure; headers are written only for a real id, and the
            // transaction is committed either way.
            id = db.insert(TABLE, null, row);
            if (id >= 0) {
                insertHeaders(db, id, headers);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // A failed insert returns null without notifying or starting the service.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // A queued upload starts the upload service, which runs the pending rows.
        SystemAdapterUtil.startUploadService(getContext(), "upload queued");
        return ContentUris.withAppendedId(uri, id);
    }

    /** Each header is stored as "name: value"; one without a colon is skipped. */
    private void insertHeaders(SQLiteDatabase db, long uploadId, List<String> headers) {
        for (String header : headers) {
            // Split at the first colon: "X-Token: a:b" stores name "X-Token" and value "a:b".
            int colon = header.indexOf(':');
            if (colon < 0) {
                continue;
            }
            ContentValues rowValues = new ContentValues();
            rowValues.put(Uploads.RequestHeaders.COLUMN_DOWNLOAD_ID, uploadId);
            rowValues.put(Uploads.RequestHeaders.COLUMN_HEADER, header.substring(0, colon).trim());
            rowValues.put(Uploads.RequestHeaders.COLUMN_VALUE, header.substring(colon + 1).trim());
            // The result of each header insert is not checked; the row insert decides the outcome.
            db.insert(Uploads.RequestHeaders.HEADERS_DB_TABLE, null, rowValues);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        // Row delete and header delete use the same where, so the headers removed belong to the
        // rows removed.
        String[] args = whereFor(uri, selection, selectionArgs, where);
        String whereText = where.length() == 0 ? null : where.toString();
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        // One transaction: headers and rows are removed together or not at all.
        db.beginTransaction();
        try {
            Cursor cursor = db.query(TABLE, new String[]{"_id"}, whereText, args, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    db.delete(Uploads.RequestHeaders.HEADERS_DB_TABLE,
                            Uploads.RequestHeaders.COLUMN_DOWNLOAD_ID + "=?",
                            new String[]{String.valueOf(cursor.getLong(0))});
                }
            } finally {
                cursor.close();
            }
            count = db.delete(TABLE, whereText, args);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Nothing deleted means no notification.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        StringBuilder where = new StringBuilder();
        String[] args = whereFor(uri, selection, selectionArgs, where);
        // Not in a transaction and no header keys are stripped; the headers table is not touched
        // by update.
        int count = mHelper.getWritableDatabase().update(TABLE, values,
                where.length() == 0 ? null : where.toString(), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
