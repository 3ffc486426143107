/*
 * Plays audio from an asset file as if it were being recorded. start launches a thread that skips
 * the offset (plus the 44-byte header for WAV), reads bufferSize bytes at a time, gives each chunk
 * to the listener and sleeps interval milliseconds between reads. A state field, changed under
 * this object's lock, runs from CREATED to INITIALIZED, STARTED, STOPPING or STOPPED, and finally
 * RELEASED, and the reader checks it on every loop. The record thread object is also the pause
 * monitor: a negative interval parks the reader, and setRecordInterval, stop and release notify
 * it. start does nothing until init has run.
 */
package com.vivo.speechsdk.module.record;

import android.content.Context;

import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class FileRecord implements IRecord {

    private static final String TAG = "FileRecord";

    /**
     * pcm文件
     */
    public static final int FILE_TYPE_PCM = 0;
    /**
     * wav文件
     */
    public static final int FILE_TYPE_WAV = 1;

    /**
     * Lifecycle states; the reader loop keeps going only while the state is STARTED.
     */
    private static final int STATE_CREATED = 100;
    private static final int STATE_INITIALIZED = 101;
    private static final int STATE_STARTED = 102;
    private static final int STATE_STOPPING = 103;
    private static final int STATE_STOPPED = 104;
    private static final int STATE_RELEASED = 105;
    private static final int WAV_HEADER_SIZE = 44;
    /**
     * 默认睡眠时间
     */
    public static final int DEFAULT_INTERVAL_MS = 40;
    private static final int JOIN_TIMEOUT_MS = 2000;

    /**
     * Body of the reader thread; each successful start creates a new thread that runs it.
     */
    private final Runnable recordRunnable = new Runnable() {
        @SuppressWarnings("SynchronizationOnLocalVariableOrMethodParameter")
        @Override
        public void run() {
            LogUtil.d(TAG, "file record thread start");

            synchronized (FileRecord.this) {
                // onRecordStart fires only if no stop or release arrived between start and this
                // point.
                if (state == STATE_STARTED) {
                    LogUtil.i(TAG, "file recorder start");
                    if (listener != null) {
                        listener.onRecordStart();
                    }
                }
            }

            InputStream is = null;
            try {
                is = context.getAssets().open(fileName);
                if (fileType == FILE_TYPE_PCM) {
                    // PCM data begins at offset, while a WAV file also has its 44-byte header
                    // skipped; for example, offset 3200 skips 3244 bytes.
                    is.skip(offset);
                } else {
                    is.skip(offset + WAV_HEADER_SIZE);
                }
                while (state == STATE_STARTED) {
                    // bufferSize is read again on every pass, so setRecordBufferSize takes effect
                    // from the next read.
                    byte[] bytes = new byte[bufferSize];
                    int length = is.read(bytes, 0, bufferSize);
                    // End of file (read returns -1) ends the loop, and the finally block then
                    // reports the stop.
                    if (length <= 0) {
                        break;
                    }
                    if (listener != null) {
                        // The copy trims the chunk to length, so a short final read yields a
                        // shorter array.
                        byte[] dest = new byte[length];
                        System.arraycopy(bytes, 0, dest, 0, length);
                        listener.onRecord(dest, length);
                    }

                    // Reading the volatile once means the sign check and the sleep both use the
                    // same value.
                    int sleepMs = interval;
                    if (sleepMs >= 0) {
                        Thread.sleep(sleepMs);
                    } else {
                        // a negative interval pauses reading until notified
                        synchronized (recordThread) {
                            LogUtil.w(TAG, "file record pause");
                            // The loop absorbs spurious wakeups and exits once the interval is
                            // non-negative or the state has left STARTED.
                            while (interval < 0 && state == STATE_STARTED) {
                                recordThread.wait();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error ", e);
                if (listener != null) {
                    // Any exception, such as a missing asset or an interrupt during sleep or wait,
                    // is reported as 12104 and then goes through the normal stop path.
                    listener.onError(12104, null);
                }
            } finally {
                // A stop request or a natural end of file becomes STOPPED, so the recorder can be
                // started again. A RELEASED state stays as it is.
                synchronized (FileRecord.this) {
                    // The thread check stops an older reader that ends after a newer start from
                    // marking the newer run as stopped.
                    if (state == STATE_STOPPING
                            || (state == STATE_STARTED && recordThread == Thread.currentThread())) {
                        state = STATE_STOPPED;
                    }
                }
                IoUtil.closeQuietly(is);
                // onRecordStop fires on every exit, including after an error or a release.
                if (listener != null) {
                    listener.onRecordStop();
                }

                LogUtil.d(TAG, "file record thread stoped !!!");
            }
        }
    };

    /**
     * Milliseconds between reads; a negative value pauses the reader. Volatile so the reader sees
     * changes made without the lock.
     */
    private volatile int interval = DEFAULT_INTERVAL_MS;

    private Context context;
    private RecordListener listener;

    private String fileName;

    private Thread recordThread;

    private int bufferSize;
    private int fileType;
    private long offset = 0L;
    private volatile int state = STATE_CREATED;

    /**
     * 文件录音机
     *
     * @param context      上下文
     * @param fileName     asset文件名称
     * @param fileType     文件类型
     * @param sampleRate   音频文件的采样率
     * @param channel      通道数
     * @param bit          采样位宽
     * @param interval     读取数据的间隔周期
     * @param offset       跳过原始音频的字节数
     */
    public FileRecord(Context context, @FileRecordParam String fileName, int fileType,
                      int sampleRate, int channel,
                      int bit, int interval, long offset) {
        super();
        this.context = context;
        this.fileType = fileType;
        this.fileName = fileName;

        this.interval = interval;
        this.offset = offset;
        // Each read holds 1/25 s of audio, which matches the 40 ms default: 16000 Hz × 1 channel ×
        // 16 bit / 8 / 25 = 1280 bytes.
        this.bufferSize = sampleRate * channel * bit / 8 / 25;
    }

    public FileRecord(Context context, @FileRecordParam String fileName,
                      int fileType, int sampleRate,
                      int channel, int bit) {
        // Uses the default 40 ms interval and no offset.
        this(context, fileName, fileType, sampleRate, channel, bit, DEFAULT_INTERVAL_MS, 0);
    }

    @Override
    public int init() {
        synchronized (this) {
            // Only the first init changes state; every call returns 0.
            if (state == STATE_CREATED) {
                state = STATE_INITIALIZED;
            }
        }
        return 0;
    }

    @Override
    public synchronized boolean isInit() {
        if (state == STATE_CREATED || state == STATE_RELEASED) {
            return false;
        }
        return true;
    }

    /**
     * This sets RELEASED before waking and joining, so the reader loop exits. The join waits at
     * most 2 s without holding this lock.
     */
    @Override
    public void release() {
        Thread thread;
        synchronized (this) {
            // Releasing before init does nothing, and the state stays CREATED.
            if (state == STATE_CREATED) {
                return;
            }
            state = STATE_RELEASED;
            thread = recordThread;
        }
        if (thread != null) {
            try {
                synchronized (thread) {
                    thread.notifyAll();
                }
                thread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
        }
    }

    @Override
    public void setRecordBufferSize(int buffSize) {
        // Not locked; the reader uses the new size when it allocates its next buffer.
        this.bufferSize = buffSize;
    }

    @Override
    public void setRecordInterval(int interval) {
        this.interval = interval;
        // Only a non-negative interval needs a wake-up. A negative one takes effect once the
        // current sleep ends.
        if (recordThread != null && this.interval >= 0) {
            synchronized (recordThread) {
                recordThread.notifyAll();
            }
        }
    }

    @Override
    public int start(RecordListener callback) {
        synchronized (this) {
            // The listener is replaced even when the current state does not allow a start.
            listener = callback;
            // Starting again from STOPPED creates a fresh thread. From any other state the call
            // changes nothing and still returns 0.
            if (state == STATE_INITIALIZED || state == STATE_STOPPED) {
                state = STATE_STARTED;
                recordThread = new Thread(recordRunnable);
                recordThread.setName(TAG);
                recordThread.start();
            }
        }
        return 0;
    }

    /**
     * The wait is bounded at 2 s. The join runs without holding this lock, so the reader's finally
     * block, which locks this object, can move the state from STOPPING to STOPPED.
     */
    @Override
    public void stop() {
        Thread thread;
        synchronized (this) {
            if (state == STATE_RELEASED || state == STATE_STOPPED) {
                return;
            }
            // From INITIALIZED no reader is running, so the state goes straight to STOPPED. From
            // STARTED, the reader's finally block makes that move.
            if (state == STATE_STARTED) {
                state = STATE_STOPPING;
            } else {
                state = STATE_STOPPED;
            }
            thread = recordThread;
        }

        if (thread != null) {
            try {
                synchronized (thread) {
                    thread.notifyAll();
                }
                thread.join(JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "join failed !!!", e);
            }
        }
    }

    /**
     * Source-retention marker with no members, so nothing of it remains at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    public @interface FileRecordParam {

    }
}
