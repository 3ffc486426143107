/*
 * Checks the AI summary from a recording's details. convertedTextPage starts an HTTPS speech
 * loopback server (through the JVM trust store properties) and a loopback AI service, sets a
 * device model and adds a device account. It then opens a generated recording, pauses playback,
 * converts the text and waits for the second line. With the SignedAppKitInit shadow, tapping the
 * summary button starts the engine once, the panel reaches state 4, and Insert adds the summary to
 * the text page and the summary table. Without the shadow, a toast and an error log appear, and
 * the panel stays in state 1. tearDown restores the trust properties and stops both servers.
 */
package com.vivo.aiaudiokit.fragment.play;

import static com.vivo.aiaudiokit.fragment.play.DetailTextJobsTest.dump;
import static com.vivo.aiaudiokit.fragment.play.DetailTextJobsTest.findFragment;
import static com.vivo.aiaudiokit.fragment.play.DetailTextJobsTest.openDetails;
import static com.vivo.aiaudiokit.fragment.play.DetailTextJobsTest.settle;
import static com.vivo.aiaudiokit.fragment.play.DetailTextJobsTest.writeWav;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vivo.ai.service.LoopbackAiService;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.draritia.SignedAppKitInit;
import com.vivo.draritia.panel.PanelLook;
import com.vivo.draritia.panel.PanelManager;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.account.AccountManager2;

/**
 * The AI summary from a recording's details: with the recording's text on the text page, its AI
 * summary button asks the loopback AI service (online, the agent) for a summary, which streams into
 * the AI panel's summary panel; the panel's insert puts it at the head of the text and keeps it in
 * the summary table the recordings list reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-xxhdpi", instrumentedPackages = "com.vivo.aiaudiokit.summary",
        shadows = DetailTextJobsTest.ShadowParamsMediaPlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailSummaryJobTest {
    /**
     * JVM-wide trust settings, saved before overwriting and restored in tearDown.
     */
    private static final String[] SETTINGS = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    /**
     * A null entry means the property was unset before the test, so tearDown clears it.
     */
    private final String[] saved = new String[SETTINGS.length];
    private LasrLoopbackServer speech;
    private LoopbackAiService ai;
    /**
     * Kept in a field so that the tests and waitUntil's failure dumps use the activity that
     * convertedTextPage opened.
     */
    private FragmentActivity activity;

    /**
     * The null checks cover a convertedTextPage that failed before starting one or both servers.
     */
    @After
    public void tearDown() {
        for (int i = 0; i < SETTINGS.length; i++) {
            if (saved[i] == null) {
                System.clearProperty(SETTINGS[i]);
            } else {
                System.setProperty(SETTINGS[i], saved[i]);
            }
        }
        if (speech != null) {
            speech.stop();
        }
        if (ai != null) {
            ai.stop();
        }
    }

    /** The details' text page of a converted recording, as a signed-in user with the device online sees it. */
    private DetailChildRecognizeFragment convertedTextPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        speech = new LasrLoopbackServer();
        speech.startHttps();
        // The old values are saved before the speech server's trust store replaces them.
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        System.setProperty("javax.net.ssl.trustStore", speech.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", speech.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ShadowSystemProperties.override("sys.speech.lasr_domain", speech.getDomain());
        ai = LoopbackAiService.start();
        // The AI host is set before the details open, so the summary request reaches the loopback
        // service.
        ShadowSystemProperties.override("sys.copilot_ws_host", ai.host());
        // a device model with the smart services, signed in to the device account
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2304");
        // After the account is added, the app's cached account is refreshed so it sees the
        // signed-in user.
        AccountManager.get(app).addAccountExplicitly(new Account("alice", "BBKOnLineService"), null, null);
        AccountManager2.getInstance().refreshCachedAccount();

        File recording = writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400, 700, 300});
        activity = openDetails(recording);
        // the text stays at its first line while the summary is made
        findFragment(activity, ChildDetailWaveFragment.class).pausePlayback();
        // Conversion runs from the text page, so the test switches to it first.
        findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        settle(20);
        DetailChildRecognizeFragment text = findFragment(activity, DetailChildRecognizeFragment.class);
        text.requireView().findViewById(R.id.covert_text_linear).performClick();
        // The label of the second sound segment marks the conversion as done; the wait is up to 30
        // s of real time.
        waitUntil(activity, () -> dump(activity).contains("[sound 2.10s-2.60s"), 30_000);
        return text;
    }

    @Test
    @Config(shadows = SignedAppKitInit.class)
    public void summaryButtonSummarisesTheTextAndInsertKeepsIt() throws Exception {
        DetailChildRecognizeFragment text = convertedTextPage();
        // The counter is static and may already count calls made during setup, so it is reset to
        // count only calls from the tap.
        SignedAppKitInit.calls = 0;

        PanelLook.tap(activity, text.requireView().findViewById(R.id.tv_text_ai_summary));
        PanelManager panels = PanelManager.getInstance();
        // The summary panel must exist and reach state 4 within 20 s before its result is read.
        waitUntil(activity, () -> panels.summaryPanel != null && panels.summaryPanel.getPanelState() == 4, 20_000);
        // the program started the agent engine itself (SignedAppKitInit: behind the signature check)
        assertEquals(1, SignedAppKitInit.calls);
        String summary = ((TextView) panels.summaryPanel.findViewById(com.vivo.draritia.R.id.result_content))
                .getText().toString();
        // The summary begins with the first line's label, since it repeats the text's first
        // sentence.
        assertTrue(summary, summary.startsWith("[sound 0."));
        // Before Insert, the summary table holds no entry with state 0 for recording 1.
        assertFalse(SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(1, 0));

        // Exactly one shown view contains the summary before Insert: the text page's own first
        // line.
        assertEquals(1, count(text.requireView(), summary));
        PanelLook.draw(activity, "target/detail-summary.png");
        // the panel at the page's bottom: its title, the summary and the Copy and Insert buttons under it
        TextView copy = findText(panels.summaryPanel, "Copy");
        TextView insert = findText(panels.summaryPanel, "Insert into text");
        assertNotNull(dump(activity), insert);
        // Checks that the title and both buttons lie on the panel's sheet within the content area.
        PanelLook.assertOnSheet(panels.summaryPanel, activity.findViewById(android.R.id.content),
                panels.summaryPanel.getTitleTextView(), copy, insert);
        PanelLook.tap(activity, insert);
        // the text page shows the summary above the text (here the summary is the text's first sentence)
        waitUntil(activity, () -> count(text.requireView(), summary) == 2, 10_000);
        // The kept summary content must equal exactly the text the panel showed.
        assertEquals(summary, SmartSqliteHelper.getInstance().getRecognizeItemByMediaId(1).getContent());
        assertTrue(SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(1, 0));
    }

    @Test
    public void summaryOfAnAppWithoutTheMakersSignatureFails() throws Exception {
        DetailChildRecognizeFragment text = convertedTextPage();
        // Old log entries are cleared so the search below sees only entries written after the tap.
        ShadowLog.clear();

        PanelLook.tap(activity, text.requireView().findViewById(R.id.tv_text_ai_summary));
        PanelManager panels = PanelManager.getInstance();
        // The refusal shows up as this toast; the wait is up to 10 s.
        waitUntil(activity, () -> "Network error, please try again".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // the kit's entry refused the app at its signature check
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("initGptKit error code = -10086")));
        // the panel stays open, waiting for nothing, with its input for another try
        assertEquals(1, panels.summaryPanel.getPanelState());
        // The panel stays visible with an empty result, so the user can try again from its input
        // box.
        assertTrue(panels.summaryPanel.isShown());
        assertEquals("", ((TextView) panels.summaryPanel.findViewById(com.vivo.draritia.R.id.result_content)).getText().toString());
        PanelLook.draw(activity, "target/detail-summary-refused.png");
        PanelLook.assertOnSheet(panels.summaryPanel, activity.findViewById(android.R.id.content),
                panels.summaryPanel.getTitleTextView(), panels.summaryPanel.getUserInputBox());
    }

    /**
     * Polls the condition. Each round advances the main looper by 40 ms of simulated time and
     * sleeps 2 ms of real time so background threads can progress; the timeout counts real time.
     * After success, it idles 400 ms more so work posted by the change settles before the caller
     * checks.
     */
    private static void waitUntil(Activity activity, BooleanSupplier done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out:\n" + dump(activity));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Counts every shown TextView in the tree whose text contains the given string, nested views
     * included, so repeated occurrences add up.
     */
    private static int count(View view, String text) {
        int found = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, shown or
     * not; returns null when there is none.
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
