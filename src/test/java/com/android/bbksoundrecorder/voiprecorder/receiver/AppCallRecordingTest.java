/*
 * Records an app call end to end. Overlay drawing, the feature system property and both preference
 * switches are all turned on. A call-started broadcast then goes to VoipRecordReceiver and a
 * call-ended one follows. The already created VoipAudioRecordService's binder is registered for
 * its intent, so a bind to that intent reaches this instance. RecorderStateHolder and the media
 * rows are then polled. waitFor idles the main looper and lets 20 ms pass through Tone.listen on
 * each turn, failing after ten seconds.
 */
package com.android.bbksoundrecorder.voiprecorder.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.android.bbksoundrecorder.voiprecorder.service.VoipAudioRecordService;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import recorder.RecorderStateHolder;

import app.audio.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.android.bbksoundrecorder.voiprecorder", shadows = DeviceMediaRecorder.class)
public class AppCallRecordingTest {

    /**
     * Job: app-call recording with its switch and auto start on. The broadcast that a
     * WeChat call began reaches VoipRecordReceiver; its floating window binds the app-call record
     * service, which records the call (RecorderStateHolder, state 3, the call's audio source). The
     * broadcast that the call ended stops and saves it: the file holds the call's sound and is
     * entered into the media store.
     */
    @Test
    public void aCallIsRecordedWhileItLasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // These four settings are applied together before any broadcast; the test covers only the
        // case where all of them are on.
        ShadowSettings.setCanDrawOverlays(true);
        ShadowSystemProperties.override("persist.vivo.audio.feature.voip_bbkrecord.enable", "true");
        SoundRecordSPUtils.putBooleanValue(app, "voip_record_switch_key", true);
        SoundRecordSPUtils.putBooleanValue(app, "voip_record_self_start_switch_key", true);
        File storage = ShadowEnvironment.addExternalDir("external");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        Tone.play440();
        VoipAudioRecordService service = Robolectric.setupService(VoipAudioRecordService.class);
        Intent bind = new Intent(app, VoipAudioRecordService.class);
        // The binder is tied to this exact intent, so only a bind with an equal intent gets this
        // service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VoipAudioRecordService.class), service.onBind(bind));

        // The receiver is called directly with a bare Intent whose two extras are the calling
        // package and a true state.
        new VoipRecordReceiver().onReceive(app, new Intent()
                .putExtra("voip.pkgname", "com.tencent.mm").putExtra("voip.state", true));
        // State 3 is awaited before any tone is listened for, so the second of sound falls inside
        // the recording.
        waitFor(() -> RecorderStateHolder.getInstance().getState() == 3);
        Tone.listen(1000);

        // The same package with the state set to false ends the call.
        new VoipRecordReceiver().onReceive(app, new Intent()
                .putExtra("voip.pkgname", "com.tencent.mm").putExtra("voip.state", false));
        // Waiting for both a media row and state 0 means the file is saved and registered before
        // its bytes are read.
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty() && RecorderStateHolder.getInstance().getState() == 0);
        File saved = new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA));
        byte[] sound = Files.readAllBytes(saved.toPath());
        assertTrue("peak " + Tone.peak(sound, 0), Tone.peak(sound, 0) > 9_000);
        assertEquals(440, Tone.hertz(sound, 0), 5);
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Tone.listen(20);
        }
    }

}
