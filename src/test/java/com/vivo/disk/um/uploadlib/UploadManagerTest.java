/*
 * setUp registers UploadProvider under the package name plus .THIRDUM, initialises CoApplication
 * without an account and initialises the UploadManager singleton. It also writes a 4096-byte
 * recording. One test enqueues the recording with an account and a header, reads the row back and
 * pauses it by id. The other enqueues it, sends ACTION_SHUTDOWN and polls until the row shows the
 * paused status.
 */
package com.vivo.disk.um.uploadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.disk.CoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** A recording queued for upload is kept in the uploads table with its request headers; a shutdown pauses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    private UploadManager mManager;
    private File mRecording;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(UploadProvider.class, app.getPackageName() + ".THIRDUM");
        CoApplication.getInstance().init(app, null, null);
        mManager = UploadManager.getInstance();
        mManager.init();
        mRecording = new File(app.getFilesDir(), "memo.m4a");
        try (FileOutputStream out = new FileOutputStream(mRecording)) {
            // The file holds 4096 zero bytes, and the row's total bytes must equal that length.
            out.write(new byte[4096]);
        }
    }

    @Test
    public void queuedUploadIsReadBackWithItsHeadersAndPauseStopsIt() throws Exception {
        // The request takes only the file path; the title and total bytes checked below are read
        // back from the row.
        long id = mManager.enqueue(new UploadManager.Request(mRecording.getPath())
                .setUploadAccount("openid-1")
                .addRequestHeader("x-yun-disk-cp", "recorder"));
        assertTrue(id > 0);

        List<UploadInfo> infos = mManager.query(new UploadManager.Query());
        assertEquals(1, infos.size());
        UploadInfo info = infos.get(0);
        assertEquals("memo.m4a", info.getTitle());
        assertEquals(mRecording.getPath(), info.getFilePath());
        assertEquals(4096, info.getTotalBytes());
        assertEquals(190, info.getStatus());
        // Request headers read back as a map keyed by header name.
        assertEquals("recorder", info.getRequestHeaders().get("x-yun-disk-cp"));

        // Pausing the id returns 1 and moves the row's status from 190 to 193.
        assertEquals(1, mManager.pause(id));
        assertEquals(193, mManager.query(new UploadManager.Query()).get(0).getStatus());
    }

    /** The device shutting down (the system's ACTION_SHUTDOWN to ShutDownReceiver) pauses an unfinished upload. */
    @Test
    public void shutdownPausesQueuedUpload() throws Exception {
        mManager.enqueue(new UploadManager.Request(mRecording.getPath()).setUploadAccount("openid-1"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        // The status change is not guaranteed once the looper idles, so the row is polled every 20
        // ms for up to 5 seconds. It is then read once more, so a timeout fails on the assertion
        // rather than in the loop.
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 5_000;
        while (mManager.query(new UploadManager.Query()).get(0).getStatus() != 193 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        UploadInfo info = mManager.query(new UploadManager.Query()).get(0);
        assertEquals(193, info.getStatus());
        // The shutdown sets control to 1 as well as status 193.
        assertEquals(1, info.getControl());
    }
}
