package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's MediaRecorder in the tests (Robolectric's own writes nothing): from start to stop,
 * except while paused, it listens to the microphone (an AudioRecord, which Robolectric feeds from
 * ShadowAudioRecord's source) and writes what it hears into the output file, as 16-bit mono PCM
 * at 48 kHz; the device's AAC encoding is left out. It writes no faster than real time, as the
 * device's microphone delivers, so a recorder a test leaves running can't fill the disk; a test
 * stops those with stopAll. Its getMaxAmplitude is the loudest sample of what it last heard (0 while paused).
 */
@Implements(MediaRecorder.class)
public class DeviceMediaRecorder extends ShadowMediaRecorder {
    private static final Set<DeviceMediaRecorder> RUNNING = ConcurrentHashMap.newKeySet();
    private volatile boolean running;
    private volatile boolean paused;
    private volatile int loudest;
    private Thread thread;

    @Implementation
    @Override
    protected void start() {
        super.start();
        String path = getOutputPath();
        running = true;
        RUNNING.add(this);
        thread = new Thread(() -> {
            int size = AudioRecord.getMinBufferSize(48_000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord microphone = new AudioRecord(MediaRecorder.AudioSource.MIC, 48_000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            microphone.startRecording();
            byte[] buffer = new byte[size];
            long begin = System.nanoTime();
            long heard = 0;
            try (FileOutputStream out = new FileOutputStream(path)) {
                while (running) {
                    int read = microphone.read(buffer, 0, buffer.length);
                    if (!paused && read > 0) {
                        out.write(buffer, 0, read);
                    }
                    loudest = paused || read <= 0 ? 0 : Tone.peak(Arrays.copyOf(buffer, read), 0);
                    heard += Math.max(read, 0);
                    // 96 bytes a millisecond: 16-bit mono at 48 kHz
                    long ahead = heard / 96 - (System.nanoTime() - begin) / 1_000_000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                microphone.release();
            }
        }, "device-media-recorder");
        thread.start();
    }

    @Implementation
    protected int getMaxAmplitude() {
        return loudest;
    }

    @Implementation
    protected void pause() {
        paused = true;
    }

    @Implementation
    protected void resume() {
        paused = false;
    }

    @Implementation
    @Override
    protected void stop() {
        finish();
        super.stop();
    }

    @Implementation
    @Override
    protected void release() {
        finish();
        super.release();
    }

    /** Stops every recorder still writing (one a failed test left running). */
    public static void stopAll() {
        for (DeviceMediaRecorder recorder : RUNNING) {
            recorder.finish();
        }
    }

    private void finish() {
        running = false;
        RUNNING.remove(this);
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
