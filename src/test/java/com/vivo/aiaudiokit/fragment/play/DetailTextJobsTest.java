package com.vivo.aiaudiokit.fragment.play;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.aiaudiokit.service.RecognizeService;
import com.android.activity.ReclistActivity;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;
import com.vivo.recordplay.service.PlaybackService;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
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
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.audio.MediaStoreStandIn;
import app.audio.Tone;

/**
 * A recording's text jobs on its details, opened from the launcher's list: the text page's convert
 * button turns the recording into text through the recognize service and the speech SDK's LASR
 * engine against the loopback recognition server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.vivo.aiaudiokit",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
public class DetailTextJobsTest {
    private static final int DURATION_MS = 3000;
    private static final String[] SETTINGS = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    private final String[] saved = new String[SETTINGS.length];
    private LasrLoopbackServer server;

    @After
    public void tearDown() {
        for (int i = 0; i < SETTINGS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(SETTINGS[i]);
            } else {
                System.setProperty(SETTINGS[i], saved[i]);
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void convertButtonTurnsRecordingIntoTimedText() throws Exception {
        server = new LasrLoopbackServer();
        server.startHttps();
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ShadowSystemProperties.override("sys.speech.lasr_domain", server.getDomain());

        // 0.5 s quiet, 1 s tone, 0.6 s quiet, 0.5 s tone, 0.4 s quiet
        File recording = writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400});
        FragmentActivity activity = openDetails(recording);
        RecordPlayDetailFragment details = findFragment(activity, RecordPlayDetailFragment.class);
        details.switchToTextPage();
        settle(20);
        DetailChildRecognizeFragment text = findFragment(activity, DetailChildRecognizeFragment.class);
        assertNotNull(dump(activity), text);

        View convert = text.requireView().findViewById(R.id.covert_text_linear);
        assertNotNull(dump(activity), convert);
        convert.performClick();
        // Waiting for the first tone's label, then checking the second, confirms that both tone
        // stretches became timed lines.
        waitForText(activity, "0.50s-1.50s", 30_000);
        String screen = dump(activity);
        assertTrue(screen, screen.contains("2.10s-2.60s"));
    }

    // ---- the app opened from the launcher with one recording on storage, then its details ----

    static FragmentActivity openDetails(File recording) throws Exception {
        // Registers the file as media id 1 with the 3000 ms duration before `install()`, so the
        // list activity sees exactly this recording.
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreStandIn.add(1, recording, DURATION_MS, 1_797_000_000L);
        // The shadow player is given media info for this path: a 3000 ms duration and 0 ms
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        MediaStoreStandIn.install();
        // Each service is created with `setupService` and its binder registered, so `bindService`
        // calls from the app connect to these instances. Playback is matched by component name,
        // recognize by intent.
        PlaybackService playback = Robolectric.setupService(PlaybackService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                playback.onBind(new Intent(app, PlaybackService.class)));
        RecognizeService recognize = Robolectric.setupService(RecognizeService.class);
        Intent recognizeIntent = new Intent(app, RecognizeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(recognizeIntent,
                new ComponentName(app, RecognizeService.class), recognize.onBind(recognizeIntent));
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        // Launcher intent for the list activity, which is set up and made visible so its views can
        // be measured and clicked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, ReclistActivity.class.getName());
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(ReclistActivity.class, launch)
                .setup().visible().get();
        settle(10);
        // The row is matched by the file name without its extension, which is how the list shows
        // it.
        View row = findRow(activity.getWindow().getDecorView(), "Tone 001");
        assertNotNull(dump(activity), row);
        row.performClick();
        settle(20);
        return activity;
    }

    /** The list row (an item of the innermost list) that shows the given text. */
    static View findRow(View view, String text) {
        // A view counts as a row when its parent is a `RecyclerView`, its visible subtree contains
        // the text, and it holds no `RecyclerView` itself. A row of an outer list that wraps an
        // inner list is therefore skipped, and the inner list's item is returned.
        if (view.getParent() instanceof RecyclerView && !(view instanceof RecyclerView)
                && dumpOf(view).contains(text) && !dumpOf(view).contains("RecyclerView")) {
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
     * Renders one view's visible subtree; `findRow` uses it to test a candidate row.
     */
    private static String dumpOf(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    /**
     * Each pass runs one `settle` round, checks the dump, then sleeps 100 ms. On timeout it throws
     * with the full dump so the failure shows what was on screen.
     */
    private static void waitForText(Activity activity, String text, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            settle(1);
            if (dump(activity).contains(text)) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no \"" + text + "\" on screen:\n" + dump(activity));
    }

    /**
     * Each round runs all main-looper tasks that are due, then sleeps 50 ms so the services'
     * background threads can post results. For example, `settle(20)` spans about one second of
     * wall time.
     */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T findFragment(FragmentActivity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f)) {
                return (T) f;
            }
            if (f.isAdded()) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    static String dump(Activity activity) {
        StringBuilder out = new StringBuilder();
        dump(activity.getWindow().getDecorView(), "", out);
        return out.toString();
    }

    /**
     * Views that are not `VISIBLE` are skipped along with their whole subtree, so hidden text
     * never matches. An id is printed as its resource entry name, or as the raw number when it has
     * none. Text is quoted, and each nesting level adds two spaces.
     */
    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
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

    /** The player with the playback speed the details page sets. */
    @Implements(MediaPlayer.class)
    public static class ShadowParamsMediaPlayer extends ShadowMediaPlayer {
        /**
         * Starts at speed 1 and keeps whatever the details page sets, so `getPlaybackParams`
         * returns the last params given.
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

    /** A 16-bit mono 16 kHz WAV: stretches of quiet and of a 1 kHz tone, in turn. */
    static File writeWav(String name, int[] stretchesMs) throws Exception {
        File dir = MediaStoreStandIn.recordings();
        dir.mkdirs();
        File file = new File(dir, name);
        int rate = 16000;
        int samples = 0;
        for (int ms : stretchesMs) {
            // Samples per stretch are rate × ms / 1000; for example, 500 ms gives 8000, and the
            // tests' five stretches give 48000 in total.
            samples += rate * ms / 1000;
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The header needs the total sample count, which is why the totals are summed before
            // any audio is written.
            Tone.writeWavHeader(out, rate, samples);
            for (int i = 0; i < stretchesMs.length; i++) {
                int n = rate * stretchesMs[i] / 1000;
                for (int s = 0; s < n; s++) {
                    // Odd-indexed stretches are a 1 kHz sine at amplitude 8000 and even ones are
                    // silence. `s` restarts at 0 in each stretch, so every tone begins at phase
                    // zero.
                    short v = i % 2 == 1 ? (short) (8000 * Math.sin(2 * Math.PI * 1000 * s / rate)) : 0;
                    // `DataOutputStream` writes big-endian, so the bytes are swapped to the
                    // little-endian order WAV samples use.
                    out.writeShort(Short.reverseBytes(v));
                }
            }
        }
        return file;
    }
}
