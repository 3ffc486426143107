/*
 * Checks line-by-line highlighting while a converted recording plays. An HTTPS speech loopback
 * server is started; the JVM trust store properties and the speech domain property are pointed at
 * it. A generated tone recording's details are opened, the text page is converted, and the test
 * polls until the third line's time label appears. It then makes sure the player is in state 3,
 * advances the looper, and compares line text colours against the highlight colour. tearDown
 * restores the three trust store properties and stops the server.
 */
package com.vivo.aiaudiokit.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;

import recordplay.playback.PlaybackManager;

/**
 * The recording's text shown line by line as it plays: after the conversion on the details' text
 * page, the line being played is highlighted and the highlight moves on with the player (its own
 * process, as the app opens once per test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "kitlyrics.lyrics",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
public class DetailLyricsJobTest {
    /**
     * These JVM-wide settings outlive a test, so their previous values are saved before being
     * overwritten and put back in tearDown.
     */
    private static final String[] SETTINGS = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    /**
     * A null entry means the property was unset before the test, so tearDown clears it instead of
     * setting it.
     */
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
        // The server is null when the test failed before creating it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void playingHighlightsTheLineBeingPlayed() throws Exception {
        server = new LasrLoopbackServer();
        server.startHttps();
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        // Set only after the old values are saved, so tearDown can always put them back.
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ShadowSystemProperties.override("sys.speech.lasr_domain", server.getDomain());

        // sound at 0.5-1.5 s, 2.1-2.6 s and 3.0-3.5 s: three lines
        File recording = DetailTextJobsTest.writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400, 500, 400});
        FragmentActivity activity = DetailTextJobsTest.openDetails(recording);
        DetailTextJobsTest.findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        DetailTextJobsTest.settle(20);
        DetailChildRecognizeFragment text = DetailTextJobsTest.findFragment(activity, DetailChildRecognizeFragment.class);
        assertNotNull(DetailTextJobsTest.dump(activity), text);
        // Tapping the convert control starts recognition against the loopback server.
        text.requireView().findViewById(R.id.covert_text_linear).performClick();
        // A real-time 30 s deadline. Each round settles the UI and sleeps 100 ms so background
        // conversion work can progress. If the label never shows, the loop just ends and the later
        // line() lookups fail with a screen dump.
        long end = System.currentTimeMillis() + 30_000;
        while (!DetailTextJobsTest.dump(activity).contains("3.00s-3.50s") && System.currentTimeMillis() < end) {
            DetailTextJobsTest.settle(1);
            Thread.sleep(100);
        }
        // The colour a highlighted line is expected to carry; every check compares against it.
        int highlighted = activity.getColor(R.color.text_color_converted_role);

        // Played from the start: the first line is the one highlighted.
        PlaybackManager playback = PlaybackManager.getInstance();
        // The test needs state 3 before checking highlights. If playback is elsewhere, it seeks to
        // 0 and restarts so the timing below counts from the start.
        if (playback.getPlaybackState() != 3) {
            // the first play may have ended while the text was converted: back to the start
            playback.seekTo(0);
            DetailTextJobsTest.findFragment(activity, RecordPlayDetailFragment.class).restartPlayback();
        }
        // At most 100 settle rounds; the assertion after the loop reports a player that never
        // reached state 3.
        for (int i = 0; i < 100 && playback.getPlaybackState() != 3; i++) {
            DetailTextJobsTest.settle(1);
        }
        assertEquals(3, playback.getPlaybackState());
        // About 600 ms into playback, which falls inside the first line's 0.5-1.5 s span and
        // before the second line's 2.1 s start.
        advance(600);
        assertEquals(highlighted, line(activity, "0.50s-1.50s").getCurrentTextColor());
        assertNotEquals(highlighted, line(activity, "2.10s-2.60s").getCurrentTextColor());

        // Once the player passes 2.1 s the highlight moves to the second line.
        advance(1700);
        // 600 + 1700 = 2300 ms, inside the second line's 2.1-2.6 s span.
        assertEquals(highlighted, line(activity, "2.10s-2.60s").getCurrentTextColor());
    }

    /**
     * Advances the main looper in 100 ms steps, so advance(600) runs 6 steps, then settles so
     * updates posted by those steps are applied.
     */
    private static void advance(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        DetailTextJobsTest.settle(5);
    }

    /** The lyrics list's text view showing the line with the given times. */
    private static TextView line(FragmentActivity activity, String times) {
        // A null list falls through to the assertion, which prints the whole screen for diagnosis.
        View list = activity.findViewById(R.id.lrc_layout_view);
        TextView line = list == null ? null : find(list, times);
        assertNotNull(times + " not in\n" + DetailTextJobsTest.dump(activity), line);
        return line;
    }

    /**
     * Depth-first search returning the first shown TextView whose text contains the label; isShown
     * skips hidden views that may still hold old text.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
