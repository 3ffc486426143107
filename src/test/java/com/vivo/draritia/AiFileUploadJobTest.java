/*
 * setUp starts LoopbackAiService, points the system property sys.copilot_https_host at it and
 * gives KitContext the application; tearDown stops the service. The first test uploads a small
 * text file through GPTKitManager.uploadFile and waits on a latch for either callback. It then
 * checks the returned file id and name against the request, and the service's received bytes
 * against the file. The second test asks FileUploadManager for a txt upload of a recording that
 * does not exist, then runs the main looper until onFail arrives.
 */
package com.vivo.draritia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.upload.http.FileResponse;
import com.vivo.ai.gpt.kit.upload.http.UploadFileCallback;
import com.vivo.ai.gpt.kit.upload.http.UploadRequest;
import com.vivo.ai.gpt.kit.upload.http.chunk.ChunkUploadRequest;
import com.vivo.ai.service.LoopbackAiService;
import com.vivo.draritia.fileupload.FileUploadCallback;
import com.vivo.draritia.fileupload.FileUploadManager;

import app.config.AppConfig;
import draritia.TempFileCleaner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The recording's file goes up for a summary through the kit's upload client, against the
 * loopback AI service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiFileUploadJobTest {
    private LoopbackAiService service;

    @Before
    public void setUp() throws Exception {
        service = LoopbackAiService.start();
        // The override sends the kit's HTTPS requests to the loopback service for this test.
        ShadowSystemProperties.override("sys.copilot_https_host", service.httpHost());
        KitContext.INSTANCE.setApp(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        service.stop();
    }

    @Test
    public void smallFileIsUploadedAndItsIdComesBack() throws Exception {
        byte[] content = "We met on Monday about the garden.".getBytes(StandardCharsets.UTF_8);
        File file = File.createTempFile("recording", ".txt");
        Files.write(file.toPath(), content);
        // The chunk request names the file by path and name. Its file id is read only after the
        // upload, where it must equal the id in the response.
        ChunkUploadRequest request = new ChunkUploadRequest();
        request.setFilePath(file.getAbsolutePath());
        request.setFile_name(file.getName());
        request.setType("doc");
        request.setImageZip(false);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<FileResponse> result = new AtomicReference<>();
        // Both callbacks store the response and release the latch. A failure therefore ends the
        // wait early and shows up in the next assert, with the response as its message.
        GPTKitManager.InstanceHolder.instance.uploadFile(request, new UploadFileCallback() {
            @Override
            public void onSuccess(FileResponse fileResponse) {
                result.set(fileResponse);
                done.countDown();
            }

            @Override
            public void onFail(UploadRequest uploadRequest, FileResponse fileResponse) {
                result.set(fileResponse);
                done.countDown();
            }
        });

        // await returns false if neither callback comes within 30 seconds, which fails here
        // instead of on a null result.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertTrue(String.valueOf(result.get()), result.get().isSuccessful());
        assertEquals(request.getFile_id(), result.get().getFile_id());
        assertEquals(file.getName(), result.get().getDoc_name());
        // service.uploads maps a file id to the bytes received for it; those must equal the file's
        // content exactly.
        assertArrayEquals(content, service.uploads.get(request.getFile_id()));
    }

    /** A recording sent for a text summary is copied to a temp txt file first; when it can't be read, the caller hears the upload failed. */
    @Test
    public void recordingThatCannotBeCopiedForATextUploadIsReportedFailed() throws Exception {
        TempFileCleaner.cleanExpiredTempFiles(RuntimeEnvironment.getApplication());
        // the business name and open id DrariTiaManager.Builder takes (setBusinessName, setOpenId), and a kit session
        AppConfig.InstanceHolder.instance.businessName = "recorder";
        AppConfig.InstanceHolder.instance.name = "openid-1";
        KitContext.INSTANCE.updateSessionId();
        // The file is never created, so copying it to a temp txt file cannot read it.
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Record 001.m4a");
        AtomicReference<FileResponse> failed = new AtomicReference<>();
        // Only onFail records anything; the other callbacks are left empty, so any of them firing
        // leaves failed null.
        FileUploadManager.getInstance().uploadFile(gone, "txt", "md5", true, false, new FileUploadCallback() {
            @Override
            public void onStartFileUpload() {
            }

            @Override
            public void onFileAlreadyUploaded(FileResponse response) {
            }

            @Override
            public void onParseFailed() {
            }

            @Override
            public void onParseNetworkException() {
            }

            @Override
            public void onFail(UploadRequest uploadRequest, FileResponse fileResponse) {
                failed.set(fileResponse);
            }
        });

        // The loop idles the main looper and sleeps 25 ms, up to 200 times (about 5 seconds). This
        // gives both posted work and work on other threads time to report.
        for (int i = 0; i < 200 && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("the failed copy was never reported", failed.get());
        // The reported response exists and is marked unsuccessful.
        assertFalse(failed.get().isSuccessful());
    }
}
