/*
 * Tests two paths of the cloud backup service with a plain Application. dispatchByMethodName
 * answers a null call, or one for a module with no handler registered, with an error code in the
 * callback bundle. FilePipeGet reads a hand-built stream of a WRITE message followed by a DATA
 * message and writes the file under PathUtils.CLOUD_TRANS_FILE_PATH. The callback puts each result
 * bundle into a one-slot queue, and the test polls it for up to 5 s, so an answer given on another
 * thread is still caught.
 */
package com.evmerel.cloud.backupsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.evmerel.cloud.backupsdk.ErrorInfo;
import com.evmerel.cloud.backupsdk.aidls.BackupCallBackAidlToClient;
import com.evmerel.cloud.backupsdk.open.BBKCloudBackupSDK;
import com.evmerel.cloud.backupsdk.transport.FilePipeGet;
import com.evmerel.cloud.backupsdk.utils.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The backup service's answers to calls it can't run reach the cloud side as its error codes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackupServiceImplTest {

    private final BlockingQueue<Bundle> mResults = new ArrayBlockingQueue<>(1);
    private final BackupCallBackAidlToClient mCallBack = new BackupCallBackAidlToClient.Stub() {
        @Override
        public void onResult(Bundle bundle) {
            mResults.add(bundle);
        }
    };

    @Test
    public void missingParamsAndUnregisteredHandlerAreRefused() throws Exception {
        BackupServiceImpl service = new BackupServiceImpl();
        // A null Bundle is the missing-params case and must come back as -30036.
        service.dispatchByMethodName(null, mCallBack);
        assertEquals(-30036, mResults.poll(5, TimeUnit.SECONDS).getInt("bundleCode"));

        Bundle params = new Bundle();
        params.putInt("bundleCloudType", 4);
        params.putString("bundleMethodName", "getConfigWhenBackup");
        params.putInt("bundleModuleId", 1);
        // A well-formed getConfigWhenBackup call for module 1 on this fresh service, where no
        // handler was registered, must come back as -30035 instead.
        service.dispatchByMethodName(params, mCallBack);
        Bundle result = mResults.poll(5, TimeUnit.SECONDS);
        assertNotNull(result);
        assertEquals(-30035, result.getInt("bundleCode"));
    }

    /**
     * A restore's file as the cloud app writes it to the service's writeFile pipe (its WRITE
     * message with the path and size, then one DATA message) lands under the transfer folder.
     */
    @Test
    public void aRestoredFileIsWrittenUnderTheTransferFolder() throws Exception {
        BBKCloudBackupSDK.getInstance().innerPrepare(RuntimeEnvironment.getApplication());
        byte[] path = "/Recordings/Record/Walk.m4a".getBytes(StandardCharsets.UTF_8);
        byte[] audio = "recorded audio".getBytes(StandardCharsets.UTF_8);
        // The WRITE message is 34 bytes plus the path: a char (2), two ints (4+4, the second the
        // path length), the path bytes, then three longs (8+8+8, the last the audio length). That
        // makes 2+4+4+24 = 34, all little-endian.
        ByteBuffer write = ByteBuffer.allocate(34 + path.length).order(ByteOrder.LITTLE_ENDIAN)
                .putChar((char) 2).putInt(0).putInt(path.length).put(path)
                .putLong(0).putLong(1_600_000_000_000L).putLong(audio.length);
        // The DATA message is 14 bytes plus the audio: a char, an int and a long (2+4+8) ahead of
        // the 14 bytes of "recorded audio".
        ByteBuffer data = ByteBuffer.allocate(14 + audio.length).order(ByteOrder.LITTLE_ENDIAN)
                .putChar((char) 4).putInt(8).putLong(0).put(audio);
        // SequenceInputStream hands the two messages over as one continuous stream. The output
        // stream only collects whatever the pipe writes back.
        ErrorInfo result = new FilePipeGet().writeFileToSdk(125201, new ByteArrayOutputStream(),
                new SequenceInputStream(new ByteArrayInputStream(write.array()), new ByteArrayInputStream(data.array())));
        assertEquals(result.toString(), ErrorInfo.SUCC, result.getCode());
        // The path carried in the WRITE message is appended to the transfer folder, and the file
        // there must equal the DATA bytes exactly.
        assertArrayEquals(audio, Files.readAllBytes(
                new File(PathUtils.CLOUD_TRANS_FILE_PATH + "/Recordings/Record/Walk.m4a").toPath()));
    }
}
