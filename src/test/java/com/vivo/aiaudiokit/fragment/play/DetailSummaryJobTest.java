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

import com.vivo.ai.gpt.kit.core.GPTKit;
import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.core.init.GPTEngineType;
import com.vivo.ai.gpt.kit.core.init.InitListener;
import com.vivo.ai.service.LoopbackAiService;
import com.vivo.aiaudiokit.R;
import com.vivo.aiaudiokit.fragment.DetailChildRecognizeFragment;
import com.vivo.draritia.panel.PanelManager;
import com.vivo.recordbase.core.data.db.SmartSqliteHelper;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
public class DetailSummaryJobTest {
    private static final String[] SETTINGS = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType"};
    private final String[] saved = new String[SETTINGS.length];
    private LasrLoopbackServer speech;
    private LoopbackAiService ai;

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

    @Test
    public void summaryButtonSummarisesTheTextAndInsertKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        speech = new LasrLoopbackServer();
        speech.startHttps();
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        System.setProperty("javax.net.ssl.trustStore", speech.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", speech.getTrustStorePassword());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        ShadowSystemProperties.override("sys.speech.lasr_domain", speech.getDomain());
        ai = LoopbackAiService.start();
        ShadowSystemProperties.override("sys.copilot_ws_host", ai.host());
        // a device model with the smart services, signed in to the device account
        ShadowSystemProperties.override("ro.vivo.product.model", "PD2304");
        AccountManager.get(app).addAccountExplicitly(new Account("alice", "BBKOnLineService"), null, null);
        AccountManager2.getInstance().refreshCachedAccount();

        File recording = writeWav("Tone 001.wav", new int[]{500, 1000, 600, 500, 400, 700, 300});
        FragmentActivity activity = openDetails(recording);
        // the text stays at its first line while the summary is made
        findFragment(activity, ChildDetailWaveFragment.class).pausePlayback();
        // the signed app's agent engine (DrariTiaManager.initGptKit refuses this test's signature)
        KitContext.INSTANCE.setApp(app);
        CountDownLatch init = new CountDownLatch(1);
        GPTKit.INSTANCE.init(app, GPTEngineType.ENGINE_AGENT, new HashMap<>(), new InitListener() {
            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onSuccess() {
                init.countDown();
            }
        });
        assertTrue(init.await(10, TimeUnit.SECONDS));

        findFragment(activity, RecordPlayDetailFragment.class).switchToTextPage();
        settle(20);
        DetailChildRecognizeFragment text = findFragment(activity, DetailChildRecognizeFragment.class);
        text.requireView().findViewById(R.id.covert_text_linear).performClick();
        waitUntil(activity, () -> dump(activity).contains("[sound 2.10s-2.60s"), 30_000);

        text.requireView().findViewById(R.id.tv_text_ai_summary).performClick();
        PanelManager panels = PanelManager.getInstance();
        waitUntil(activity, () -> panels.summaryPanel != null && panels.summaryPanel.getPanelState() == 4, 20_000);
        String summary = ((TextView) panels.summaryPanel.findViewById(com.vivo.draritia.R.id.result_content))
                .getText().toString();
        assertTrue(summary, summary.startsWith("[sound 0."));
        assertFalse(SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(1, 0));

        assertEquals(1, count(text.requireView(), summary));
        View insert = findText(panels.summaryPanel, "Insert into text");
        assertNotNull(dump(activity), insert);
        while (!insert.isClickable()) {
            insert = (View) insert.getParent();
        }
        insert.performClick();
        // the text page shows the summary above the text (here the summary is the text's first sentence)
        waitUntil(activity, () -> count(text.requireView(), summary) == 2, 10_000);
        assertEquals(summary, SmartSqliteHelper.getInstance().getRecognizeItemByMediaId(1).getContent());
        assertTrue(SmartSqliteHelper.getInstance().checkSummaryTextExistsWithState(1, 0));
    }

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

    private static int count(View view, String text) {
        int found = view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return found;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
