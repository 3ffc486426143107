/*
 * Tests LASREngine's recording transcription against a local LasrLoopbackServer. startEngine inits
 * SpeechSdk with networking on, points the engine at the given server URL, and waits for init. The
 * tests then upload a generated WAV, create a task from its audio id and query the resulting
 * sentences. Other tests check the error codes for a closed port, a missing file, an engine with
 * no SDK, and a re-init after a failed start. The Recorder listener pushes tagged arrays onto
 * events, next waits for the first event of a given kind, and tearDown releases the engine, the
 * SDK and the server.
 */
package com.vivo.speechsdk.lasr.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;
import com.vivo.speechsdk.module.api.lasr.bean.LasrResultEntity;
import com.vivo.speechsdk.module.api.lasr.bean.LasrSqlEntity;
import com.vivo.speechsdk.server.LasrLoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Speech to text of a recording: the SDK's LASR session uploads the audio and gets its sentences back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LasrTranscriptionTest {
    /**
     * Each entry has its kind string at index 0, then the callback's payload, with the SpeechError
     * last where the callback has one.
     */
    private final BlockingQueue<Object[]> events = new LinkedBlockingQueue<>();
    private LasrLoopbackServer server;
    private LASREngine engine;

    @After
    public void tearDown() {
        // The engine is destroyed before the SDK. The null checks cover tests that never build a
        // server.
        if (engine != null) {
            engine.destroy();
        }
        SpeechSdk.destroy();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void recordingComesBackAsSentencesAtItsSounds() throws Exception {
        server = new LasrLoopbackServer();
        // start returns the server's base URL, which startEngine passes as key_server_url.
        startEngine(server.start());
        // 0.5 s quiet, 1 s tone, 0.6 s quiet, 0.5 s tone, 0.4 s quiet
        File wav = writeWav(new int[]{500, 1000, 600, 500, 400});

        engine.uploadAudioFile(wav.getAbsolutePath(), null);
        Object[] upload = next("upload");
        assertEquals(0, ((SpeechError) upload[2]).getCode());
        // The returned entity carries the audio id and uuid that the task and result calls below
        // need.
        LasrSqlEntity entity = (LasrSqlEntity) upload[1];

        engine.createTaskWithAudioId(entity.getAudioId(), entity.getUuid());
        Object[] task = next("task");
        assertEquals(0, ((SpeechError) task[2]).getCode());

        // task[1] is the task id from onTaskCreate.
        engine.queryTaskResult((String) task[1], entity.getUuid());
        Object[] result = next("result");
        assertEquals(0, ((SpeechError) result[2]).getCode());
        @SuppressWarnings("unchecked")
        List<LasrResultEntity> sentences = (List<LasrResultEntity>) result[1];
        // The tone stretches sit at 500 to 1500 ms and at 2100 to 2600 ms (500 + 1000, + 600, +
        // 500), and the two sentences must match these bounds exactly.
        assertEquals(2, sentences.size());
        assertEquals(500, sentences.get(0).getBg());
        assertEquals(1500, sentences.get(0).getEd());
        assertEquals(2100, sentences.get(1).getBg());
        assertEquals(2600, sentences.get(1).getEd());
        assertTrue(sentences.get(1).getOnebest().contains("2.10s-2.60s"));
    }

    @Test
    public void unreachableServerGivesTheSdkError() throws Exception {
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket at once leaves nothing
        // listening there, so the upload's connection has nowhere to go.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        startEngine("http://127.0.0.1:" + closedPort);

        engine.uploadAudioFile(writeWav(new int[]{300, 300}).getAbsolutePath(), null);
        Object[] upload = next("upload");
        assertEquals(60008, ((SpeechError) upload[2]).getCode());
    }

    @Test
    public void missingRecordingIsRefusedBeforeAnyRequest() throws Exception {
        server = new LasrLoopbackServer();
        startEngine(server.start());

        // The file is never created, so the upload must fail with 60002.
        engine.uploadAudioFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.wav").getAbsolutePath(), null);
        Object[] upload = next("upload");
        assertEquals(60002, ((SpeechError) upload[2]).getCode());
    }

    @Test
    public void transcriptionWithoutTheSdkReportsAnErrorInsteadOfWaiting() throws Exception {
        // SpeechSdk.init is not called in this test, so the engine must report 11000 through
        // onError instead of never calling back.
        Bundle config = new Bundle();
        config.putString("key_audio_stream_type", "wav");
        engine = new LASREngine();
        engine.init(config, new Recorder());

        Object[] event = null;
        // Unlike next, this loop idles the main looper between polls, for up to 100 rounds of 100
        // ms.
        for (int i = 0; i < 100 && event == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            event = events.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no init callback", event);
        assertEquals("init-error", event[0]);
        assertEquals(11000, ((SpeechError) event[1]).getCode());
    }

    @Test
    public void engineWhoseServiceFailedStartsAgainOnTheNextInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpeechSdk.init(context, new SpeechSdk.SdkParams.Builder().withPkg(context.getPackageName()).build(), null);
        File resources = new File(context.getCacheDir(), "asr");
        // mkdirs and createNewFile both return false when the path already exists, so a leftover
        // directory or model file from an earlier run fails this assertion.
        assertTrue(resources.mkdirs() && new File(resources, "model").createNewFile());
        Bundle config = new Bundle();
        config.putInt("key_engine_mode", 2);
        config.putString("key_asr_res_path", resources.getAbsolutePath());
        config.putString("key_audio_stream_type", "wav");
        engine = new LASREngine();
        engine.init(config, new Recorder());
        next("init");

        // The offline recogniser's start (action 1000) fails: its engine is not loaded here.
        engine.doAction(1000, config);
        assertEquals(30001, ((SpeechError) next("init-error")[1]).getCode());
        // After the failed start the same engine must be able to init again and report success.
        engine.init(config, new Recorder());
        next("init");
    }

    private void startEngine(String serverUrl) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        SpeechSdk.init(context, new SpeechSdk.SdkParams.Builder().withPkg(context.getPackageName())
                .withNetEnable(true).build(), null);
        Bundle config = new Bundle();
        config.putString("key_server_url", serverUrl);
        config.putString("key_audio_stream_type", "wav");
        engine = new LASREngine();
        engine.init(config, new Recorder());
        next("init");
    }

    private Object[] next(String kind) throws InterruptedException {
        // Events of other kinds are taken off and dropped while waiting. Each poll waits up to 30
        // seconds, and an empty poll ends the wait with an AssertionError naming the kind.
        while (true) {
            Object[] event = events.poll(30, TimeUnit.SECONDS);
            if (event == null) {
                throw new AssertionError("no " + kind + " callback");
            }
            if (kind.equals(event[0])) {
                return event;
            }
        }
    }

    /**
     * Builds a 16 kHz, mono, 16-bit PCM WAV in which even-indexed stretches are silent and
     * odd-indexed ones carry a tone. For {500, 1000, 600, 500, 400} that is 8000 + 16000 + 9600 +
     * 8000 + 6400 = 48000 samples, 96000 data bytes, and a file of 96044 bytes.
     */
    private File writeWav(int[] stretchesMs) throws IOException {
        int rate = 16000;
        int samples = 0;
        for (int ms : stretchesMs) {
            samples += rate * ms / 1000;
        }
        byte[] data = new byte[44 + samples * 2];
        // Sample data starts after the 44 bytes that putHeader fills in afterwards.
        int pos = 44;
        for (int i = 0; i < stretchesMs.length; i++) {
            int n = rate * stretchesMs[i] / 1000;
            for (int s = 0; s < n; s++) {
                // s / rate is the time in seconds, so this is a 1000 Hz sine at amplitude 8000,
                // repeating every 16 samples.
                int v = i % 2 == 1 ? (int) (8000 * Math.sin(2 * Math.PI * 1000 * s / rate)) : 0;
                // Each sample is written little-endian, low byte first.
                data[pos++] = (byte) v;
                data[pos++] = (byte) (v >> 8);
            }
        }
        putHeader(data, rate, samples * 2);
        File file = File.createTempFile("recording", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Fills the 44-byte RIFF/WAVE header: the RIFF size is 36 + dataBytes, followed by a 16-byte
     * fmt chunk with format 1 (PCM), one channel, the sample rate, a byte rate of rate * 2 (32000
     * at 16 kHz), a block align of 2 and 16 bits per sample. Bytes not set here stay zero from the
     * new array.
     */
    private static void putHeader(byte[] d, int rate, int dataBytes) {
        System.arraycopy("RIFF".getBytes(), 0, d, 0, 4);
        le32(d, 4, 36 + dataBytes);
        System.arraycopy("WAVEfmt ".getBytes(), 0, d, 8, 8);
        le32(d, 16, 16);
        d[20] = 1;
        d[22] = 1;
        le32(d, 24, rate);
        le32(d, 28, rate * 2);
        d[32] = 2;
        d[34] = 16;
        System.arraycopy("data".getBytes(), 0, d, 36, 4);
        le32(d, 40, dataBytes);
    }

    private static void le32(byte[] d, int i, int v) {
        // Writes v little-endian; 96036 (36 + 96000) is 0x00017724, stored as 0x24, 0x77, 0x01,
        // 0x00.
        d[i] = (byte) v;
        d[i + 1] = (byte) (v >> 8);
        d[i + 2] = (byte) (v >> 16);
        d[i + 3] = (byte) (v >> 24);
    }

    /**
     * Each callback adds an array tagged with its kind. Progress and event callbacks add nothing,
     * so next never waits on them.
     */
    private class Recorder implements ILasrListener {
        @Override
        public void onSuccess() {
            events.add(new Object[]{"init"});
        }

        @Override
        public void onError(SpeechError error) {
            events.add(new Object[]{"init-error", error});
        }

        @Override
        public void onUploadFileResult(LasrSqlEntity entity, String uri, String audioId, String uuid, SpeechError error) {
            events.add(new Object[]{"upload", entity, error});
        }

        @Override
        public void onTaskCreate(LasrSqlEntity entity, String taskId, String sessionId, SpeechError error) {
            events.add(new Object[]{"task", taskId, error});
        }

        @Override
        public void onTaskResult(LasrSqlEntity entity, List<LasrResultEntity> results, SpeechError error) {
            events.add(new Object[]{"result", results, error});
        }

        @Override
        public void onTaskProcess(LasrSqlEntity entity, String taskId, String extras, int process, SpeechError error) {
        }

        @Override
        public void onUploadFileProcess(String audioId, int progress) {
        }

        @Override
        public void onEvent(int eventType, Bundle session) {
        }
    }
}
