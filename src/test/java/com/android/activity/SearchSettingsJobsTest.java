package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.media.MediaScannerConnection;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.activity.ImportRecordActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.RecordStorageConfig;

import com.torviria.widget.toolbar.VToolbar;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The list's jobs besides playing: search, settings, about/privacy and import, each from the
 * launcher activity with two recordings in the media store. Each test has its own sandbox (the
 * app's PlaybackManager takes one start per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi")
public class SearchSettingsJobsTest {

    /** The toolbar's search, a name typed: the matching recording shows in the results, the other not. */
    @Test
    @Config(instrumentedPackages = "uisearch.search")
    public void searchShowsOnlyMatchingRecordings() throws Exception {
        Activity list = openList();
        VToolbar toolbar = find(list.getWindow().getDecorView(), VToolbar.class);
        toolbar.getSearchMenuView().performClick();
        idle();
        com.torviria.widget.search.VSearchView search = find(list.getWindow().getDecorView(),
                com.torviria.widget.search.VSearchView.class);
        search.getSearchEdit().setText("Meeting");
        idle();
        layout(list);
        List<String> texts = texts(list.findViewById(2131297843));
        System.out.println("search results: " + texts);
        assertTrue(texts.toString(), texts.contains("Meeting notes"));
        assertFalse(texts.toString(), texts.contains("Record 001"));
    }

    private Activity openList() throws Exception {
        Robolectric.buildContentProvider(MediaStoreDb.class).create(MediaStore.AUTHORITY);
        long now = System.currentTimeMillis() / 1000;
        MediaStoreDb.add(1, "Record 001.m4a", 65_000L, now - 86_400);
        MediaStoreDb.add(2, "Meeting notes.m4a", 3_723_000L, now - 3_600);
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, ReclistActivity.class);
        ActivityController<ReclistActivity> controller = Robolectric.buildActivity(ReclistActivity.class, launch)
                .setup().visible();
        idle();
        layout(controller.get());
        return controller.get();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The device's media store: an SQLite table of the audio files this test puts on storage,
     * queried with the caller's selection and order.
     */
    public static class MediaStoreDb extends ContentProvider {
        static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "duration",
                "date_modified", "date_added", "_size", "mime_type", "relative_path", "is_music"};
        static SQLiteDatabase db;

        static void add(int id, String displayName, long durationMs, long modifiedSeconds) throws Exception {
            File dir = new File(new RecordStorageConfig(RuntimeEnvironment.getApplication()).getRecordFileLocation());
            dir.mkdirs();
            File file = new File(dir, displayName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("_data", file.getAbsolutePath());
            row.put("title", displayName.substring(0, displayName.lastIndexOf('.')));
            row.put("_display_name", displayName);
            row.put("duration", durationMs);
            row.put("date_modified", modifiedSeconds);
            row.put("date_added", modifiedSeconds);
            row.put("_size", file.length());
            row.put("mime_type", "audio/mp4");
            row.put("relative_path", dir.getName() + "/");
            row.put("is_music", 0);
            db.insertOrThrow("audio", null, row);
        }

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
                    + " duration INTEGER, date_modified INTEGER, date_added INTEGER, _size INTEGER, mime_type TEXT,"
                    + " relative_path TEXT, is_music INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            List<String> columns = new ArrayList<>();
            for (String column : projection == null ? COLUMNS : projection) {
                columns.add(java.util.Arrays.asList(COLUMNS).contains(column) ? column : "NULL AS " + column);
            }
            return db.query("audio", columns.toArray(new String[0]), selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = db.insertOrThrow("audio", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return android.content.ContentUris.withAppendedId(uri, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
