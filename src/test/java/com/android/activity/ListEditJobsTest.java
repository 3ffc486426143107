package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.dialog.VDialog;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The recordings list's edit jobs, from the launcher as a person does them: a long press puts the
 * list in edit mode with the row ticked, the bottom menu's buttons share, rename or delete it, and on the
 * trash page restore it or delete it for good. Each job opens the app once in a fresh process (its
 * own sandbox: AppFeature starts process-wide parts only once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", application = ListEditJobsTest.Device.class)
public class ListEditJobsTest {

    /**
     * The app on a device that reports its ROM version (ro.vivo.os.version, 16 as the widget
     * library assumes when none is set) and its primary shared storage volume, both set before the
     * app starts. From ROM 5 on, the list's edit mode takes ticked rows through the list
     * animator's selection callback; renames address the media store through the file's volume.
     */
    public static class Device extends com.android.bbksoundrecorder.AppFeature {
        @Override
        public void onCreate() {
            org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.os.version", "16.0");
            android.os.storage.StorageManager storage = getSystemService(android.os.storage.StorageManager.class);
            Shadows.shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("emulated;0",
                    Environment.getExternalStorageDirectory(), "Internal shared storage",
                    android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(true).setIsEmulated(true).build());
            super.onCreate();
        }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MediaStoreStandIn.rows.clear();
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
    }

    @Test
    @Config(instrumentedPackages = "job.rename")
    public void renameShowsNewNameAndRenamesFile() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L);
        open();
        longPressRow("Record 001");
        clickMenuItem(2, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = findEditText(rename.getWindow().getDecorView());
        assertEquals("Record 001", input.getText().toString());
        input.setText("Interview");
        ((VDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);

        layout();
        assertTrue(String.join("\n", texts()), texts().contains("Interview"));
        assertFalse(texts().contains("Record 001"));
        assertFalse(file.exists());
        assertTrue(new File(file.getParentFile(), "Interview.m4a").exists());
        assertEquals("Interview.m4a", MediaStoreStandIn.rows.get(1).get("_display_name"));
    }

    @Test
    @Config(instrumentedPackages = "job.delete")
    public void deleteMovesRecordingToTrash() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L);
        open();
        longPressRow("Record 001");
        clickMenuItem(0, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((VDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);

        layout();
        assertFalse(String.join("\n", onScreen()), onScreen().contains("Record 001"));
        assertTrue(onScreen().contains("Meeting notes"));
        assertFalse(file.exists());
        assertFalse(MediaStoreStandIn.rows.containsKey(1));
        java.util.List<com.vivo.recordbase.core.bean.TrashBean> trash =
                com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null);
        assertEquals(1, trash.size());
        assertTrue(new File(trash.get(0).getTrashData()).exists());
        assertEquals(file.getAbsolutePath(), trash.get(0).getMediaData());
    }

    @Test
    @Config(instrumentedPackages = "job.share")
    public void shareOffersRecordingToOtherApps() throws Exception {
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L);
        open();
        longPressRow("Meeting notes");
        clickMenuItem(1, "Share");
        idle(1000);

        Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 2),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Meeting notes", send.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    @Config(instrumentedPackages = "job.restore")
    public void trashRestoreBringsRecordingBack() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L);
        String trashPath = openTrashWithDeleted();
        longPressRow("Record 001");
        clickMenuItem(0, "Restore");
        idle(2000);

        layout();
        assertFalse(String.join("\n", onScreen()), onScreen().contains("Record 001"));
        File restored = new File(app.storage.RecordStorageConfig.getInstance(activity).getRecordLocation(),
                file.getName());
        assertTrue(restored.exists());
        assertFalse(new File(trashPath).exists());
        assertTrue(com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null).isEmpty());
        assertTrue(MediaStoreStandIn.rows.values().stream()
                .anyMatch(row -> restored.getAbsolutePath().equals(row.get("_data"))));
    }

    @Test
    @Config(instrumentedPackages = "job.purge")
    public void trashDeleteForGoodRemovesFile() throws Exception {
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L);
        String trashPath = openTrashWithDeleted();
        longPressRow("Record 001");
        clickMenuItem(1, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((VDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);

        layout();
        assertFalse(String.join("\n", onScreen()), onScreen().contains("Record 001"));
        assertFalse(new File(trashPath).exists());
        assertTrue(com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null).isEmpty());
        assertTrue(MediaStoreStandIn.rows.isEmpty());
    }

    /**
     * Opens the app, moves its one recording to the trash as the list's delete does, and opens
     * the trash page as the toolbar's menu does; gives the file's place in the trash.
     */
    private String openTrashWithDeleted() throws Exception {
        open();
        assertTrue(com.android.bbksoundrecorder.utils.RecordTrashUtils.deleteRecorders(activity, new int[]{1}, true));
        String trashPath = com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance()
                .getAllTrashBean(null).get(0).getTrashData();
        Intent trash = new Intent(activity, com.android.bbksoundrecorder.activity.TrashActivity.class)
                .putExtra("pageState", 201);
        activity = Robolectric.buildActivity(com.android.bbksoundrecorder.activity.TrashActivity.class, trash)
                .setup().visible().get();
        idle(1500);
        return trashPath;
    }

    private void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        activity = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        idle(1000);
    }

    private void idle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Long-presses the shown list row holding the text, as a finger held on it. */
    private void longPressRow(String name) throws Exception {
        View text = findText(activity.getWindow().getDecorView(), name);
        assertNotNull(String.join("\n", texts()), text);
        View row = text;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performLongClick());
        idle(1500);
    }

    /**
     * Taps the edit menu's button of the given order (0 delete, 1 share, 2 rename; on the trash page 0
     * restore, 1 delete for good), scrolling the menu's row to it first; it is labelled with the title.
     */
    private void clickMenuItem(int order, String title) throws Exception {
        com.torviria.widget.vlinearmenu.VLinearMenuView menu = activity.getWindow().getDecorView()
                .findViewById(com.android.bbksoundrecorder.R.id.edit_list_menu_bottom);
        assertNotNull(menu);
        layout();
        RecyclerView items = findRecycler(menu);
        items.scrollToPosition(order);
        layout();
        View item = items.findViewHolderForAdapterPosition(order).itemView;
        assertNotNull(title, findText(item, title));
        View clickable = findClickable(item);
        assertTrue(clickable.performClick());
        idle(500);
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
    }

    private List<String> texts() {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out, false);
        return out;
    }

    /** The texts within the screen (not on the pager's pages beside it). */
    private List<String> onScreen() {
        List<String> out = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out, true);
        return out;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, List<String> out, boolean onScreenOnly) {
        if (!view.isShown() || (onScreenOnly && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out, onScreenOnly);
            }
        }
    }

    /**
     * The device's media store for the audio files the test puts on storage: queries give the
     * asked columns of the rows an `_id` selection names (all rows without one), updates and
     * deletes change the rows so named, inserts add a row under a new id.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        static final Map<Integer, Map<String, Object>> rows = new LinkedHashMap<>();
        static final String[] COLUMNS = {"_id", "_data", "title", "_display_name", "duration",
                "date_modified", "date_added", "_size", "mime_type", "relative_path", "is_music"};

        static File add(int id, String displayName, long durationMs) throws Exception {
            File dir = new File(Environment.getExternalStorageDirectory(), "Recordings/Record");
            dir.mkdirs();
            File file = new File(dir, displayName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[1024]);
            }
            long seconds = System.currentTimeMillis() / 1000 - 3_600;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("_id", id);
            row.put("_data", file.getAbsolutePath());
            row.put("title", displayName.substring(0, displayName.lastIndexOf('.')));
            row.put("_display_name", displayName);
            row.put("duration", durationMs);
            row.put("date_modified", seconds);
            row.put("date_added", seconds);
            row.put("_size", file.length());
            row.put("mime_type", "audio/mp4");
            row.put("relative_path", "Recordings/Record/");
            row.put("is_music", 0);
            rows.put(id, row);
            return file;
        }

        /** The ids a uri or an `_id` selection names, or null for every row. */
        private static List<Integer> ids(Uri uri, String selection, String[] args) {
            List<Integer> ids = new ArrayList<>();
            try {
                ids.add((int) ContentUris.parseId(uri));
                return ids;
            } catch (RuntimeException notAnItemUri) {
                // a collection uri: the selection names the rows
            }
            if (selection == null) {
                return null;
            }
            Matcher in = Pattern.compile("_id\\s+IN\\s*\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE).matcher(selection);
            Matcher eq = Pattern.compile("_id\\s*=\\s*(\\?|\\d+)").matcher(selection);
            if (in.find()) {
                for (String id : in.group(1).split(",")) {
                    if (!id.trim().isEmpty()) {
                        ids.add(Integer.parseInt(id.trim()));
                    }
                }
            } else if (eq.find()) {
                ids.add(Integer.parseInt("?".equals(eq.group(1)) ? args[0] : eq.group(1)));
            } else {
                return null;
            }
            return ids;
        }

        private static List<Map<String, Object>> matching(Uri uri, String selection, String[] args) {
            List<Integer> ids = ids(uri, selection, args);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> row : rows.values()) {
                if (ids == null || ids.contains((Integer) row.get("_id"))) {
                    out.add(row);
                }
            }
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Pages as the media store does, by the "N offset M" limit the query gives. */
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancel) {
            String limit = queryArgs == null ? null : queryArgs.getString("android:query-arg-sql-limit");
            if (limit == null) {
                return super.query(uri, projection, queryArgs, cancel);
            }
            String[] parts = limit.split(" offset ");
            int offset = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            List<Map<String, Object>> rows = matching(uri, queryArgs.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                    queryArgs.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS));
            return cursor(projection, rows.subList(Math.min(offset, rows.size()),
                    (int) Math.min(rows.size(), (long) offset + Integer.parseInt(parts[0].trim()))));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return cursor(projection, matching(uri, selection, selectionArgs));
        }

        private static Cursor cursor(String[] projection, List<Map<String, Object>> rows) {
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp4";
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
            int id = rows.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("_id", id);
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
            rows.put(id, row);
            changed(uri);
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            List<Map<String, Object>> gone = matching(uri, selection, selectionArgs);
            gone.forEach(row -> rows.remove((Integer) row.get("_id")));
            changed(uri);
            return gone.size();
        }

        /** As the media store does, a new name or folder moves the file and its path follows. */
        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            List<Map<String, Object>> changed = matching(uri, selection, selectionArgs);
            for (Map<String, Object> row : changed) {
                for (String key : values.keySet()) {
                    row.put(key, values.get(key));
                }
                if (values.containsKey("_display_name") || values.containsKey("relative_path")) {
                    File moved = new File(new File(Environment.getExternalStorageDirectory(),
                            (String) row.get("relative_path")), (String) row.get("_display_name"));
                    if (new File((String) row.get("_data")).renameTo(moved)) {
                        row.put("_data", moved.getAbsolutePath());
                    }
                }
            }
            changed(uri);
            return changed.size();
        }
    }
}
