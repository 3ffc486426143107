/*
 * Holds one detail-page test plus the helpers that the other detail tests and ListEditJobsTest
 * import statically. The usual order is: addTone or addFile writes the audio and registers it with
 * MediaStoreStandIn, then openList prepares player media info, storage and the bound
 * PlaybackService and launches ReclistActivity. tapRow then taps a row, and settle lets queued and
 * background work finish. findFragment, findView and containsText inspect the result, and dump
 * supplies a view tree as the assertion message. The detail test classes list
 * ShadowParamsMediaPlayer in their @Config shadows.
 */
package com.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.android.bbksoundrecorder.R;
import com.android.bbksoundrecorder.fragment.RecDetailsMainFragment;
import com.android.bbksoundrecorder.fragment.RecorderCropFragment;
import com.vivo.aiaudiokit.widget.detailsview.WaveViewDetails;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.service.PlaybackService;

import app.audio.MediaStoreStandIn;
import app.audio.Tone;

/**
 * The detail page jobs, from the launcher's recordings list: a tap on a recording opens its
 * details with the waveform; playback there plays, pauses, seeks and shows its progress; a mark
 * added while playing shows in the marks list; the crop screen saves a shorter copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.android.activity",
        shadows = DetailPageJobsTest.ShadowParamsMediaPlayer.class)
public class DetailPageJobsTest {
    /**
     * One length used throughout: the tone written by addTone, the MediaInfo duration given to the
     * shadow player, and the total time, 4000 ms shown as "00:04".
     */
    static final int DURATION_MS = 4000;

    /**
     * Checks three things: a tap on the row attaches RecDetailsMainFragment, a WaveViewDetails is
     * shown, and the total-time view reads the recording's length.
     */
    @Test
    public void tapOnRecordingOpensDetailsWithWaveform() throws Exception {
        File recording = addTone(1, "Tone 001.wav", DURATION_MS);
        FragmentActivity activity = openList(recording);
        tapRow(activity, "Tone 001");
        RecDetailsMainFragment details = findFragment(activity, RecDetailsMainFragment.class);
        assertNotNull(dump(activity), details);
        View wave = findView(activity.getWindow().getDecorView(), WaveViewDetails.class);
        assertNotNull(dump(activity), wave);
        TextView total = activity.findViewById(R.id.detail_page_total_time);
        assertEquals(dump(activity), "00:04", total.getText().toString());
    }

    // ---- the app opened with one recording (a WAV with a tone) on the device's storage ----

    static FragmentActivity openList(File recording) throws Exception {
        // Prepares the process before launching. The media info, storage volume and service
        // binding are registered first, so they are in place when the activity starts.
        Application app = RuntimeEnvironment.getApplication();
        // Logging is off unless the JVM runs with -Ddetail.log set; when set, Robolectric's log
        // and the app's Logger both print to standard output.
        if (System.getProperty("detail.log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
            com.vivo.recordbase.core.utils.Logger.setEnabled(true);
        }
        // Registers the recording's path with the shadow player as lasting DURATION_MS with a
        // preparation delay of 0, so a player given that path prepares at once with that duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        MediaStoreStandIn.install();
        // The device's shared storage, with room (1 GB free).
        File storage = Environment.getExternalStorageDirectory();
        shadowOf(app.getSystemService(android.os.storage.StorageManager.class)).addStorageVolume(
                new org.robolectric.shadows.StorageVolumeBuilder("primary", storage, "Internal storage",
                        android.os.Process.myUserHandle(), "mounted").setIsPrimary(true).build());
        // Total, free and available block counts are all equal, so the volume reads as completely
        // free.
        org.robolectric.shadows.ShadowStatFs.registerStats(storage, 262144, 262144, 262144);
        // bindService calls for PlaybackService get this instance's binder, so the app and the
        // test both reach the same service object.
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                service.onBind(new Intent(app, PlaybackService.class)));
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        // setup() drives the activity through create, start and resume, and visible() attaches its
        // window so views get laid out and can receive touches.
        Activity activity = Robolectric.buildActivity(ReclistActivity.class, launch).setup().visible().get();
        // settle(10) gives the list about 500 ms of real time plus main-looper runs to load and
        // bind its rows.
        settle(10);
        return (FragmentActivity) activity;
    }

    /**
     * Taps the row's centre.
     */
    static void tapRow(FragmentActivity activity, String title) throws Exception {
        tapRow(activity, title, 0.5f);
    }

    /** A tap on the row at this fraction of its width (in edit mode its start holds the tick box). */
    static void tapRow(FragmentActivity activity, String title, float across) throws Exception {
        View row = findRow(activity.getWindow().getDecorView(), title);
        assertNotNull(dump(activity), row);
        // a finger's tap on the row, through the window's touch dispatch
        int[] at = new int[2];
        // Window coordinates match what the decor view's dispatchTouchEvent expects. For example,
        // a row at window x 0 that is 1233 px wide, tapped at across 0.05, gets x ≈ 61.7, and y is
        // the row's vertical middle.
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() * across;
        float y = at[1] + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // DOWN and UP share downTime, and UP's event time is 50 ms later: short enough to read as
        // a tap rather than a long press.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The click handler and any fragment transaction run on the main looper, so settle runs
        // them before the caller inspects the screen.
        settle(10);
    }

    /** The list row (an item of the innermost list) that shows the given text. */
    static View findRow(View view, String text) {
        // A row is a direct child of a RecyclerView that is not itself a list, holds the text
        // somewhere inside it, and contains no shown RecyclerView. The last test rejects an outer
        // list's item that wraps a nested list, so the innermost row is returned. The search is
        // depth-first, and the first match wins.
        if (view.getParent() instanceof RecyclerView && !(view instanceof RecyclerView)
                && containsText(view, text) && findView(view, RecyclerView.class) == null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findRow(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each round runs what is due on the main looper, then sleeps 50 ms of real time so background
     * threads can post their results for the next round.
     */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        // Searches the fragment tree breadth-first: child fragments are appended to the list being
        // walked. This is why it loops by index instead of using an iterator, which would fail on
        // a list that changes while it is walked. It returns null if no fragment matches.
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) {
                return (T) f;
            }
            // Only fragments attached to a host are descended into, since getChildFragmentManager
            // throws for a fragment without one.
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T findView(View view, Class<T> type) {
        // A view must be shown, meaning it and all its ancestors are visible and attached, to
        // match; a hidden match is passed over in favour of a later shown one.
        if (type.isInstance(view) && view.isShown()) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A substring match: "Tone 00" would also match "Tone 001". It checks visibility nowhere.
     */
    static boolean containsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a text tree of the visible views, then lists the activity's top-level fragments. The
     * tests pass it as the assertion message so a failure shows what the screen held.
     */
    static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), "", out);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                out.append("fragment ").append(f.getClass().getName()).append('\n');
            }
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Ids with no resource entry, such as generated ones, make getResourceEntryName throw,
            // so the number is printed instead.
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** A recording copied from the given audio, in the media store. */
    static File addFile(int id, String displayName, int durationMs, java.io.InputStream in) throws Exception {
        File file = new File(MediaStoreStandIn.recordings(), displayName);
        file.getParentFile().mkdirs();
        java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        MediaStoreStandIn.add(id, file, durationMs, System.currentTimeMillis() / 1000 - 60);
        return file;
    }

    /** A 16-bit mono 8 kHz WAV holding a 440 Hz tone of the given length, in the media store. */
    static File addTone(int id, String displayName, int durationMs) throws Exception {
        File file = new File(MediaStoreStandIn.recordings(), displayName);
        file.getParentFile().mkdirs();
        int rate = 8000;
        // For DURATION_MS 4000 this gives 8000 × 4000 / 1000 = 32000 samples. rate × durationMs is
        // int arithmetic, so lengths above 268435 ms overflow.
        int samples = rate * durationMs / 1000;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            Tone.writeWavHeader(out, rate, samples);
            for (int i = 0; i < samples; i++) {
                // Amplitude 12000 stays within a short's range of ±32767, so the cast never wraps.
                short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate));
                // DataOutputStream writes big-endian, and WAV PCM samples are little-endian, so
                // each sample's bytes are swapped first.
                out.writeShort(Short.reverseBytes(v));
            }
        }
        MediaStoreStandIn.add(id, file, durationMs, System.currentTimeMillis() / 1000 - 60);
        return file;
    }

    /** The host's MediaPlayer has no playback parameters; the player reads and sets its speed there. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at normal speed 1. The setter stores the given object itself, and the getter
         * returns whatever was last set.
         */
        private PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }
}
