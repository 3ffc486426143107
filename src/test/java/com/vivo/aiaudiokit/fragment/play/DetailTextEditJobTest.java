/*
 * Runs an end-to-end edit of recognised text in Robolectric. The test starts the HTTPS loopback
 * recognition server and points the JVM trust store and the `sys.speech.lasr_domain` property at
 * it. It then opens the recording's details through the `DetailTextJobsTest` helpers, converts the
 * audio and waits for the second timed line. Next it opens the editor, renames the first segment's
 * "sound" to "voice", taps Done, and checks both the stored rows and the screen. `tearDown` puts
 * back the three SSL properties that the test captured just before overwriting them, then stops
 * the server.
 */
package com.vivo.aiaudiokit.fragment.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.aiaudiokit.fragment.play.edittext.TextEditRecFragment;
import com.vivo.recordbase.core.bean.ConvertTextBean;
import com.vivo.recordbase.core.data.db.SoundSpeechSqliteHelper;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.List;

/**
 * The recognised text edited and saved from the details' text page: the edit button opens the kit's
 * text editor, "Done" saves the text into the recording's text table and the text page shows it
 * (its own process, as the app opens once per test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "kitlyrics.edit",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
public class DetailTextEditJobTest {
    /**
     * These are the JVM properties the test overwrites so TLS accepts the loopback server's
     * certificate; `saved` and `tearDown` index this same array, so the three must stay in step.
     */
    private static final String[] SETTINGS = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    /**
     * Each entry holds the earlier value of the property at the same index, and null means the
     * property was unset. If the test fails before capturing the values, all entries stay null and
     * `tearDown` clears every property.
     */
    private final String[] saved = new String[SETTINGS.length];
    private LasrLoopbackServer server;

    @After
    public void tearDown() {
        // Restores each property to its captured value, or removes it when nothing was set before,
        // so later tests in the same JVM see the original trust settings.
        for (int i = 0; i < SETTINGS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(SETTINGS[i]);
            } else {
                System.setProperty(SETTINGS[i], saved[i]);
            }
        }
        // The server is null when the test failed before constructing it.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void editedTextIsSavedAndShown() throws Exception {
        // The server must be started first, since its trust store, password and domain are read
        // only afterwards.
        server = new LasrLoopbackServer();
        server.startHttps();
        // The old values are captured before the first `setProperty`, otherwise `tearDown` would
        // restore the loopback values.
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", server.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The override makes the app's speech engine resolve the recognition domain to the
        // loopback server instead of reading a real system property.
        ShadowSystemProperties.override("sys.speech.lasr_domain", server.getDomain());

        // The stretches add up to 3000 ms: quiet 0–0.5 s, tone 0.5–1.5 s, quiet to 2.1 s, tone
        // 2.1–2.6 s, quiet to 3.0 s. That layout gives the timed labels the test waits for and
        // checks.
        File recording = DetailTextJobsTest.writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400});
        FragmentActivity activity = DetailTextJobsTest.openDetails(recording);
        DetailTextJobsTest.findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        DetailTextJobsTest.settle(20);
        DetailChildRecognizeFragment text = DetailTextJobsTest.findFragment(activity, DetailChildRecognizeFragment.class);
        assertNotNull(DetailTextJobsTest.dump(activity), text);
        // Tapping the convert button starts recognition through the bound recognize service.
        text.requireView().findViewById(R.id.covert_text_linear).performClick();
        // The loop polls for up to 30 s until the second tone's label is on screen. It does not
        // throw on timeout; the assertions below report a missing result.
        long end = System.currentTimeMillis() + 30_000;
        while (!DetailTextJobsTest.dump(activity).contains("2.10s-2.60s") && System.currentTimeMillis() < end) {
            DetailTextJobsTest.settle(1);
            Thread.sleep(100);
        }
        // The extra rounds let the UI finish after the label first appears, before the edit button
        // is used.
        DetailTextJobsTest.settle(10);

        // The text page's edit button opens the editor with the recognised lines.
        text.requireView().findViewById(R.id.tv_edit_text).performClick();
        DetailTextJobsTest.settle(20);
        TextEditRecFragment editor = DetailTextJobsTest.findFragment(activity, TextEditRecFragment.class);
        assertNotNull(DetailTextJobsTest.dump(activity), editor);
        // The total time comes from the 3000 ms duration given in `openDetails`, shown as 00:03.
        assertEquals("00:03", ((TextView) editor.requireView().findViewById(R.id.tv_rec_total_time)).getText().toString());
        EditText content = editor.requireView().findViewById(R.id.et_rec_text);
        Editable editable = content.getText();
        assertTrue(editable.toString(), editable.toString().contains("[sound 0.50s-1.50s"));
        // The offset of "sound 0.50s" locates the first segment. Replacing exactly the five
        // characters of "sound" turns "[sound 0.50s-1.50s" into "[voice 0.50s-1.50s" and leaves
        // the timing intact.
        int at = editable.toString().indexOf("sound 0.50s");
        editable.replace(at, at + "sound".length(), "voice");
        DetailTextJobsTest.settle(5);
        // The Done button is found by its localized string, so no view id is needed.
        TextView done = findText(editor.requireView(), activity.getString(R.string.done));
        assertNotNull(done);
        done.performClick();
        DetailTextJobsTest.settle(20);

        // Kept in the recording's text table, where the app reads it back, and shown on the text page.
        List<ConvertTextBean> rows = SoundSpeechSqliteHelper.getInstance().getConvertTexts(1, 0);
        // The row texts are joined with newlines, so one string serves as both the search target
        // and the failure message.
        StringBuilder stored = new StringBuilder();
        for (ConvertTextBean row : rows) {
            stored.append(row.getTextContent()).append('\n');
        }
        assertTrue(stored.toString(), stored.toString().contains("[voice 0.50s-1.50s"));
        assertTrue(stored.toString(), stored.toString().contains("[sound 2.10s-2.60s"));
        // Exactly two rows, one per tone, means the edit replaced the first row's text rather than
        // adding a row.
        assertEquals(stored.toString(), 2, rows.size());
        String screen = DetailTextJobsTest.dump(activity);
        assertTrue(screen, screen.contains("[voice 0.50s-1.50s"));
    }

    /**
     * Depth-first, pre-order search for the first `TextView` whose text equals the given string,
     * returning null when there is none. `contentEquals` compares against any `CharSequence`, so
     * styled text still matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
