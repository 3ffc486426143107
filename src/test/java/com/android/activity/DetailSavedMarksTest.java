/*
 * Checks that a mark row written straight to the marks table shows up on the details page. The
 * mark is added after the list opens but before the tap, so the page has to read it from the table
 * when it opens; the mark's first argument 5 matches the media store id given to addTone. After
 * the tap, MarksFragment is found through the fragment tree, and its view must contain the label
 * "Mark 1".
 */
package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.containsText;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.findFragment;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import com.vivo.aiaudiokit.fragment.play.recordtag.mark.MarksFragment;
import com.vivo.recordbase.core.data.db.RecordDbUtils;

/** A recording's saved marks on its details page (its own sandbox, as DetailMarkJobTest). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.marks",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailSavedMarksTest {

    /** A mark stored in the marks table for the recording is listed when its details open. */
    @Test
    public void savedMarkListedOnDetails() throws Exception {
        File recording = DetailPageJobsTest.addTone(5, "Tone 005.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        // addMarksToDB returns true when the insert succeeds, so a failed write stops the test
        // here rather than at the later assertions.
        assertTrue(RecordDbUtils.addMarksToDB(5, recording.getAbsolutePath(), 2000));
        tapRow(activity, "Tone 005");
        settle(10);
        MarksFragment marks = findFragment(activity, MarksFragment.class);
        assertNotNull(dump(activity), marks);
        assertTrue(dump(activity), containsText(marks.requireView(), "Mark 1"));
    }
}
