/*
 * Drives the recorder's remote record service the way a separate app would. The package manager
 * resolves the published action to a service class, and that service's binder is wrapped so every
 * call crosses transact. The AIDL proxy then registers a callback, starts a recording, adds a mark
 * and stops. With DeviceMediaRecorder shadowing the recorder and Tone playing 440 Hz, the saved
 * file's peak and pitch show that sound went through. waitFor idles the main looper in 20 ms steps
 * until a condition holds and fails after ten seconds, so every asynchronous step is polled rather
 * than assumed.
 */
package com.android.bbksoundrecorder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.vivo.record.record.RecordService;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audio.DeviceMediaRecorder;
import app.audio.Tone;
import app.recorder.ipc.RecordCallBack;
import app.recorder.ipc.RemoteRecorderService;

import app.audio.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, instrumentedPackages = "com.android.bbksoundrecorder.service", shadows = DeviceMediaRecorder.class)
public class RemoteRecordServiceTest {

    /**
     * Job: another app finds the recorder's remote record service by its action, binds
     * it and, through the AIDL binder (every call a parcel through the Proxy and the Stub),
     * registers a callback, starts a recording, adds a mark and stops and saves; the callback hears
     * the recording start, the mark and the saved file, which holds what the microphone heard.
     */
    @Test
    public void anotherAppRecordsThroughTheBinder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        // A mounted primary volume backed by the test's external dir gives the recorder somewhere
        // to save. The StatFs numbers for "/" report 1,000,000 blocks with 500,000 free and
        // available, so storage reads as having room.
        File storage = ShadowEnvironment.addExternalDir("external");
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                storage, "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats("/", 1_000_000, 500_000, 500_000);
        MediaStoreStandIn.install();
        Tone.play440();
        RecordService recordService = Robolectric.setupService(RecordService.class);
        // Any bindService to RecordService's component now gets this already created instance's
        // binder, not a fresh service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecordService.class),
                recordService.onBind(new Intent(app, RecordService.class)));

        // The other app: the action the recorder publishes, resolved by the package manager.
        Intent bind = new Intent("com.vivo.recorder.aidl").setPackage("com.android.bbksoundrecorder");
        // resolveService finds the service declared for the action. Its class is loaded by name,
        // so the test uses whichever class answers rather than naming one itself.
        ResolveInfo resolved = app.getPackageManager().resolveService(bind, 0);
        assertNotNull("no service answers com.vivo.recorder.aidl", resolved);
        @SuppressWarnings("unchecked")
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(resolved.serviceInfo.name);
        IBinder served = Robolectric.setupService(type).onBind(bind);
        // Remote never attaches a local interface, so asInterface returns the Proxy and each call
        // is marshalled into a parcel and decoded by the Stub.
        RemoteRecorderService remote = RemoteRecorderService.Stub.asInterface(new Remote(served));

        List<String> heard = new CopyOnWriteArrayList<>();
        remote.registerCallback(new RecordCallBack.Stub() {
            @Override
            public void onStatusChanged(int state) {
                heard.add("state " + state);
            }

            @Override
            public void onFileSaved(String filePath) {
                heard.add("file " + filePath);
            }

            @Override
            public void onError(int error) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onInfo(String info) {
                heard.add("mark " + info);
            }
        });
        remote.startRecord();
        // The status is polled until it reads 2, and only then is the callback checked for "state
        // 2".
        waitFor(() -> remote.getCurrentRecordStatus() == 2);
        assertTrue(heard.toString(), heard.contains("state 2"));
        Tone.listen(1500);
        remote.addMark();
        // The mark reaches the callback through onInfo, so the wait is for any "mark " entry.
        waitFor(() -> heard.stream().anyMatch(e -> e.startsWith("mark ")));
        // The file name is read while still recording and later matched against both the
        // saved-file callback and the media row's file name plus ".m4a".
        String name = remote.getRecordFileName();
        Tone.listen(500);

        remote.stopAndSaveDirectly();
        // Both conditions are waited for: a media row must exist and the status must be back at 0
        // before the callback and file are checked.
        waitFor(() -> !MediaStoreStandIn.rows(null).isEmpty() && remote.getCurrentRecordStatus() == 0);
        assertTrue(heard.toString(), heard.contains("file " + name) && heard.contains("mark Mark 1"));
        File saved = new File(MediaStoreStandIn.rows(null).get(0).getAsString(MediaStore.Audio.Media.DATA));
        assertEquals(name + ".m4a", saved.getName());
        byte[] sound = Files.readAllBytes(saved.toPath());
        // A peak above 9,000 and a frequency within 5 Hz of 440 show the file holds the tone
        // rather than silence.
        assertTrue("peak " + Tone.peak(sound, 0), Tone.peak(sound, 0) > 9_000);
        assertEquals(440, Tone.hertz(sound, 0), 5);
    }

    /** The binder as another process sees it: no local interface, so calls go through transact. */
    private static final class Remote extends Binder {
        private final IBinder target;

        Remote(IBinder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Forwarding through transact keeps the Parcel path, because the Stub's onTransact
            // unpacks each call.
            return target.transact(code, data, reply, flags);
        }
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.holds()) {
            // The deadline is checked on each turn, so a condition that never holds fails with
            // "timed out" after about 10 s instead of hanging.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

}
