package com.vivo.easytransfer.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.android.bbksoundrecorder.AppFeature;
import com.android.bbksoundrecorder.service.RecordTransferService;
import com.vivo.easytransfer.IEasyBackupRestoreObserver;
import com.vivo.recordbase.core.bean.MarkBean;
import com.vivo.recordbase.core.data.db.MarkSqliteHelper;
import com.vivo.recordbase.core.data.db.RecordDbHelper;
import com.vivo.recordbase.core.utils.SoundRecordSPUtils;

import com.vivo.easytransfer.IEasyBackupRestore;
import com.vivo.easytransfer.IEasyBackupRestoreProgressCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.audio.MediaStoreStandIn;
import app.screen.Screen;

/**
 * The migration app's side of the easy-transfer binder the recorder's transfer service hands out.
 * The out-and-in job runs with the real AppFeature in a sandbox of its own (its own instrumented
 * package); the migration app's certificate, signed by the maker, can't be had, so a shadow gives
 * the digest the device computes for it (the binder's trust decision itself runs as written).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyTransferBinderTest {

    private IEasyBackupRestore bind() {
        RecordTransferService service = Robolectric.buildService(RecordTransferService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        IEasyBackupRestore api = IEasyBackupRestore.Stub.asInterface(binder);
        assertNotNull(api);
        return api;
    }

    @Test
    public void migrationAppReadsTheSdkVersionThroughTheBinder() throws Exception {
        assertEquals("1.2.3.2", bind().getInfo(-1));
    }

    @Test
    public void backupFromAnUntrustedCallerIsRefused() throws Exception {
        final List<Integer> results = new ArrayList<>();
        IEasyBackupRestoreProgressCallBack callBack = new IEasyBackupRestoreProgressCallBack() {
            @Override
            public void onFinish(int result) {
                results.add(result);
            }

            @Override
            public void onFinishWithFinishInfo(Bundle info) {
            }

            @Override
            public void onProgress(Bundle info) {
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        IEasyBackupRestore api = bind();
        assertFalse(api.backup(callBack));
        assertEquals(1, results.size());
        assertEquals(-3, (int) results.get(0));
    }

    /**
     * Old phone: the migration app exchanges the devices' info, has the recorder back up and reads
     * the data stream; new phone (the recordings, their marks and media rows gone): it writes the
     * stream back and has the recorder restore. The recording, in the folder the app records
     * into, comes back byte for byte at its old path, its mark is attached to the recording's new
     * media id, and the recordings list shows it.
     */
    @Test
    @Config(sdk = 35, application = AppFeature.class, instrumentedPackages = "com.vivo.easytransfer",
            shadows = {EasyTransferBinderTest.MigrationAppCertificate.class, EasyTransferBinderTest.DevicePipe.class})
    public void recordingsGoOutThroughTheStreamAndComeBackOnRestore() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.primaryVolume(Environment.getExternalStorageDirectory());
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Shadows.shadowOf(app.getPackageManager()).setNameForUid(10123, "com.vivo.easyshare");
        ShadowBinder.setCallingUid(10123);

        File dir = MediaStoreStandIn.recordings();
        dir.mkdirs();
        File recording = new File(dir, "Interview.m4a");
        byte[] audio = new byte[150_000];
        new Random(7).nextBytes(audio);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(audio);
        }
        MediaStoreStandIn.add(1, recording, 0, recording.lastModified() / 1000);
        MarkBean mark = new MarkBean();
        mark.setMarkName("Question 2");
        mark.setMarkTime(42_000);
        MarkSqliteHelper.getInstance().insertMark(1, recording.getAbsolutePath(), mark, 0);

        IEasyBackupRestore api = bind();
        String deviceInfo = api.getInfo(8192);
        assertTrue(deviceInfo, deviceInfo.contains("\"recordEasyTransferVersion\":2"));
        // Old phone: the new phone's info, then the old side's compatibility answer.
        assertTrue(api.setInfo(8192, deviceInfo));
        assertTrue(api.getInfo(0x8000 | 0x1000).contains("\"code\":1"));
        Results backup = new Results();
        assertTrue(api.backup(backup));
        assertEquals("[0]", backup.finished.toString());
        File stream = new File(app.getCacheDir(), "recorder.stream");
        Results read = new Results();
        assertTrue(api.getData(ParcelFileDescriptor.open(stream, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE), read));
        assertEquals("[0]", read.finished.toString());
        assertTrue("stream of " + stream.length() + " bytes", stream.length() > audio.length);

        // New phone: nothing of the recording is left.
        deleteAll(dir);
        assertFalse(recording.exists());
        app.getContentResolver().delete(MediaStore.Files.getContentUri("external"), null, null);
        RecordDbHelper.getInstance().getWritableDatabase().delete("recordermarks", null, null);

        assertTrue(api.setInfo(4096, deviceInfo));
        assertTrue(api.getInfo(0x8000 | 0x2000).contains("\"code\":1"));
        Results write = new Results();
        assertTrue(api.setData(ParcelFileDescriptor.open(stream, ParcelFileDescriptor.MODE_READ_ONLY), write));
        assertEquals("[0]", write.finished.toString());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("UnzipStreamThread".equals(thread.getName())) {
                thread.join(20_000);
            }
        }
        Results restore = new Results();
        assertTrue(api.restore(restore));
        assertEquals("[0]", restore.finished.toString());

        assertTrue(recording + " missing", recording.exists());
        assertArrayEquals(audio, Files.readAllBytes(recording.toPath()));
        int newId = MediaStoreStandIn.rows("_data=?", recording.getAbsolutePath()).get(0).getAsInteger("_id");
        assertTrue(newId > 1);
        List<MarkBean> marks = MarkSqliteHelper.getInstance().getMarkBeanByMediaId(newId, 0);
        assertEquals(1, marks.size());
        assertEquals("Question 2", marks.get(0).getMarkName());
        assertEquals(42_000, marks.get(0).getMarkTime());
        // and the recordings list shows it
        List<String> listed = Screen.texts(Screen.openList().getWindow().getDecorView());
        assertTrue(listed.toString(), listed.contains("Interview"));
    }

    /**
     * Old phone: the user cancels the migration while the migration app reads the data stream; the
     * recorder stops the stream and reports the transfer as cancelled (-2), not as complete; started
     * again, the migration sends the whole stream. (A sandbox of its own, by its package list: the
     * app's singletons are set up once per sandbox.)
     */
    @Test
    @Config(sdk = 35, application = AppFeature.class, instrumentedPackages = {"com.vivo.easytransfer", "com.android.bbksoundrecorder.task"},
            shadows = {EasyTransferBinderTest.MigrationAppCertificate.class, EasyTransferBinderTest.DevicePipe.class})
    public void cancellingTheMigrationStopsTheDataStream() throws Exception {
        MediaStoreStandIn.install();
        MediaStoreStandIn.primaryVolume(Environment.getExternalStorageDirectory());
        Context app = RuntimeEnvironment.getApplication();
        SoundRecordSPUtils.setLaunchPermissionsAccess(app, true);
        Shadows.shadowOf(app.getPackageManager()).setNameForUid(10123, "com.vivo.easyshare");
        ShadowBinder.setCallingUid(10123);
        File dir = MediaStoreStandIn.recordings();
        dir.mkdirs();
        File recording = new File(dir, "Lecture.m4a");
        byte[] audio = new byte[3_000_000];
        new Random(11).nextBytes(audio);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(audio);
        }
        MediaStoreStandIn.add(1, recording, 0, recording.lastModified() / 1000);

        IEasyBackupRestore api = bind();
        String deviceInfo = api.getInfo(8192);
        assertTrue(api.setInfo(8192, deviceInfo));
        assertTrue(api.getInfo(0x8000 | 0x1000).contains("\"code\":1"));
        assertTrue(api.backup(new Results()));
        // the migration app reads the stream through a pipe, on a thread of its own
        File fifo = new File(app.getCacheDir(), "stream-" + System.nanoTime());
        new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
        ParcelFileDescriptor streamOut = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
        Results read = new Results();
        Thread sender = new Thread(() -> {
            try {
                api.getData(streamOut, read);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        sender.setDaemon(true);
        sender.start();
        long[] received = new long[1];
        try (FileInputStream in = new FileInputStream(fifo)) {
            byte[] buffer = new byte[8192];
            int n = in.read(buffer);
            assertTrue(n > 0);
            received[0] = n;
            // the user cancels after the first bytes arrived
            api.cancel();
            Thread receiver = new Thread(() -> {
                try {
                    for (int m; (m = in.read(buffer)) != -1; ) {
                        received[0] += m;
                    }
                } catch (IOException ignored) {
                }
            });
            receiver.setDaemon(true);
            receiver.start();
            sender.join(20_000);
            receiver.join(5_000);
        }
        assertEquals("[-2]", read.finished.toString());
        assertTrue("stream of " + received[0] + " bytes", received[0] < audio.length);

        // the user starts the migration again: the whole recording goes out this time
        assertTrue(api.setInfo(8192, deviceInfo));
        assertTrue(api.getInfo(0x8000 | 0x1000).contains("\"code\":1"));
        assertTrue(api.backup(new Results()));
        File stream = new File(app.getCacheDir(), "recorder.stream");
        Results again = new Results();
        assertTrue(api.getData(ParcelFileDescriptor.open(stream, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE), again));
        assertEquals("[0]", again.finished.toString());
        assertTrue("stream of " + stream.length() + " bytes", stream.length() > audio.length);
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** What the recorder reports to the migration app: progress and the results of each call. */
    static class Results implements IEasyBackupRestoreProgressCallBack, IEasyBackupRestoreObserver {
        final List<Integer> finished = new ArrayList<>();

        @Override
        public void onFinish(int result) {
            finished.add(result);
        }

        @Override
        public void onFinishWithFinishInfo(Bundle info) {
        }

        @Override
        public void onProgress(Bundle info) {
        }

        @Override
        public void onProgress(long bytes) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /** The certificate digest of the maker-signed migration app, as the device computes it. */
    @Implements(PackageSignatureChecker.class)
    public static class MigrationAppCertificate {
        @Implementation
        protected static String getSignatureHash(String packageName, Context context) {
            return "com.vivo.easyshare".equals(packageName)
                    ? "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02" : "input is null";
        }
    }

    /**
     * The device's pipe, a real one (a named pipe): its reader waits for what the writer has not
     * written yet. Robolectric's pipe is a file that reads as ended whenever the reader catches
     * up, which ends the restore's unzip thread early when it starts before the first write.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class DevicePipe extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor[] createPipe() throws IOException {
            File fifo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pipe-" + System.nanoTime());
            try {
                new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The write end opened for reading too, so that opening either end does not wait.
            ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_WRITE);
            return new ParcelFileDescriptor[]{ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY), write};
        }
    }

}
