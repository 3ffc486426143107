/*
 * Drives real seek bar views with synthetic touch events inside a Robolectric activity and
 * records, as strings, what their change listener hears: "start", "stop" and "progress N" for
 * touch-driven changes. placed() lays a bar out at 400 by 100 pixels in the activity and installs
 * the recording listener. tap() sends a down and an up at one x position. idle() advances the main
 * looper in 17 ms steps. The glide test pauses the choreographer before creating any bar, so
 * animation frames advance only inside idle(); the drag test sends one down, three moves and an
 * up.
 */
package com.torviria.widget.vgearseekbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What a seek bar's change listener hears while a person taps and drags it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeekbarTrackingTest {

    /**
     * A second tap while the first tap's glide runs: the first tap's value is kept, one stop per
     * tap (the progress bar and the five-level new-style bar).
     */
    @Test
    public void tapDuringGlideKeepsFirstValue() {
        // With the choreographer paused, frames run only as idle() advances the looper, so the
        // second tap reliably arrives while the first tap's glide is still mid-way.
        ShadowChoreographer.setPaused(true);
        VAbsSeekbarNewStyle levels = new VAbsSeekbarNewStyle(activity(), null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5);
        // Five stops on the level bar, so each tap snaps to one of five values rather than a free
        // position.
        levels.setTickCount(5);
        // The same scenario runs on both bars in turn, each with its own fresh list of heard
        // events.
        for (VBaseSeekbar bar : new VBaseSeekbar[]{new VProgressSeekbar(activity(), null, 0, R.style.Widget_TorviRia_SeekBar), levels}) {
            List<String> heard = new ArrayList<>();
            placed(bar, heard);
            // Tap at a quarter of the 400-pixel width, let about 100 ms of frames run, then tap at
            // three quarters and let a full second run so both glides finish.
            tap(bar, 100);
            idle(100);
            tap(bar, 300);
            idle(1000);
            // Once "start" entries are removed, a list that ends correctly has the last progress
            // report second from the end and a "stop" last.
            heard.removeIf("start"::equals);
            // substring(9) strips the 9-character prefix "progress ", so "progress 23" parses to
            // 23.
            String first = heard.stream().filter(event -> event.startsWith("progress")).findFirst().get();
            // The first reported value must come from the tap at x=100, which lies left of the
            // middle, so it stays below half of the maximum.
            assertTrue(heard.toString(), Integer.parseInt(first.substring(9)) < bar.getMax() / 2);
            // The final progress report must equal the value the bar settled on, proving no stale
            // value from the first glide is reported after it.
            assertEquals(heard.toString(), "progress " + bar.getProgress(), heard.get(heard.size() - 2));
            // Exactly one stop per tap: two taps must give two stops, not one merged or three.
            assertEquals(heard.toString(), 2, heard.stream().filter("stop"::equals).count());
        }
    }

    /** A drag reports its start first and its end last. */
    @Test
    public void dragReportsStartThenStop() {
        // The drag runs on an unpaused choreographer, so only the order of start and stop matters
        // here.
        List<String> heard = new ArrayList<>();
        VBaseSeekbar bar = placed(new VAbsSeekbarNewStyle(activity(), null, 0, R.style.Widget_TorviRia_SeekBar_Level_os2_5), heard);
        // All events share one down time t; the event times step by 20 ms, and y=50 is the
        // vertical middle of the 100-pixel bar.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 240, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 280, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 320, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 320, 50, 0));
        idle(1000);
        // Progress reports are dropped so that only the start and stop ordering remains to check.
        heard.removeIf(event -> event.startsWith("progress"));
        assertEquals("start", heard.get(0));
        assertEquals("stop", heard.get(heard.size() - 1));
    }

    /**
     * setup() creates, starts and resumes the activity; visible() attaches its window, so views
     * placed in it can receive touches.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().visible().get();
    }

    /**
     * The explicit measure and layout give the bar its final 400 by 100 size at once, so touch x
     * positions map onto the track without waiting for a layout pass.
     */
    private static VBaseSeekbar placed(VBaseSeekbar bar, List<String> heard) {
        FrameLayout parent = new FrameLayout(bar.getContext());
        parent.addView(bar, new FrameLayout.LayoutParams(400, 100));
        ((Activity) bar.getContext()).setContentView(parent);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 100);
        // Each callback appends one string to the shared list; the tests read the list only after
        // the looper has been idled.
        bar.setOnSeekBarChangeListener(new BaseSeekbarChangeListener() {
            @Override
            public void onProgressChanged(VBaseSeekbar seekBar, int progress, boolean fromTouch) {
                // Only touch-driven changes are recorded, so progress set by the bar itself
                // without a touch does not appear in the list.
                if (fromTouch) {
                    heard.add("progress " + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(VBaseSeekbar seekBar) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(VBaseSeekbar seekBar) {
                heard.add("stop");
            }
        });
        return bar;
    }

    /**
     * A down and an up 50 ms apart at the same x, with no move, so the bar treats the pair as a
     * tap rather than a drag.
     */
    private static void tap(View bar, float x) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
    }

    /** In vsync steps, so that the paused choreographer runs a frame in each. */
    private static void idle(long millis) {
        // 17 ms is roughly one 60 Hz frame; idle(100) runs 6 steps (102 ms) and idle(1000) runs 59
        // steps (1003 ms).
        for (long step = 0; step < millis; step += 17) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        }
    }
}
