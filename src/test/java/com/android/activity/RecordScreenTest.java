/*
 * Records once from the list screen end to end under Robolectric. Setup grants permissions,
 * registers a mounted primary volume with free-space stats, installs MediaStoreStandIn, starts a
 * tone, and binds RecordService so the list activity's bind reaches that in-process instance. The
 * test then taps controls by id and, after each tap, polls RecordManager's status until it reaches
 * the value the next step expects. Along the way it draws the screen to PNG files and checks
 * control placement. At the end it reads back the media-store row, the saved file, its mark and
 * the list's texts. Every helper pumps the main looper, since taps and service callbacks take
 * effect only when its queued messages run.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.bbksoundrecorder.R;
import com.vivo.record.record.RecordService;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import app.screen.Screen;
import recorder.RecordManager;

import app.audio.MediaStoreStandIn;

/**
 * Runs on API 35 with a 411×891 dp xxhdpi screen, and registers DeviceMediaRecorder as a shadow
 * class. NATIVE graphics mode makes drawing produce real pixels for the PNG files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity",
        shadows = DeviceMediaRecorder.class)
public class RecordScreenTest {

    /**
     * Jobs (issues 6, 7, 24): the list's record button opens the record screen, which starts
     * recording; its record button pauses and resumes, its mark button adds a mark (listed on the
     * screen), its done button stops, each tapped where the screen shows it (target/record.png,
     * record-paused.png). The recording is saved under its generated name, holds what the microphone
     * heard, is entered into the media store with its mark, and the list shows it.
     */
    @Test
    public void recordFromTheListScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the recording, storage and phone-state permissions on the application's shadow,
        // so every later step runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        // The new external dir becomes a mounted primary volume. StatFs for "/" reports 1,000,000
        // total blocks with 500,000 free and available, so the recorder sees free space to write
        // into.
        File storage = ShadowEnvironment.addExternalDir("external");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        // The tone started here is what the saved file is later judged by: its peak must exceed
        // 9000 and its pitch must be 440 Hz within 5.
        Tone.play440();
        // Any intent equal to bindRecord now binds to this service's own binder, so the app's
        // bindService connects to the instance created here.
        RecordService recordService = Robolectric.setupService(RecordService.class);
        Intent bindRecord = new Intent(app, RecordService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindRecord,
                new ComponentName(app, RecordService.class), recordService.onBind(bindRecord));

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        ReclistActivity activity = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        idle();
        click(activity, 2131297208);
        RecordManager manager = RecordManager.getInstance(app);
        // Recording has to be under way before the record screen is drawn and checked.
        waitFor(() -> manager.getRecordStatus() == 2);
        // The listen pauses between taps give the recording time to take in the tone before the
        // next control changes its state.
        Tone.listen(1200);
        idle();
        Screen.draw(activity, "target/record.png");
        checkControls(activity, "target/record.png");
        // The mark is tapped while recording runs, and only then is the record control tapped to
        // pause. The paused screen must therefore list "Mark 1".
        click(activity, R.id.sdk_mark_control);
        Tone.listen(600);
        click(activity, R.id.sdk_record_control);
        waitFor(() -> manager.getRecordStatus() == 4);
        idle();
        Screen.draw(activity, "target/record-paused.png");
        checkControls(activity, "target/record-paused.png");
        List<String> shown = Screen.texts(activity.getWindow().getDecorView());
        assertTrue("the record screen's mark list " + shown, shown.contains("Mark 1"));
        Tone.listen(600);
        click(activity, R.id.sdk_record_control);
        waitFor(() -> manager.getRecordStatus() == 2);
        Tone.listen(1100);
        click(activity, R.id.sdk_done_or_filelist);
        // Waits for both a media-store row and the status returning to 0, so the file and its row
        // are complete before anything reads them.
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty() && manager.getRecordStatus() == 0);
        idle();

        ContentValues row = MediaStoreStandIn.rows(null).get(0);
        File saved = new File(row.getAsString(MediaStore.Audio.Media.DATA));
        String title = row.getAsString(MediaStore.Audio.Media.TITLE);
        // The file is named from the row's title, e.g. title "X" requires "X.m4a".
        assertEquals(title + ".m4a", saved.getName());
        byte[] sound = Files.readAllBytes(saved.toPath());
        assertTrue("peak " + Tone.peak(sound, 0), Tone.peak(sound, 0) > 9_000);
        assertEquals(440, Tone.hertz(sound, 0), 5);
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(1, 0);
        assertEquals(1, marks.size());
        assertEquals("Mark 1", marks.get(0).getMarkName());
        List<String> texts = new ArrayList<>();
        // collectTexts is used here instead of Screen.texts; it keeps blank texts too, which does
        // not affect the contains check.
        collectTexts(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(title));
    }

    /**
     * Walks the tree depth first and adds the trimmed text of each shown TextView, blanks
     * included. Children of a hidden group are still visited, but none pass isShown because it
     * checks every ancestor.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * What the record screen shows: the timer above the wave's ruler, not over it, and the record,
     * mark and done buttons side by side in the screen's lowest fifth, each whole on the screen.
     */
    private static void checkControls(ReclistActivity activity, String png) {
        View root = activity.getWindow().getDecorView();
        Rect timer = Screen.bounds(activity.findViewById(R.id.record_time_show));
        Rect wave = Screen.bounds(activity.findViewById(R.id.record_wave1));
        // The timer must have height and end at or above the wave's top. For example, a timer
        // spanning 300..420 passes against a wave starting at 420.
        assertTrue(png + " timer " + timer + " wave " + wave, timer.height() > 0 && timer.bottom <= wave.top);
        Rect screen = new Rect(0, 0, root.getWidth(), root.getHeight());
        List<Rect> controls = new ArrayList<>();
        for (int id : new int[]{R.id.sdk_mark_control, R.id.sdk_record_control, R.id.sdk_done_or_filelist}) {
            View view = activity.findViewById(id);
            Rect at = Screen.bounds(view);
            String where = png + " " + activity.getResources().getResourceEntryName(id) + " at " + at;
            // Each button must be shown, be wider than 100 px, fit inside the root and start below
            // four fifths of its height. With a 2000 px root, its top must exceed 1600.
            assertTrue(where, view.isShown() && at.width() > 100 && screen.contains(at) && at.top > screen.height() * 4 / 5);
            // Ids are checked in the order mark, record, done. Each must clear all earlier ones
            // and sit further right, which fixes that left-to-right order.
            for (Rect other : controls) {
                assertTrue(where + " over " + other, !Rect.intersects(at, other) && at.left > other.left);
            }
            controls.add(at);
        }
        List<String> texts = Screen.texts(root);
        // The record control's label is one text holding both words on two lines.
        assertTrue(png + texts, texts.containsAll(java.util.Arrays.asList("Mark", "Pause\nResume")));
    }

    /** A tap on the control, as a finger would. */
    private static void click(ReclistActivity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the id when the view is missing or hidden, before any tap is tried.
        assertTrue("no view " + id, view != null && view.isShown());
        Screen.tap(activity, view);
        // Running the looper once lets the tap's click handlers execute before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Ten rounds of draining the main looper with 100 ms of real waiting between them, about a
     * second in all. Background threads get time to post their results.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Tone.listen(100);
        }
    }

    /**
     * Lets waitFor take a lambda over app state.
     */
    private interface Condition {
        boolean holds();
    }

    /**
     * Uses a 10 s wall-clock deadline. Each failed check runs the main looper and calls
     * SystemClock.sleep(20) before checking again. A condition that already holds returns at once
     * without any idling.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

}
