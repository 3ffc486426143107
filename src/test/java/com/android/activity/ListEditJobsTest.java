/*
 * Runs the list's edit jobs with Robolectric. Each test adds rows to MediaStoreStandIn, calls
 * open(), long-presses a row, taps a bottom-menu button through clickMenuItem and confirms any
 * VDialog with its positive button. It then advances time with idle and re-measures with layout
 * before checking screen texts, files on disk, media store rows and the trash table. The activity
 * field is the shared state every helper reads: open() sets it, and openTrashWithDeleted swaps it
 * for the TrashActivity. Tests under native graphics mode also save pictures through Screen.draw
 * into target/.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.MediaStoreStandIn;
import app.screen.Screen;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        /**
         * Both overrides happen before super.onCreate(), so anything AppFeature reads during its
         * own start-up already sees the ROM version and the volume.
         */
        @Override
        public void onCreate() {
            // romVersion() is read here, so a subclass changes the reported version just by
            // overriding it.
            org.robolectric.shadows.ShadowSystemProperties.override("ro.vivo.os.version", romVersion());
            android.os.storage.StorageManager storage = getSystemService(android.os.storage.StorageManager.class);
            // A mounted primary volume, flagged as emulated, at the external storage directory,
            // with id "emulated;0".
            Shadows.shadowOf(storage).addStorageVolume(new org.robolectric.shadows.StorageVolumeBuilder("emulated;0",
                    Environment.getExternalStorageDirectory(), "Internal shared storage",
                    android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(true).setIsEmulated(true).build());
            super.onCreate();
        }

        /**
         * The ROM version string reported through ro.vivo.os.version; Rom15Device overrides it.
         */
        protected String romVersion() {
            return "16.0";
        }
    }

    /** The same device on ROM 15, where the list's bottom menu caps its width by the menu's own size. */
    public static class Rom15Device extends Device {
        @Override
        protected String romVersion() {
            return "15.0";
        }
    }

    /**
     * In epoch seconds, taken once when the class initialises. Tests subtract 60 or 120 from it so
     * that rows carry distinct dates.
     */
    private static final long HOUR_AGO = System.currentTimeMillis() / 1000 - 3_600;
    /**
     * Set by open(), replaced by openTrashWithDeleted, and read by every helper below.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before each test body, so every MediaStoreStandIn.add call in the tests goes into
        // the installed store.
        MediaStoreStandIn.install();
    }

    @Test
    @Config(instrumentedPackages = "job.rename")
    public void renameShowsNewNameAndRenamesFile() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, HOUR_AGO);
        open();
        longPressRow("Record 001");
        clickMenuItem(2, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = findEditText(rename.getWindow().getDecorView());
        // The rename field is prefilled with the name minus its .m4a extension.
        assertEquals("Record 001", input.getText().toString());
        input.setText("Interview");
        ((VDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One virtual second, in ten 100 ms steps, lets the rename's posted work run before the
        // checks.
        idle(1000);

        // A fresh measure and layout lets the list rebind its rows, so texts() sees the new title.
        layout();
        assertTrue(String.join("\n", texts()), texts().contains("Interview"));
        assertFalse(texts().contains("Record 001"));
        assertFalse(file.exists());
        assertTrue(new File(file.getParentFile(), "Interview.m4a").exists());
        assertEquals("Interview.m4a", MediaStoreStandIn.rows("_id=1").get(0).get("_display_name"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = "job.renametaken")
    public void renameToTakenNameIsRefusedWithDialogOpen() throws Exception {
        File birds = MediaStoreStandIn.add(1, "Garden birds.m4a", 95_000L, HOUR_AGO);
        File standup = MediaStoreStandIn.add(2, "Team standup.m4a", 1_530_000L, HOUR_AGO - 60);
        open();
        longPressRow("Garden birds");
        clickMenuItem(2, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        findEditText(rename.getWindow().getDecorView()).setText("Team standup");
        ((VDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);

        View window = rename.getWindow().getDecorView();
        app.screen.Screen.draw(window, "target/rename-taken.png");
        // Still attached to its window means the positive button did not dismiss the dialog.
        assertTrue(window.isAttachedToWindow());
        assertNotNull(findText(window, activity.getString(com.android.bbksoundrecorder.R.string.rename_name_exists)));
        assertTrue(birds.exists() && standup.exists());
        assertEquals("Garden birds.m4a", MediaStoreStandIn.rows("_id=1").get(0).get("_display_name"));
    }

    @Test
    @Config(instrumentedPackages = "job.delete")
    public void deleteMovesRecordingToTrash() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, HOUR_AGO);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L, HOUR_AGO);
        open();
        longPressRow("Record 001");
        clickMenuItem(0, "Delete");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((VDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);

        layout();
        // onScreen() is used so texts on pager pages beside the list do not count as still showing
        // the row.
        assertFalse(String.join("\n", onScreen()), onScreen().contains("Record 001"));
        assertTrue(onScreen().contains("Meeting notes"));
        assertFalse(file.exists());
        assertTrue(MediaStoreStandIn.rows("_id=1").isEmpty());
        java.util.List<com.vivo.recordbase.core.bean.TrashBean> trash =
                com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null);
        assertEquals(1, trash.size());
        assertTrue(new File(trash.get(0).getTrashData()).exists());
        assertEquals(file.getAbsolutePath(), trash.get(0).getMediaData());
    }

    @Test
    @Config(instrumentedPackages = "job.share")
    public void shareOffersRecordingToOtherApps() throws Exception {
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, HOUR_AGO);
        MediaStoreStandIn.add(2, "Meeting notes.m4a", 3_723_000L, HOUR_AGO);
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(instrumentedPackages = "job.ticks")
    public void tapsTickAndUntickRowsAndShareBoth() throws Exception {
        MediaStoreStandIn.add(1, "Garden birds.m4a", 95_000L, HOUR_AGO);
        MediaStoreStandIn.add(2, "Team standup.m4a", 1_530_000L, HOUR_AGO - 60);
        open();
        longPressRow("Garden birds");
        tap("Team standup", 0.05f);
        assertTrue(String.join("\n", texts()), texts().contains("2 selected"));
        app.screen.Screen.draw(activity, "target/list-edit-two-ticked.png");
        // the row's text slides aside past its tick box, and the record button leaves the menu's place
        View title = findText(activity.getWindow().getDecorView(), "Garden birds");
        View row = (View) title.getParent();
        // Climbs from the title to its enclosing SlipCheckableListItem, whose edit control is the
        // tick box.
        while (!(row instanceof com.torviria.widget.sideslip.SlipCheckableListItem)) {
            row = (View) row.getParent();
        }
        int[] titleAt = new int[2];
        int[] rowAt = new int[2];
        title.getLocationInWindow(titleAt);
        row.getLocationInWindow(rowAt);
        // For example, a row at window x 0 with a 150 px edit control gives tickEnd 150, so the
        // title must start right of 150.
        int tickEnd = rowAt[0] + ((com.torviria.widget.sideslip.SlipCheckableListItem) row).getEditControl().getWidth();
        assertTrue(titleAt[0] + " <= " + tickEnd, titleAt[0] > tickEnd);
        // getGlobalVisibleRect returns false when no part of the view is visible in the window.
        assertFalse(activity.findViewById(com.android.bbksoundrecorder.R.id.home_record_button)
                .getGlobalVisibleRect(new android.graphics.Rect()));
        tap("Garden birds", 0.5f);
        tap("Team standup", 0.5f);
        assertTrue(String.join("\n", texts()), texts().contains("0 selected"));
        View menu = activity.findViewById(com.android.bbksoundrecorder.R.id.edit_list_menu_bottom);
        assertFalse(findText(menu, "Delete").isEnabled());

        tap("Garden birds", 0.05f);
        tap("Team standup", 0.5f);
        clickMenuItem(1, "Share");
        idle(1000);
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(java.util.Arrays.asList(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1),
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 2)),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(application = Rom15Device.class, instrumentedPackages = "job.rom15")
    public void onRom15MenuItemsAreShownAndTapped() throws Exception {
        File birds = MediaStoreStandIn.add(1, "Garden birds.m4a", 95_000L, HOUR_AGO);
        MediaStoreStandIn.add(2, "Team standup.m4a", 1_530_000L, HOUR_AGO - 60);
        open();
        longPressRow("Garden birds");
        // Lays out the long-pressed state before drawing and measuring bounds, so the menu's items
        // have real positions.
        layout();
        Screen.draw(activity, "target/list-edit-rom15.png");
        View menu = activity.findViewById(com.android.bbksoundrecorder.R.id.edit_list_menu_bottom);
        List<String> seen = Screen.texts(activity.getWindow().getDecorView());
        for (String label : new String[]{"Delete", "Share", "Rename"}) {
            android.graphics.Rect item = Screen.bounds(findText(menu, label));
            assertTrue(label + " " + item + " " + seen, seen.contains(label) && item.width() > 0 && item.left >= 0
                    && item.right <= activity.getWindow().getDecorView().getWidth());
        }

        clickMenuItem(2, "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        findEditText(rename.getWindow().getDecorView()).setText("Interview");
        ((VDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(new File(birds.getParentFile(), "Interview.m4a").exists());

        // Re-laying out after the rename lets the list show "Interview" before the next long press
        // looks it up by that text.
        layout();
        longPressRow("Team standup");
        clickMenuItem(0, "Delete");
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        layout();
        assertEquals(String.join("\n", onScreen()), java.util.Arrays.asList(true, false),
                java.util.Arrays.asList(onScreen().contains("Interview"), onScreen().contains("Team standup")));

        longPressRow("Interview");
        clickMenuItem(1, "Share");
        idle(1000);
        // The renamed row is still media store id 1, so the rename kept the recording's identity.
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), 1),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @Config(instrumentedPackages = "job.deletetwo")
    public void deleteTwoTickedMovesBothToTrash() throws Exception {
        File birds = MediaStoreStandIn.add(1, "Garden birds.m4a", 95_000L, HOUR_AGO);
        File standup = MediaStoreStandIn.add(2, "Team standup.m4a", 1_530_000L, HOUR_AGO - 60);
        MediaStoreStandIn.add(3, "Violin practice.m4a", 610_000L, HOUR_AGO - 120);
        open();
        longPressRow("Team standup");
        tap("Garden birds", 0.5f);
        clickMenuItem(0, "Delete");
        ((VDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);

        layout();
        assertEquals(String.join("\n", onScreen()), java.util.Arrays.asList(false, false, true), java.util.Arrays.asList(
                onScreen().contains("Garden birds"), onScreen().contains("Team standup"), onScreen().contains("Violin practice")));
        assertFalse(birds.exists() || standup.exists());
        assertEquals(2, com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null).size());
    }

    @Test
    @Config(instrumentedPackages = "job.restore")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trashRestoreBringsRecordingBack() throws Exception {
        File file = MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, HOUR_AGO);
        String trashPath = openTrashWithDeleted();
        longPressRow("Record 001");
        clickMenuItem(0, "Restore");
        idle(2000);

        layout();
        assertFalse(String.join("\n", onScreen()), onScreen().contains("Record 001"));
        assertTrue(file + " not back", file.exists());
        assertFalse(new File(trashPath).exists());
        assertTrue(com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance().getAllTrashBean(null).isEmpty());
        assertFalse(MediaStoreStandIn.rows("_data=?", file.getAbsolutePath()).isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "job.purge")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void trashDeleteForGoodRemovesFile() throws Exception {
        MediaStoreStandIn.add(1, "Record 001.m4a", 65_000L, HOUR_AGO);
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
        assertTrue(MediaStoreStandIn.rows(null).isEmpty());
    }

    /**
     * Opens the app, moves its one recording to the trash as the list's delete does, and opens
     * the trash page through the toolbar's menu; checks what the page shows (its title, its row with
     * the date apart from the days left, nothing of the home page: target/trash.png) and gives the
     * file's place in the trash.
     */
    private String openTrashWithDeleted() throws Exception {
        // The recording is deleted with deleteRecorders directly, not through the list's menu, so
        // this helper tests only the trash page. The trash copy's path is read from the first
        // trash entry.
        open();
        assertTrue(com.android.bbksoundrecorder.utils.RecordTrashUtils.deleteRecorders(activity, new int[]{1}, true));
        String trashPath = com.vivo.recordbase.core.data.db.TrashSqliteHelper.getInstance()
                .getAllTrashBean(null).get(0).getTrashData();
        com.torviria.widget.toolbar.VToolbar toolbar = activity.findViewById(com.android.bbksoundrecorder.R.id.orginui_vcommonlayout_toptargetview_vtoobar);
        idle(1000);
        layout();
        Screen.tap(activity, toolbar.getPopupView());
        idle(500);
        android.widget.ListPopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        int trashRow = -1;
        // Looks for the popup row whose title equals the string fetched with that id. The loop has
        // no break, so the last match wins, and trashRow stays -1 if none matches.
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            if (activity.getString(2131690256).equals(String.valueOf(
                    ((com.torviria.widget.popup.PopupMenuItem) popup.getListView().getAdapter().getItem(i)).getTitle()))) {
                trashRow = i;
            }
        }
        popup.performItemClick(trashRow);
        idle(500);
        // Robolectric records started activities instead of launching them, so the test builds
        // TrashActivity itself from the recorded intent and makes it the current activity.
        Intent trash = Shadows.shadowOf(activity).getNextStartedActivity();
        activity = Robolectric.buildActivity(com.android.bbksoundrecorder.activity.TrashActivity.class, trash)
                .setup().visible().get();
        idle(1500);
        layout();
        Screen.draw(activity, "target/trash.png");
        List<String> seen = Screen.texts(activity.getWindow().getDecorView());
        System.out.println("trash: " + seen);
        assertTrue(seen.toString(), seen.contains(activity.getString(com.android.bbksoundrecorder.R.string.recently_deleted)));
        assertFalse(seen.toString(), seen.contains(activity.getString(com.android.bbksoundrecorder.R.string.home_record_button_text_app_ui)));
        View row = findText(activity.getWindow().getDecorView(), "Record 001");
        // Climbs to the list item, so the date view and the days-left text are searched within
        // that one row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        android.graphics.Rect date = Screen.bounds(row.findViewById(com.android.bbksoundrecorder.R.id.item_data_tv));
        View daysLeft = findText(row, "Deleted after 30 days");
        assertNotNull(seen.toString(), daysLeft);
        android.graphics.Rect left = Screen.bounds(daysLeft);
        // The days-left text must start at least 12 px to the right of where the date ends.
        assertTrue(date + " " + left, left.left - date.right >= 12);
        return trashPath;
    }

    /**
     * Launches ReclistActivity as the launcher would. The launch-permission preference is set
     * before building, and one virtual second lets the list load.
     */
    private void open() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        activity = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        idle(1000);
    }

    private void idle(long millis) throws Exception {
        // Advances the main looper's clock in 100 ms steps, with 20 ms of real sleep per step for
        // background threads. idle(1000) makes ten steps, and a value not divisible by 100 rounds
        // up: idle(150) advances 200 ms.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A finger's tap on the row holding the text, this far across it (its start holds the tick box). */
    private void tap(String name, float across) throws Exception {
        DetailPageJobsTest.tapRow((androidx.fragment.app.FragmentActivity) activity, name, across);
        // 600 ms of virtual time lets the tick or open triggered by the tap settle.
        idle(600);
    }

    /** Long-presses the shown list row holding the text, as a finger held on it. */
    private void longPressRow(String name) throws Exception {
        View text = findText(activity.getWindow().getDecorView(), name);
        assertNotNull(String.join("\n", texts()), text);
        View row = text;
        // The long press goes to the RecyclerView's direct child, the row itself. performLongClick
        // must report that it was handled, and 1500 ms lets edit mode come up.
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
        // The menu's buttons sit in a RecyclerView, which only has view holders for laid-out
        // positions. So it scrolls to the position and lays out again before looking up the
        // holder, which would otherwise be null.
        items.scrollToPosition(order);
        layout();
        View item = items.findViewHolderForAdapterPosition(order).itemView;
        assertNotNull(title, findText(item, title));
        // The tap goes to the first view in the item, depth-first, with a click listener, which
        // must have a non-zero size to be tappable.
        View clickable = findClickable(item);
        assertTrue(title + " " + Screen.bounds(clickable), clickable.getWidth() > 0 && clickable.getHeight() > 0);
        // the menu drops a tap within a real second of its last (BaseListFragment.onMenuItemIdClick)
        Screen.tapGuarded(activity, clickable);
        idle(500);
    }

    private void layout() {
        View root = activity.getWindow().getDecorView();
        // 1233 × 2673 px matches the w411dp-h891dp qualifier at xxhdpi's 3× density (411 × 3 and
        // 891 × 3).
        root.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1233, 2673);
    }

    /**
     * Collects every shown, non-blank text, trimmed, including texts on pager pages off the
     * screen.
     */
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

    /**
     * An exact match after trimming; views that are not shown, and everything under them, are
     * skipped.
     */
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

    /**
     * Returns the first EditText depth-first, with no visibility check.
     */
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

    /**
     * Returns the first RecyclerView depth-first, which may be the given view itself.
     */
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
        // A view not shown, or in on-screen mode one with no visible part in the window, is
        // skipped along with its whole subtree.
        if (!view.isShown() || (onScreenOnly && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null or whitespace-only texts are left out, so blank labels never appear in the
            // lists.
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
}
