package com.vivo.aiaudiokit.voicetotext.offline.ais;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.vivo.aiservice.galsaza.ModelUpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import offline.OfflineConfig;

/**
 * Asking the model-update service (its stand-in) for the speech model's info: the service gives
 * no synchronous answer, and the question is answered by the timeout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GalsaZaManagerTest {

    @Test
    public void aQueryTheServiceLeavesUnansweredIsAnsweredByTheTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("vivo.intent.action.AI_GALSAZA_SERVICE").setPackage("com.vivo.aiservice");
        ModelUpdateService service = Robolectric.setupService(ModelUpdateService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.vivo.aiservice", ModelUpdateService.class.getName()), service.onBind(bind));
        // Built on the main looper, the manager handles messages only when the test idles that
        // looper.
        GalsaZaManager manager = new GalsaZaManager(new OfflineConfig(), Looper.getMainLooper());
        List<String> answers = new ArrayList<>();

        // 201: MSG_CHECK_ALG_INFO, carrying the caller's callback
        manager.obtainMessage(201, (listener.AlgInfoCallback) (code, msg) -> answers.add(code + " " + msg)).sendToTarget();
        // Advancing the clock 3 s lets the delayed timeout message run, which answers the callback
        // with code -100 and "timeout".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(List.of("-100 timeout"), answers);
    }

    @Test
    @Config(application = Application.class)
    public void aPauseReportedAsAnErrorKeepsTheDownloadsProgress() {
        OfflineConfig config = new OfflineConfig();
        GalsaZaManager manager = new GalsaZaManager(config, Looper.getMainLooper());
        // 101: MSG_ON_START at 40 %, then 103: MSG_ON_ERROR, the service reporting a pause ("errorPause")
        manager.obtainMessage(101, 40, 1, "asr").sendToTarget();
        manager.obtainMessage(103, 51112, 0, "errorPause").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        // Progress still reads 40 after the pause error, so the error path left it unchanged.
        assertEquals(40, config.getProgress());
    }
}
