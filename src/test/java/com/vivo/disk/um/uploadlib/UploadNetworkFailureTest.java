/*
 * Points the JVM's HTTPS proxy at a local port with nothing listening and starts an upload through
 * CloudFileClient. It then runs UploadThread for the queued row directly on the test thread. Read
 * back afterwards, the row must be waiting to retry with one failure and an error message that
 * names the refused address. tearDown clears both proxy properties so that later tests connect
 * normally.
 */
package com.vivo.disk.um.uploadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.disk.CloudFileClient;
import com.vivo.disk.um.model.AccountAuth;
import com.vivo.disk.um.model.UploadFileParamModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

/**
 * A recording sent to the cloud while the cloud storage can't be reached: the upload thread the
 * upload service runs for it fails to connect on the pre-upload request, and the upload is set to
 * wait and retry, with the failure counted and its message kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadNetworkFailureTest {

    @After
    public void tearDown() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void uploadThatCannotConnectWaitsToRetry() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port from the OS; closing the socket at once leaves that
        // port with no listener, so a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(UploadProvider.class, app.getPackageName() + ".THIRDUM");
        CloudFileClient.getInstance().init(app, () -> new AccountAuth("openid-1", "token-1"), null);
        File recording = new File(app.getFilesDir(), "memo.m4a");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[4096]);
        }
        UploadFileParamModel model = new UploadFileParamModel();
        model.setPath(recording.getPath());
        // The single-model overload of startUpload returns the new row's id.
        long id = CloudFileClient.getInstance().startUpload(model);
        assertTrue(id > 0);

        // run is called directly on this thread, so the whole attempt, failure handling included,
        // has finished when it returns.
        new UploadThread(app, UploadManager.getInstance().query(new UploadManager.Query()).get(0)).run();
        UploadInfo info = UploadManager.getInstance().query(new UploadManager.Query()).get(0);
        assertEquals(Uploads.Impl.STATUS_WAITING_TO_RETRY, info.getStatus());
        assertEquals(1, info.getNumFailed());
        // The message names the proxy's host and port, which shows the attempt went through the
        // closed port; it is also the assertion's failure text.
        assertTrue(info.getErrorMsg(), info.getErrorMsg().contains("127.0.0.1:" + closedPort));
    }
}
