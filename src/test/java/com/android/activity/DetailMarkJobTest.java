/*
 * Opens a recording's details page so it starts playing, fires the add-mark broadcast partway in,
 * and checks that exactly one mark lands in the marks table near the playing position and appears
 * on screen. It uses the shared list, row-tap and settle helpers from DetailPageJobsTest.
 */
package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;

import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;

import app.screen.Screen;
import recordplay.playback.PlaybackManager;

/** A mark added while the details page plays (its own sandbox: the playback singletons live per process). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.mark",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailMarkJobTest {

    /**
     * The recording plays on its details page; the notification's add-mark button puts a mark at
     * the playing position into the marks table for it, and the page lists it.
     */
    @Test
    public void notificationMarkWhilePlayingDetailsIsStored() throws Exception {
        File recording = DetailPageJobsTest.addTone(4, "Tone 004.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        tapRow(activity, "Tone 004");
        PlaybackManager playback = PlaybackManager.getInstance();
        // Polls at most 100 settle rounds and stops as soon as the state is 3; the assert below
        // fails if that never happens.
        for (int i = 0; i < 100 && playback.getPlaybackState() != 3; i++) {
            settle(1);
        }
        assertEquals(3, playback.getPlaybackState());
        // Moving the main looper's clock on by 1500 ms moves playback to about 1.5 s, which is why
        // the mark's time is then accepted in [1000, 2500).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle(3);

        // The add-mark action goes out as a broadcast, the way the notification's button delivers
        // it; settle lets the receiver run and write the row.
        activity.sendBroadcast(new Intent("com.record.addmark"));
        settle(5);

        // The query uses media id 4, the id addTone gave the recording; the second argument is
        // passed as is.
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(4, 0);
        assertEquals(1, marks.size());
        // The first mark of a recording gets the name "Mark 1".
        assertEquals("Mark 1", marks.get(0).getMarkName());
        long markTime = marks.get(0).getMarkTime();
        assertTrue("mark at " + markTime, markTime >= 1000 && markTime < 2500);
        // Screen.texts gathers the texts under the decor view, so finding the name there shows the
        // page listed the mark.
        List<String> shown = Screen.texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Mark 1"));
    }
}
