/*
 * Two tests, each run in its own process through a separate instrumented package. The first stores
 * two recognized lines through the details controller's updateItems. It then leaves via the
 * toolbar's first image button, reopens the recording's row, and checks that the kept lines show
 * without the convert control, also drawing the screen and checking the option labels. The second
 * writes a version-5 database file by hand with one saved text row, then reads that row back
 * through SoundSpeechSqliteHelper for recording id 1.
 */
package com.vivo.aiaudiokit.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.android.bbksoundrecorder.fragment.DetailRecordingController;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.recordbase.core.data.bean.RecognizeItem;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A recording converted before: its text, kept as the details page keeps a conversion's result, shows
 * on its text page when the details are opened again, with no new conversion (its own process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "kitlyrics.saved",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
public class DetailSavedTextJobTest {

    /**
     * The convert control stays hidden, so the kept lines can only come from storage, not from a
     * new recognition.
     */
    @Test
    public void savedTextShowsWhenDetailsOpenAgain() throws Exception {
        File recording = DetailTextJobsTest.writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400});
        // The start and end times 500-1500 and 2100-2600 ms give the two kept lines distinct time
        // spans on the text page.
        FragmentActivity activity = DetailTextJobsTest.openDetails(recording);
        // The conversion's result as the details' controller stores it (onTaskResult → updateItems).
        new DetailRecordingController(activity).updateItems(Arrays.asList(
                new RecognizeItem("", 0, "kept first line", 500, 1500, true, false, 0, null),
                new RecognizeItem("", 0, "kept second line", 2100, 2600, true, true, 0, null)), recording.getAbsolutePath());

        // Back to the list through the details' toolbar (its navigation button), and the recording opened again.
        backButton(activity.findViewById(R.id.vToolbar)).performClick();
        DetailTextJobsTest.settle(20);
        // The row is found by the name without its ".wav" extension, as the list shows it.
        View row = DetailTextJobsTest.findRow(activity.getWindow().getDecorView(), "Tone 001");
        assertNotNull(DetailTextJobsTest.dump(activity), row);
        row.performClick();
        DetailTextJobsTest.settle(20);
        DetailTextJobsTest.findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        DetailTextJobsTest.settle(20);
        DetailChildRecognizeFragment text = DetailTextJobsTest.findFragment(activity, DetailChildRecognizeFragment.class);
        assertNotNull(DetailTextJobsTest.dump(activity), text);

        String screen = DetailTextJobsTest.dump(activity);
        assertTrue(screen, screen.contains("kept first line"));
        assertTrue(screen, screen.contains("kept second line"));
        // A hidden convert control means the page treated the recording as already converted.
        assertFalse(screen, text.requireView().findViewById(R.id.covert_text_linear).isShown());
        // The text's options show their words under their icons (target/detail-text.png).
        app.screen.Screen.draw(activity, "target/detail-text.png");
        // The option labels must be present as texts in the window, not only as icons.
        java.util.List<String> shown = app.screen.Screen.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Copy all", "Edit text", "Export text", "Speaker roles")));
    }

    /**
     * Text kept by an older app, whose database was at version 5 (no speaker columns yet), still
     * reads back for its recording once the app updates the database (its own process).
     */
    @Test
    @Config(instrumentedPackages = "kitlyrics.upgraded")
    public void textSavedBeforeDatabaseUpdateStillReads() throws Exception {
        // The test relies on being the first to create this file; an existing file would mean
        // another schema was already in place.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(RecordDbHelper.databaseName);
        assertFalse(file.toString(), file.exists());
        file.getParentFile().mkdirs();
        // Try-with-resources closes the old database before the app's helper opens the same file.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            old.execSQL("create table notesimages(_id integer primary key autoincrement, _recfile_id integer,"
                    + " _recfile_name text, _photo_uri text, _photo_name text, _size long)");
            old.execSQL("create table recordermarks(_id integer primary key autoincrement, _mark_recfile_id integer,"
                    + " _mark_path text, _mark_name text, _mark_time_length long)");
            // The text table is created without any speaker columns, as an older schema would have
            // it.
            old.execSQL("create table recordingtotext(_id integer primary key autoincrement, _text_refile_id integer,"
                    + " _text_file_name text, _text_start_time long, _text_end_time long, _text_can_convert integer,"
                    + " _text_content text)");
            // _text_refile_id 1 is the recording id that getForegroundTextContent(1) asks for
            // below.
            old.execSQL("insert into recordingtotext(_text_refile_id, _text_file_name, _text_start_time,"
                    + " _text_end_time, _text_can_convert, _text_content) values (1, 'Tone 001.wav', 500, 1500, 1,"
                    + " 'kept from before')");
            // User version 5 makes the file older than the helper's own version when it opens it.
            old.setVersion(5);
        }

        // Exactly one item, with the inserted content, shows that the row survived the helper
        // opening the older database.
        List<RecognizeItem> items = SoundSpeechSqliteHelper.getInstance().getForegroundTextContent(1);
        assertEquals(1, items.size());
        assertEquals("kept from before", items.get(0).getContent());
    }

    /**
     * Depth-first search returning the first ImageButton; the toolbar's navigation button is taken
     * to be the first one found.
     */
    private static View backButton(View view) {
        if (view instanceof ImageButton) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = backButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
