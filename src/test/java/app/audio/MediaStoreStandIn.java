package app.audio;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tests' stand-in for the device's media store: its rows in an in-memory SQLite table, fresh
 * for each test's application, so queries take any selection, sort order and the "N offset M"
 * limit the list pages by, and an item uri names its row. Inserts add a row under a new id (ids
 * are not reused), updates and deletes change the rows selected, and each change is told under
 * the uri and the external audio collection. As the media store does, a new name or folder moves
 * the file, and a recording the media scanner was given (or one in a folder it was given) gets a
 * row (its name, folder, date and size, no length) when next queried.
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "title", "_display_name", "duration",
            "date_modified", "date_added", "_size", "mime_type", "relative_path", "is_music");
    private static SQLiteDatabase db;
    private static Object dbApp;

    /** Puts the stand-in on the device under the media store's authority. */
    public static void install() {
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Gives the device its primary shared storage volume at dir, as a device has one: the app puts
     * its recordings folder on it (without one it takes the machine's root).
     */
    public static File primaryVolume(File dir) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(
                android.os.storage.StorageManager.class)).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder(
                "emulated;0", dir, "Internal shared storage", android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        return dir;
    }

    private static synchronized SQLiteDatabase db() {
        if (dbApp != RuntimeEnvironment.getApplication()) {
            dbApp = RuntimeEnvironment.getApplication();
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, duration INTEGER, date_modified INTEGER, date_added INTEGER,"
                    + " _size INTEGER, mime_type TEXT, relative_path TEXT, is_music INTEGER)");
        }
        return db;
    }

    /** The folder the app records into on the device's primary storage (its export_save_dir_s). */
    public static File recordings() {
        return new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(com.vivo.recordbase.R.string.export_save_dir_s));
    }

    /** A 1 KB recording of the given name in the app's recordings folder, and its row. */
    public static File add(int id, String displayName, long durationMs, long modifiedSeconds) throws Exception {
        File file = new File(recordings(), displayName);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1024]);
        add(id, file, durationMs, modifiedSeconds);
        return file;
    }

    /** The row of a recording on storage (a WAV by its name, else MPEG-4 audio). */
    public static void add(int id, File file, long durationMs, long modifiedSeconds) {
        ContentValues row = row(file, durationMs, modifiedSeconds);
        row.put("_id", id);
        db().insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** What the media store knows of a recording on storage. */
    private static ContentValues row(File file, long durationMs, long modifiedSeconds) {
        String name = file.getName();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("_display_name", name);
        row.put("duration", durationMs);
        row.put("date_modified", modifiedSeconds);
        row.put("date_added", modifiedSeconds);
        row.put("_size", file.length());
        row.put("mime_type", name.endsWith(".wav") ? "audio/x-wav" : "audio/mp4");
        row.put("relative_path", Environment.getExternalStorageDirectory().toURI()
                .relativize(file.getParentFile().toURI()).getPath());
        row.put("is_music", 0);
        return row;
    }

    /** The rows the selection names (all rows without one), by id. */
    public static List<ContentValues> rows(String selection, String... args) {
        List<ContentValues> rows = new ArrayList<>();
        try (Cursor cursor = db().query("files", null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A row for each recording the media scanner was given that has none. */
    private static synchronized void scan() {
        for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
            File[] files = new File(path).isDirectory() ? new File(path).listFiles() : new File[]{new File(path)};
            for (File file : files) {
                if (file.getName().endsWith(".m4a") && file.isFile() && rows("_data=?", file.getAbsolutePath()).isEmpty()) {
                    db().insert("files", null, row(file, 0, file.lastModified() / 1000));
                }
            }
        }
    }

    /** The values of the table's columns (the others left out). */
    private static ContentValues known(ContentValues values) {
        ContentValues known = new ContentValues(values);
        known.keySet().retainAll(COLUMNS);
        return known;
    }

    /** The selection, narrowed to the row an item uri names. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Pages as the media store does, by the "N offset M" limit the query gives. */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancel) {
        Bundle args = queryArgs == null ? Bundle.EMPTY : queryArgs;
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        String[] parts = limit == null ? null : limit.split(" offset ");
        return select(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER),
                parts == null ? null : (parts.length > 1 ? parts[1].trim() : "0") + "," + parts[0].trim());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return select(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    private static Cursor select(Uri uri, String[] projection, String selection, String[] args, String sortOrder,
            String limit) {
        scan();
        String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection.clone();
        for (int i = 0; i < columns.length; i++) {
            columns[i] = COLUMNS.contains(columns[i]) || !columns[i].matches("\\w+") ? columns[i] : "NULL AS " + columns[i];
        }
        return db().query("files", columns, where(uri, selection), args, null, null, sortOrder, limit);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** As the media store does, a change on a volume is told under the external collection too. */
    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        if (!uri.toString().startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString())) {
            getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insertOrThrow("files", null, known(values));
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete("files", where(uri, selection), selectionArgs);
        changed(uri);
        return count;
    }

    /** As the media store does, a new name or folder moves the file and its path follows. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> changed = rows(where(uri, selection), selectionArgs);
        for (ContentValues row : changed) {
            row.putAll(values);
            if (values.containsKey("_display_name") || values.containsKey("relative_path")) {
                File moved = new File(new File(Environment.getExternalStorageDirectory(),
                        row.getAsString("relative_path")), row.getAsString("_display_name"));
                if (new File(row.getAsString("_data")).renameTo(moved)) {
                    row.put("_data", moved.getAbsolutePath());
                }
            }
            db().update("files", known(row), "_id=?", new String[]{row.getAsString("_id")});
        }
        changed(uri);
        return changed.size();
    }
}
