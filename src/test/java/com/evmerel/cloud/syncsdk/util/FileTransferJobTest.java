/*
 * Round-trips a recording through the sync SDK's upload and download queues against a loopback
 * HTTPS storage server. A second test checks that a download with nothing listening is left
 * waiting to retry. setUp saves the JVM proxy and trust-store properties the tests overwrite, adds
 * a device account and reports free storage. It also registers the upload and download services so
 * a bind creates each one on first use. tearDown puts each property back. Transfer callbacks feed
 * one queue, and next idles the main looper with 50 ms polls, up to about 15 s, until a result
 * arrives that must be a FileInfo.
 */
package com.evmerel.cloud.syncsdk.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;

import com.evmerel.cloud.syncsdk.interf.IFileCallback;
import com.evmerel.cloud.syncsdk.model.transform.FileInfo;
import com.vivo.disk.CloudFileClient;
import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.DownloadService;
import com.vivo.disk.server.LoopbackCloudStorageServer;
import com.vivo.disk.um.uploadlib.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The sync SDK's file transfers with a signed-in device account, as the app (AppFeature) sets them
 * up: a recording queued through FileTransferSdkProxy is uploaded by the upload service the queue
 * starts, to the loopback cloud storage (reached through the HTTPS proxy setting, its certificate
 * trusted through the trust-store setting); queued for download under the meta id the upload got,
 * the download service brings it back byte for byte. The system's side of a bind is a binder whose
 * service is made when the app first uses it, so only a bind by the app runs a service. Each test
 * has its own sandbox (the HTTP client is made once per process), with the JVM's TLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FileTransferJobTest {
    /**
     * The JVM properties the tests change. saved holds their prior values at the same index, null
     * where one was unset, so tearDown can restore or clear each one.
     */
    private static final String[] SETTINGS = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private final String[] saved = new String[SETTINGS.length];
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);
    private Application app;

    @Before
    public void setUp() {
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
        }
        app = RuntimeEnvironment.getApplication();
        // An account of this type stands as the signed-in device account the transfers need.
        AccountManager.get(app).addAccountExplicitly(new Account("alice", "BBKOnLineService"), null, null);
        // the device's storage has room
        ShadowStatFs.registerStats(app.getDataDir(), 1 << 20, 1 << 19, 1 << 19);
        // Both services are registered before the test body runs, because the queues reach them by
        // binding.
        bindable(UploadService.class);
        bindable(DownloadService.class);
    }

    @After
    public void tearDown() {
        for (int i = 0; i < SETTINGS.length; i++) {
            // An unset property is cleared rather than set back, since System.setProperty rejects
            // a null value.
            if (saved[i] == null) {
                System.clearProperty(SETTINGS[i]);
            } else {
                System.setProperty(SETTINGS[i], saved[i]);
            }
        }
    }

    @Test
    @Config(instrumentedPackages = "transfer.roundtrip")
    public void queuedUploadThenDownloadBringsTheRecordingBack() throws Exception {
        LoopbackCloudStorageServer server = new LoopbackCloudStorageServer();
        server.start();
        try {
            // The values line up with SETTINGS by index. The proxy host and port send HTTPS to the
            // loopback server, and its PKCS12 trust store lets the JVM accept its certificate.
            String[] values = {server.getHost(), String.valueOf(server.getPort()), server.getTrustStore(),
                    server.getTrustStorePassword(), "PKCS12"};
            for (int i = 0; i < SETTINGS.length; i++) {
                System.setProperty(SETTINGS[i], values[i]);
            }
            File recording = recording();
            FileInfo upload = new FileInfo();
            upload.setFileName(recording.getName());
            upload.setFilePath(recording.getPath());
            upload.setSource("RECORDER");
            upload.setBizTag("SDK_RECORD");
            upload.setCategory("CLOUD_SDK_RECORD");
            // The upload's outcome arrives only through the callback, so next polls the shared
            // queue for it.
            FileTransferSdkProxy.uploadFile(upload, callback());
            FileInfo uploaded = (FileInfo) next();
            // The server's stored object under the returned file id must equal the local file byte
            // for byte, which ties the id to this upload.
            assertArrayEquals(Files.readAllBytes(recording.toPath()), server.getObject(uploaded.getFileId()));

            FileInfo download = new FileInfo();
            // The download is queued by the meta id the upload returned, to a separate path under
            // files/restored.
            download.setFileId(uploaded.getFileId());
            download.setFileSourcePath(new File(app.getFilesDir(), "restored/Memo.m4a").getPath());
            download.setSource("RECORDER");
            FileTransferSdkProxy.downloadFile(download, callback());
            FileInfo downloaded = (FileInfo) next();
            // The file path reported on success is the one read back and compared with the
            // original recording.
            assertArrayEquals(Files.readAllBytes(recording.toPath()), Files.readAllBytes(new File(downloaded.getFilePath()).toPath()));
        } finally {
            server.stop();
        }
    }

    /** The storage out of reach: the queued download fails to connect and waits to retry (194). */
    @Test
    @Config(instrumentedPackages = "transfer.unreachable")
    public void downloadWithTheStorageOutOfReachWaitsToRetry() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there for the proxy connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        FileInfo download = new FileInfo();
        download.setFileId("meta-1");
        download.setFileSourcePath(new File(app.getFilesDir(), "restored/Memo.m4a").getPath());
        download.setSource("RECORDER");
        FileTransferSdkProxy.downloadFile(download, callback());
        DownloadInfo info = null;
        // Polls up to 300 times, 50 ms apart, until the first queued download shows status 194.
        // The loop keeps the last row it read, so the asserts see that row even on timeout.
        for (int i = 0; i < 300 && (info == null || info.getStatus() != 194); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            List<DownloadInfo> rows = CloudFileClient.getInstance().queryDownloadingList();
            info = rows.isEmpty() ? null : rows.get(0);
        }
        assertNotNull(info);
        assertEquals(194, info.getStatus());
        // Exactly one failed attempt, and an error message naming the proxy address, tie the wait
        // to that refused connection.
        assertEquals(1, info.getNumFailed());
        assertTrue(info.getErrorMsg(), info.getErrorMsg().contains("127.0.0.1:" + closedPort));
    }

    private File recording() throws Exception {
        byte[] audio = new byte[96 * 1024];
        // A Random with the fixed seed 5 fills the 96 KiB, so every run writes the same bytes.
        new Random(5).nextBytes(audio);
        File file = new File(app.getFilesDir(), "Memo.m4a");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(audio);
        }
        return file;
    }

    private IFileCallback callback() {
        return new IFileCallback() {
            @Override
            public void onStart(String guid, String localId, long fileTotalBytes) {
            }

            @Override
            public void onSuccess(FileInfo fileInfo) {
                results.add(fileInfo);
            }

            @Override
            public void onFail(String guid, String localId, int code, String errMsg) {
                // A failure is queued as a "code message" String, so next fails its FileInfo check
                // and prints the error.
                results.add(code + " " + errMsg);
            }
        };
    }

    private Object next() throws InterruptedException {
        Object result = null;
        for (int i = 0; i < 300 && result == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(String.valueOf(result), result instanceof FileInfo);
        return result;
    }

    /** As the system binds a service: made, with its binder, when the app first uses the bind. */
    private void bindable(Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type),
                new Binder() {
                    private android.os.IBinder service;

                    @Override
                    public IInterface queryLocalInterface(String descriptor) {
                        // The service is built and bound on the first lookup rather than at
                        // registration, and later lookups reuse the same binder.
                        if (service == null) {
                            service = Robolectric.buildService(type, intent).create().get().onBind(intent);
                        }
                        return service.queryLocalInterface(descriptor);
                    }
                });
    }
}
