package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.findFragment;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.android.bbksoundrecorder.fragment.RecorderCropFragment;

/** The crop job from the detail page (its own sandbox: the app's playback singletons live per process). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.crop",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class CropJobTest {

    /**
     * Crop: from the details' menu the crop screen opens; the end of the selection is dragged to
     * about the middle, the unselected part cut off and the result saved as a new, shorter file.
     */
    @Test
    public void cropSavesAShorterCopy() throws Exception {
        File recording = DetailPageJobsTest.addFile(2, "Tone 002.m4a", DURATION_MS,
                DetailPageJobsTest.class.getResourceAsStream("tone.m4a"));
        FragmentActivity activity = openCrop(recording);
        RecorderCropFragment cropPage = findFragment(activity, RecorderCropFragment.class);
        com.android.bbksoundrecorder.view.widget.WaveViewCrop wave = activity.findViewById(R.id.wave);
        assertTrue(dump(activity), wave.isShown());
        // The screen is drawn (the wave places its selection borders there), then the end of the
        // selection is dragged from the end of the wave to its middle.
        app.screen.Screen.draw(activity, "target/crop.png");
        int start = org.robolectric.util.ReflectionHelpers.getField(wave, "mStartBorder");
        int end = org.robolectric.util.ReflectionHelpers.getField(wave, "mEndBorder");
        drag(wave, end, (start + end) / 2f);
        settle(5);
        app.screen.Screen.draw(activity, "target/crop-dragged.png");
        // Keep writes the selected part into the edit folder; the device's media framework reads
        // its length from that file (the host's knows only what it is told: the selected length,
        // which the saved file's real length is checked against at the end).
        com.android.bbksoundrecorder.fragment.crop.EditFragment edit = (com.android.bbksoundrecorder.fragment.crop.EditFragment)
                cropPage.getChildFragmentManager().findFragmentByTag("edit_fragment");
        int kept = edit.mEndTime - edit.mStartTime;
        android.media.MediaFormat part = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        part.setLong(android.media.MediaFormat.KEY_DURATION, kept * 1000L);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(
                new app.storage.RecordStorageConfig(activity).getEditDir() + File.separator + "Tone 002_Crop1_0.m4a"),
                part, new byte[0]);
        activity.findViewById(R.id.crop_clip_close_applist).performClick();
        View save = activity.findViewById(R.id.crop_save_button_applist);
        waitFor(save::isEnabled);
        // The page now shows the kept part: its length, and its wave selected from end to end.
        String length = String.format(java.util.Locale.ROOT, "00:%02d", kept / 1000);
        assertTrue(kept + " ms", kept > 1500 && kept < 2500);
        waitFor(() -> wave.maxPos() < end - start);
        android.graphics.Bitmap drawn = app.screen.Screen.draw(activity, "target/crop-kept.png");
        assertEquals(length, ((android.widget.TextView) cropPage.requireView().findViewById(R.id.time_text)).getText().toString());
        int keptWave = (int) org.robolectric.util.ReflectionHelpers.getField(wave, "mEndBorder")
                - (int) org.robolectric.util.ReflectionHelpers.getField(wave, "mStartBorder");
        assertTrue(keptWave + " of " + wave.maxPos() + ", was " + (end - start), Math.abs(keptWave - wave.maxPos()) < 3
                && Math.abs(wave.maxPos() - (end - start) * kept / DURATION_MS) < 20);
        // Save is drawn at the right, above the bottom bar, and a finger taps it there.
        android.graphics.Rect at = app.screen.Screen.bounds(save);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        for (int x = at.left; x < at.right; x += 4) {
            colours.add(drawn.getPixel(x, at.centerY()));
        }
        assertTrue(at + " " + colours, at.left > drawn.getWidth() / 2 && at.right <= drawn.getWidth()
                && at.bottom <= app.screen.Screen.bounds(activity.findViewById(R.id.crop_bottom_layout_applist)).top
                && colours.size() > 2);
        app.screen.Screen.tap(activity, save);
        File saved = new File(recording.getParentFile(), "Tone 002_Crop1.m4a");
        waitFor(saved::exists);
        com.googlecode.mp4parser.authoring.Track track = com.googlecode.mp4parser.authoring.container.mp4.MovieCreator
                .build(saved.getAbsolutePath()).getTracks().get(0);
        double seconds = (double) track.getDuration() / track.getTrackMetaData().getTimescale();
        assertTrue(seconds + " s, kept " + kept + " ms", Math.abs(seconds * 1000 - kept) < 200);
        assertTrue(recording.exists());
    }

    /**
     * Record on the crop page: a tap on its record button records over the file from the cursor;
     * the edit area's bottom bar hides while it records.
     */
    @Test
    @Config(instrumentedPackages = "job.croprecord") // its own sandbox: the app starts once per process
    public void cropRecordButtonStartsRecording() throws Exception {
        File recording = DetailPageJobsTest.addFile(2, "Tone 002.m4a", DURATION_MS,
                DetailPageJobsTest.class.getResourceAsStream("tone.m4a"));
        FragmentActivity activity = openCrop(recording);
        com.android.bbksoundrecorder.fragment.crop.EditFragment edit = (com.android.bbksoundrecorder.fragment.crop.EditFragment)
                findFragment(activity, RecorderCropFragment.class).getChildFragmentManager().findFragmentByTag("edit_fragment");
        View bottom = edit.requireView().findViewById(R.id.layout_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        app.screen.Screen.tap(activity, activity.findViewById(R.id.crop_record_button_applist));
        settle(5);
        assertEquals(dump(activity), View.INVISIBLE, bottom.getVisibility());
    }

    /**
     * Recording over a part on the crop page: when the merged file can't be written, the merge
     * (RecordEditUtils.coverRecord) fails and the new recording is still there.
     */
    @Test
    @Config(instrumentedPackages = "job.cropmerge") // its own sandbox: the app starts once per process
    public void failedMergeKeepsTheNewRecording() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("edit").toFile();
        File input = new File(dir, "Tone 002.m4a");
        File added = new File(dir, "recording.m4a");
        java.nio.file.Files.copy(DetailPageJobsTest.class.getResourceAsStream("tone.m4a"), input.toPath());
        java.nio.file.Files.copy(input.toPath(), added.toPath());
        String unwritable = new File(dir, "gone" + File.separator + "Tone 002_0.m4a").getPath();
        assertFalse(new com.android.bbksoundrecorder.utils.RecordEditUtils().coverRecord(input.getPath(),
                added.getPath(), unwritable, DURATION_MS, 1000, 2000));
        assertTrue(added.exists());
    }

    /** The crop screen opened from the details' menu of the recording (an AAC track of 4 s, no bitrate). */
    private static FragmentActivity openCrop(File recording) throws Exception {
        // What the device's media framework reads from the file: one AAC track of 4 s.
        android.media.MediaFormat aac = android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1);
        aac.setLong(android.media.MediaFormat.KEY_DURATION, DURATION_MS * 1000L);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
                org.robolectric.shadows.util.DataSource.toDataSource(recording.getAbsolutePath()), aac, new byte[0]);
        FragmentActivity activity = openList(recording);
        tapRow(activity, "Tone 002");
        RecDetailsMainFragment details = findFragment(activity, RecDetailsMainFragment.class);
        assertNotNull(dump(activity), details);
        details.getView().findViewById(65521).performClick();
        settle(5);
        android.widget.ListPopupWindow popup = org.robolectric.util.ReflectionHelpers.getField(details, "popupWindow");
        android.widget.ListView menu = popup.getListView();
        int crop = -1;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (String.valueOf(menu.getAdapter().getItem(i)).contains(activity.getString(R.string.menu_crop))) {
                crop = i;
            }
        }
        menu.performItemClick(menu.getAdapter().getView(crop, null, menu), crop, crop);
        settle(10);
        RecorderCropFragment cropPage = findFragment(activity, RecorderCropFragment.class);
        assertNotNull(dump(activity), cropPage);
        return activity;
    }

    private static void drag(View view, float fromX, float toX) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(done.getAsBoolean());
    }
}
