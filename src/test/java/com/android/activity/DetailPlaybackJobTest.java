package com.android.activity;

import static com.android.activity.DetailPageJobsTest.DURATION_MS;
import static com.android.activity.DetailPageJobsTest.dump;
import static com.android.activity.DetailPageJobsTest.findFragment;
import static com.android.activity.DetailPageJobsTest.openList;
import static com.android.activity.DetailPageJobsTest.settle;
import static com.android.activity.DetailPageJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.vivo.aiaudiokit.widget.time.TimeView;

import recordplay.playback.PlaybackManager;

/** Playback on the detail page (its own sandbox: the app's playback singletons live per process). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity.play",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailPlaybackJobTest {

    /**
     * A tap on a recording in the list opens its details playing it; the time advances with the
     * player, stands still while paused, and sliding the wave moves the position.
     */
    @Test
    public void detailsPlayPauseSeekAndShowProgress() throws Exception {
        File recording = DetailPageJobsTest.addTone(3, "Tone 003.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        tapRow(activity, "Tone 003");
        RecDetailsMainFragment details = findFragment(activity, RecDetailsMainFragment.class);
        assertNotNull(dump(activity), details);
        // Opened from the list the recording plays at once; its time advances with the player.
        PlaybackManager playback = PlaybackManager.getInstance();
        waitForState(playback, 3);
        assertEquals(recording.getAbsolutePath(), playback.getPlaybackService().getFilePath());
        TimeView time = activity.findViewById(R.id.detail_page_edit_play_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle(3);
        assertEquals("00:01", time.getCurrentTimeString());

        // Paused from the notification's play/pause button: position and time stand still.
        activity.sendBroadcast(new android.content.Intent("com.recrod.play_or_pause"));
        waitForState(playback, 4);
        settle(3);
        int paused = playback.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        settle(3);
        assertTrue(playback.getCurrentPosition() - paused < 100);
        assertEquals("00:01", time.getCurrentTimeString());

        // Sliding the wave to the left moves the position forward.
        View wave = activity.findViewById(R.id.detail_page_full_wave_view);
        drag(wave, wave.getWidth() / 2f, wave.getWidth() / 2f - 300);
        settle(10);
        assertTrue(playback.getCurrentPosition() + " after " + paused, playback.getCurrentPosition() >= paused + 300);
    }

    private static void waitForState(PlaybackManager playback, int state) throws Exception {
        for (int i = 0; i < 100 && playback.getPlaybackState() != state; i++) {
            settle(1);
        }
        assertEquals(state, playback.getPlaybackState());
    }

    static void drag(View view, float fromX, float toX) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 50, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, toX, y, 0));
    }
}
