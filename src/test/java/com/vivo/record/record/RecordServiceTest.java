package com.vivo.record.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

import app.RecordSdkGlobal;
import app.audio.Tone;
import recorder.RecordManager;

import app.audio.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    /**
     * Record job: RecordManager binds RecordService and starts a WAV recording, the microphone's
     * audio (a 440 Hz tone) is written to storage, and on stop the file is closed, holds the tone
     * and is entered into the media database.
     */
    @Test
    public void recordsToAFileAndEntersItInTheMediaDatabase() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The device: microphone and all-files access granted, a primary external volume, a
        // microphone that hears a 440 Hz tone (16-bit mono at 48 kHz) in real time, and a media store.
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir("external");
        // A fresh process: singletons left by earlier tests in this JVM are dropped.
        ReflectionHelpers.setStaticField(app.PlaybackManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RecordManager.class, "instance", null);
        // This runs after the static fields are reset, so PlaybackManager is initialized afresh
        // for this application.
        app.PlaybackManager.initialize(application);
        RecordSdkGlobal.getInstance().init(application, null);
        MediaStoreStandIn.install();
        Tone.play440();
        RecordService service = Robolectric.setupService(RecordService.class);
        // Registers this service's binder for its component, so a bindService for RecordService is
        // answered with the instance already created here.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName(application, RecordService.class),
                service.onBind(new Intent(application, RecordService.class)));

        File dir = new File(application.getExternalFilesDir(null), "Recordings");
        Bundle bundle = new Bundle();
        bundle.putString("fileFormat", "wav");
        bundle.putString("fileName", "Record 001");
        bundle.putString("filePath", dir.getAbsolutePath());
        RecordManager manager = RecordManager.getInstance(application);
        manager.startRecord(bundle, null, null);
        // Idling runs the queued main-thread work, including the service connection Robolectric
        // delivers for the bind.
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(dir, "Record 001.wav");
        // 4096 bytes is the 44-byte header plus 4052 bytes of data. At 48 kHz 16-bit mono (96 000
        // bytes a second) that is about 42 ms of audio.
        waitFor(() -> file.length() > 4096);
        Tone.listen(500);

        manager.stopRecord(1, true, info -> { });
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty());

        ContentValues row = MediaStoreStandIn.rows(null).get(0);
        assertEquals(file.getAbsolutePath(), row.getAsString(MediaStore.Audio.Media.DATA));
        assertEquals("audio/x-wav", row.getAsString(MediaStore.Audio.Media.MIME_TYPE));
        // A canonical WAV header is 44 bytes: the RIFF tag at 0, the sample rate at 24 and the
        // data chunk size at 40, all little-endian.
        byte[] header = new byte[44];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(44, in.read(header));
        }
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        int dataSize = ByteBuffer.wrap(header, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        // The data size has to equal everything after the header, so the header carries the final
        // length written on stop.
        assertEquals(file.length() - 44, dataSize);
        assertEquals(file.length(), (long) row.getAsLong(MediaStore.Audio.Media.SIZE));
        assertEquals(48_000, ByteBuffer.wrap(header, 24, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());

        // The data is the tone.
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        // 9 000 against a 16-bit maximum of 32 767 is roughly 27 % of full scale.
        assertTrue("peak " + Tone.peak(data, 44), Tone.peak(data, 44) > 9_000);
        // The measured frequency may be off by at most 5 Hz.
        assertEquals(440, Tone.hertz(data, 44), 5);
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Waits at most 10 seconds and fails with "timed out" after that. Each pass idles the main
     * looper and then sleeps 20 ms, so main-thread callbacks run while real time passes for other
     * threads.
     */
    private static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

}
