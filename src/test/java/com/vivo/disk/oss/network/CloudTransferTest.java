/*
 * Runs a round trip and a refusal against LoopbackCloudStorageServer. setUp starts the server and
 * points the JVM's HTTPS proxy and trust store at it through system properties, all before the
 * OSSClient is built. It then initialises CoApplication with an account and writes a 48 KiB
 * recording of seeded random bytes; tearDown restores every property and stops the server. One
 * test uploads with the file's MD5, fetches an STS token, downloads by meta id and compares the
 * bytes. The other uploads with a non-matching checksum and checks that the server stored nothing.
 */
package com.vivo.disk.oss.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.util.CoMd5Utils;
import com.vivo.disk.commonlib.util.CoRequestUrl;
import com.vivo.disk.oss.model.GetObjectRequest;
import com.vivo.disk.oss.model.GetObjectResult;
import com.vivo.disk.oss.model.GetStsTokenRequest;
import com.vivo.disk.oss.model.UploadRequest;
import com.vivo.disk.oss.network.response.UploadResult;
import com.vivo.disk.server.LoopbackCloudStorageServer;
import com.vivo.disk.um.model.AccountAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Random;

/**
 * A recording uploaded to the cloud storage and downloaded back through the disk transfer client.
 * The client trusts the loopback server's certificate through the JVM's trust-store setting, so
 * the test runs in a sandbox of its own (instrumentedPackages) with the JVM's TLS (Conscrypt off):
 * the HTTP client's TLS platform and trust manager are made there, after the setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.vivo.disk.server")
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudTransferTest {
    /**
     * These are the properties setUp overrides. saved keeps their earlier values at the same index
     * so that tearDown can put each one back.
     */
    private static final String[] SETTINGS = {"https.proxyHost", "https.proxyPort", "javax.net.ssl.trustStore",
            "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private final String[] saved = new String[SETTINGS.length];
    private LoopbackCloudStorageServer server;
    private OSSClient oss;
    private File recording;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackCloudStorageServer();
        server.start();
        // The values line up with SETTINGS by index. The proxy host and port route HTTPS requests
        // to the server whatever host their URI names, and the PKCS12 trust store lets its
        // certificate pass.
        String[] values = {server.getHost(), String.valueOf(server.getPort()), server.getTrustStore(),
                server.getTrustStorePassword(), "PKCS12"};
        for (int i = 0; i < SETTINGS.length; i++) {
            // saved[i] is null when the property was not set before the test.
            saved[i] = System.getProperty(SETTINGS[i]);
            System.setProperty(SETTINGS[i], values[i]);
        }
        Application app = RuntimeEnvironment.getApplication();
        CoApplication.getInstance().init(app, () -> new AccountAuth("openid-1", "token-1"), null);
        oss = new OSSClient(app, OSSClient.createConfiguration());

        byte[] audio = new byte[48 * 1024];
        // Seed 7 makes the 49152 bytes identical on every run.
        new Random(7).nextBytes(audio);
        recording = new File(app.getFilesDir(), "memo.m4a");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(audio);
        }
    }

    @After
    public void tearDown() {
        for (int i = 0; i < SETTINGS.length; i++) {
            // A null saved value means the property did not exist, so it is cleared rather than
            // set, and the next test sees the JVM as it was.
            if (saved[i] == null) {
                System.clearProperty(SETTINGS[i]);
            } else {
                System.setProperty(SETTINGS[i], saved[i]);
            }
        }
        server.stop();
    }

    /**
     * Builds an upload of the recording to the default upload domain plus the common upload path,
     * with meta id meta-memo and checksum version 2. Only the checksum differs between the two
     * tests.
     */
    private UploadRequest uploadOf(String checkSum) {
        UploadRequest request = new UploadRequest(URI.create(CoRequestUrl.DEFAULT_UPLOAD_DOMAIN
                + CoRequestUrl.CloudDiskServerUrl.COMMON_UPLOAD_BODY), recording.getPath());
        request.setMetaId("meta-memo");
        request.setCheckSum(checkSum);
        request.setCheckSumVersion("2");
        return request;
    }

    @Test
    public void recordingUploadedThenDownloadedIsTheSame() throws Exception {
        // The checksum is the file's real MD5, so the upload should succeed; if it does not, the
        // result's message becomes the assertion text.
        UploadResult uploaded = oss.putObject(uploadOf(CoMd5Utils.getFileMd5(recording.getPath())));
        assertTrue(uploaded.getMsg(), uploaded.isSuccess());

        // This host is reached through the proxy as well, so the token request ends at the
        // loopback server like the others.
        GetStsTokenRequest tokenRequest = new GetStsTokenRequest(
                URI.create("https://disk-api.example/disk-api/api/app/meta/getStsToken.do"));
        tokenRequest.setTokenType("2");
        GetObjectRequest download = new GetObjectRequest(
                URI.create(CoRequestUrl.CloudDiskServerUrl.DEFAULT_DOWNLOAD_URI));
        download.addHeader("x-yun-metaid", "meta-memo");
        // The download is addressed only by headers: the uploaded meta id and the STS token just
        // fetched.
        download.addHeader("x-yun-ststoken", oss.getStsToken(tokenRequest).getStsToken());
        GetObjectResult result = oss.getObject(download);

        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The content stream is drained fully and closed before the comparison.
        try (InputStream in = result.getObjectContent()) {
            in.transferTo(got);
        }
        // Both the reported length and every byte must match the 48 KiB file.
        assertEquals(recording.length(), result.getContentLength());
        assertArrayEquals(java.nio.file.Files.readAllBytes(recording.toPath()), got.toByteArray());
    }

    @Test
    public void uploadWithAWrongChecksumIsRefusedAsMetaInvalid() {
        // The checksum does not match the file's content, so the result reports meta invalid and
        // the server holds no object under meta-memo.
        UploadResult uploaded = oss.putObject(uploadOf("00000000000000000000000000000000"));
        assertTrue(uploaded.isMetaInvalid());
        assertEquals(null, server.getObject("meta-memo"));
    }
}
