/*
 * Replays a PCM or WAV file as if it were being recorded, feeding chunks to a RecordListener from
 * a background thread. The reader seeks past any header and the start offset, then repeatedly
 * reads a chunk, hands the listener a trimmed copy and sleeps intervalMs. A negative interval
 * pauses it on the thread object's monitor until setRecordInterval, stop or release wakes it.
 */
package com.vivo.speechsdk.module.record;

import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class FileRecorder implements IRecord {

    private static final String TAG = "FileRecord";

    /*  pcm格式    */
    public static final int FORMAT_PCM = 0;

    /*  wav格式    */
    public static final int FORMAT_WAV = 1;

    /**
     * start runs from INITIALIZED or STOPPED; stop moves RECORDING to STOPPING and other live
     * states straight to STOPPED.
     */
    private static final int STATE_CREATED = 100;
    private static final int STATE_INITIALIZED = 101;
    private static final int STATE_RECORDING = 102;
    private static final int STATE_STOPPING = 103;
    private static final int STATE_STOPPED = 104;
    private static final int STATE_RELEASED = 105;

    private static final int WAV_HEADER_SIZE = 44;
    private static final int JOIN_TIMEOUT_MS = 2000;

    public static final int DEFAULT_INTERVAL_MS = 40;

    private Thread thread;

    private RecordListener listener;

    /**
     * Milliseconds slept between chunks; a negative value pauses delivery.
     */
    @RecordParamMarker
    private volatile int intervalMs = 40;

    private long startOffset = 0;

    private int bufferSize = 1280;

    private int fileFormat = FORMAT_PCM;

    private String filePath;

    private volatile int state = STATE_CREATED;

    public FileRecorder(String filePath, @RecordParamMarker int fileFormat,
            @RecordParamMarker int chunkRate, @RecordParamMarker int sampleRate,
            @RecordParamMarker int bitsPerSecond, @RecordParamMarker int intervalMs,
            @RecordParamMarker long startOffset) {
        this.fileFormat = fileFormat;
        this.filePath = filePath;

        this.intervalMs = intervalMs;
        this.startOffset = startOffset;

        // For sampleRate 16000, chunkRate 1 and bitsPerSecond 16: 16000 * 1 * 16 / 8 / 25 = 1280
        // bytes, the field's default.
        this.bufferSize = sampleRate * chunkRate * bitsPerSecond / 8 / 25;
    }

    public FileRecorder(String filePath, @RecordParamMarker int fileFormat,
            @RecordParamMarker int chunkRate, @RecordParamMarker int sampleRate,
            @RecordParamMarker int bitsPerSecond) {
        this(filePath, fileFormat, chunkRate, sampleRate, bitsPerSecond, DEFAULT_INTERVAL_MS, 0);
    }

    /**
     * Source retention means it is discarded at compile time and has no run-time effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface RecordParamMarker {

    }

    @Override
    public int init() {
        // Only CREATED advances; 0 is returned in every case.
        synchronized (this) {
            if (state == STATE_CREATED) {
                state = STATE_INITIALIZED;
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean isInit() {
        return state != STATE_CREATED && state != STATE_RELEASED;
    }

    @Override
    public void release() {
        Thread t;
        synchronized (this) {
            if (state == STATE_CREATED) {
                return;
            }
            state = STATE_RELEASED;
            t = thread;
        }
        if (t != null) {
            try {
                // Notifying wakes a paused reader so it sees the new state and exits; a sleeping
                // reader ends only after its sleep.
                synchronized (t) {
                    t.notifyAll();
                }
                t.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
        }
    }

    @Override
    public void setRecordBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    @Override
    public void setRecordInterval(int intervalMs) {
        this.intervalMs = intervalMs;
        // Only a non-negative value wakes the reader, and its wait loop rechecks intervalMs
        // itself.
        if (thread != null && this.intervalMs >= 0) {
            synchronized (thread) {
                thread.notifyAll();
            }
        }
    }

    @Override
    public int start(RecordListener listener) {
        synchronized (this) {
            this.listener = listener;
            if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
                state = STATE_RECORDING;
                thread = new Thread(readRunnable);
                thread.setName(TAG);
                thread.start();
            }
        }
        return 0;
    }

    private final Runnable readRunnable = new Runnable() {

        @Override
        public void run() {
            LogUtil.d(TAG, "file record thread start");
            synchronized (FileRecorder.this) {
                if (state == STATE_RECORDING) {
                    LogUtil.i(TAG, "file recorder start");
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }
            RandomAccessFile raf = null;
            try {
                // The file is opened read-only; a missing file raises an error and no file is
                // created.
                raf = new RandomAccessFile(new File(filePath), "r");
                // Any format other than FORMAT_PCM skips the 44-byte WAV header.
                if (fileFormat == FORMAT_PCM) {
                    raf.seek(0 + startOffset);
                } else {
                    raf.seek(WAV_HEADER_SIZE + startOffset);
                }
                while (state == STATE_RECORDING) {
                    // Each chunk is copied into an array of exactly readCount bytes, so the final
                    // short chunk arrives trimmed.
                    byte[] buffer = new byte[bufferSize];
                    int readCount = raf.read(buffer, 0, bufferSize);
                    if (readCount <= 0) {
                        break;
                    }
                    if (listener != null) {
                        byte[] bytes = new byte[readCount];
                        System.arraycopy(buffer, 0, bytes, 0, readCount);
                        listener.onRecord(bytes, readCount);
                    }
                    int sleepTime = intervalMs;
                    if (sleepTime >= 0) {
                        Thread.sleep(sleepTime);
                    } else {
                        // Waits on the same object that setRecordInterval, stop and release
                        // notify; it ends when the interval turns non-negative or the state leaves
                        // RECORDING.
                        synchronized (thread) {
                            LogUtil.w(TAG, "file record pause");
                            while (intervalMs < 0 && state == STATE_RECORDING) {
                                thread.wait();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error ", e);
                // A missing file also lands here and reports 12104 with no message.
                if (listener != null) {
                    listener.onError(12104, null);
                }
            } finally {
                synchronized (FileRecorder.this) {
                    if (state == STATE_STOPPING) {
                        state = STATE_STOPPED;
                    }
                }
                IoUtil.closeQuietly(raf);
                if (listener != null) {
                    listener.onRecordStop();
                }
                LogUtil.d(TAG, "file record thread stoped !!!");
            }
        }
    };

    @Override
    public void stop() {
        Thread t;
        synchronized (this) {
            if (state == STATE_RELEASED || state == STATE_STOPPED) {
                return;
            }
            if (state == STATE_RECORDING) {
                state = STATE_STOPPING;
            } else {
                state = STATE_STOPPED;
            }
            t = thread;
        }

        if (t != null) {
            try {
                synchronized (t) {
                    t.notifyAll();
                }
                t.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
            // If the join timed out, the state stays STOPPING until the reader's finally block
            // sets STOPPED.
            synchronized (this) {
                if (state == STATE_STOPPING && !t.isAlive()) {
                    state = STATE_STOPPED;
                }
            }
        }
    }
}
