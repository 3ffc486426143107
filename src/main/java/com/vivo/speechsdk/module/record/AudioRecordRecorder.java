/*
 * Captures audio through Android's AudioRecord and streams raw buffers to a RecordListener from a
 * dedicated thread. init builds the platform recorder, start spawns a thread that begins recording
 * and loops on read, stop asks that loop to end and waits for it, and release frees the recorder.
 * A volatile state field, changed under lock, is the signal between callers and the recording
 * thread. The leading buffers are checked for all-zero content, so a silent stream from the plain
 * MIC source is reported as an error and recording stops.
 */
package com.vivo.speechsdk.module.record;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.thread.ThreadPool2;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.PermissionUtils;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

public class AudioRecordRecorder implements IRecord {

    private static final String TAG = "AudioRecord";
    /**
     * init moves IDLE to INITIALIZED, start moves INITIALIZED or STOPPED to RECORDING, stop or a
     * thread failure moves RECORDING to STOPPING, the thread's exit turns STOPPING into STOPPED,
     * and release sets RELEASED, after which init refuses to run.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_INITIALIZED = 2;
    private static final int STATE_RECORDING = 3;
    private static final int STATE_STOPPING = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_RELEASED = 6;

    private static final byte ZERO_BYTE = 0x00;
    /**
     * Written into the read counter once a warm-up buffer holds a non-zero byte; being above
     * WARMUP_BUFFER_COUNT, it keeps every later buffer out of the zero checks.
     */
    private static final int ZERO_STREAM_MARK = 999;
    private static final int JOIN_TIMEOUT_MS = 2000;
    private static final int WARMUP_BUFFER_COUNT = 38;

    private final int audioSource;
    private final int sampleRate;
    private final int channelConfig;
    private final int audioFormat;
    private final int sessionId;
    /**
     * Set by getMinBufferSize on each init and used as the size of every read, even when the
     * session path gives AudioRecord a larger internal buffer.
     */
    private int bufferSize;
    private boolean autoRelease = false;
    private boolean bluetoothScoOn = false;
    private boolean recordingCallbackEnabled = false;

    private ILog logger;

    private AudioRecord recorder;

    private RecordListener listener;

    /**
     * Volatile so the recording loop sees stop and release without taking the lock.
     */
    private volatile int state = STATE_IDLE;

    private Thread recordThread;

    private final Object lock = new Object();

    public AudioRecordRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat,
            int sessionId) {
        this(audioSource, sampleRate, channelConfig, audioFormat, sessionId, false, false , false, 0);
    }

    public AudioRecordRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat, int sessionId,
            boolean autoRelease, boolean bluetoothScoOn, boolean recordingCallbackEnabled, int sdkId) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.audioFormat = audioFormat;
        this.sessionId = sessionId;
        this.autoRelease = autoRelease;
        this.bluetoothScoOn = bluetoothScoOn;
        this.recordingCallbackEnabled = recordingCallbackEnabled;
        this.logger = LoggerManager.getLogger(sdkId);
    }

    /**
     * Reports whether it made the change, so stop joins only a thread it actually asked to end,
     * and the loop's error paths do nothing when stop already ran.
     */
    private boolean transitionToStopping() {
        synchronized (lock) {
            if (state != STATE_RECORDING) {
                return false;
            }
            state = STATE_STOPPING;
            return true;
        }
    }

    /**
     * Forwards silencing changes for this recorder's own session as listener event 1, carrying the
     * silenced flag and session id; other sessions are ignored.
     */
    @SuppressLint("NewApi")
    private final AudioManager.AudioRecordingCallback recordingCallback = new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            for (AudioRecordingConfiguration item  : configs) {
                if (recorder != null && item.getClientAudioSessionId() == recorder.getAudioSessionId()) {
                    logger.w(TAG, "isClientSilenced=" + item.isClientSilenced() + " " + item.getClientAudioSessionId()+ " " + recorder.getAudioSessionId()+ " "+configs.size());
                    if (listener != null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_record_silence", item.isClientSilenced());
                        bundle.putInt("key_record_session", recorder.getAudioSessionId());
                        listener.onEvent(1, bundle);
                    }
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    private int createRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
            logger.e(TAG, "AudioRecord buffer size bad value or error");
            return 12103;
        }
        // A non-zero session id takes a reflective path using the HOTWORD source as capture preset
        // instead of audioSource; any missing member or failed invocation returns 12102.
        if (sessionId != 0) {
            try {
                Constructor<AudioRecord> constructor = AudioRecord.class.getConstructor(new Class[] {AudioAttributes.class,
                        AudioFormat.class, int.class, int.class });
                Method method = AudioAttributes.Builder.class.getMethod("setInternalCapturePreset", new Class[] { int.class });
                int hotwordSource = MediaRecorder.AudioSource.class.getField("HOTWORD").getInt(null);
                AudioAttributes audioAttributes = ((AudioAttributes.Builder) method.invoke(new AudioAttributes.Builder(), hotwordSource))
                        .build();
                // largest multiple of the minimum buffer size not above sampleRate * 8 bytes
                int sessionBufferSize = (sampleRate * 8 / bufferSize) * bufferSize;
                logger.i(TAG, StringUtils.concat("sid: ", sessionId, " source: ", hotwordSource, " sampleRate:", sampleRate,
                        " channelConfig: ", channelConfig, " audioFormat: ", audioFormat, " bufferSize: ", sessionBufferSize, " BluetoothScoOn: ", bluetoothScoOn));
                // With sampleRate 16000 and a minimum of 1500 bytes, 128000 / 1500 = 85, so the
                // internal buffer is 127500 bytes while reads stay at 1500.
                recorder = constructor.newInstance(audioAttributes, new AudioFormat.Builder()
                                .setChannelMask(channelConfig)
                                .setEncoding(audioFormat)
                                .setSampleRate(sampleRate)
                                .build(),
                        sessionBufferSize, sessionId);
            } catch (Exception e) {
                logger.e(TAG, "SessionId AudioRecord create error", e);
                return 12102;
            }
        } else {
            try {
                logger.i(TAG, StringUtils.concat("sid: ", sessionId, " source: ", audioSource, " sampleRate:", sampleRate,
                        " channelConfig: ", channelConfig, " audioFormat: ", audioFormat, " bufferSize: ", bufferSize, " BluetoothScoOn: ", bluetoothScoOn));
                recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat,
                        bufferSize);
            } catch (Exception e) {
                logger.e(TAG, "AudioRecord create error", e);
                return 12102;
            }
        }
        // The constructor can return an unusable recorder without throwing, so its state must be
        // checked here.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            logger.e(TAG, "AudioRecord init failed ");
            return 12101;
        }
        if (recordingCallbackEnabled) {
            recorder.registerAudioRecordingCallback(ThreadPool2.getExecutor(), recordingCallback);
        }
        return 0;
    }

    /**
     * True only for a non-null buffer whose every byte is zero; it scans the whole array, not just
     * the bytes filled by the last read.
     */
    public boolean isAllZero(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        for (int i = buffer.length - 1; i >= 0; i--) {
            if (buffer[i] != ZERO_BYTE) {
                return false;
            }
        }
        logger.w(TAG, "warning !!! all byte is zero");
        return true;
    }

    @Override
    public int init() {
        // The permission check runs before the state check, so missing RECORD_AUDIO returns 11002
        // in any state.
        synchronized (lock) {
            if (!PermissionUtils.hasPermission(ModuleManager.getInstance().getSpeechContext().getContext(),
                    Manifest.permission.RECORD_AUDIO)) {
                logger.w(TAG, "no permission record audio");
                return 11002;
            }
            if (state != STATE_IDLE) {
                logger.w(TAG, "can't init status | " + state);
                return 12101;
            }
            int ret = createRecorder();
            if (ret == 0) {
                state = STATE_INITIALIZED;
            }
            return ret;
        }
    }

    @Override
    public boolean isInit() {
        synchronized (lock) {
            return state != STATE_RELEASED && state != STATE_IDLE;
        }
    }

    @Override
    public void release() {
        synchronized (lock) {
            if (state == STATE_RELEASED) {
                return;
            }
            // The state is set first so a running loop ends on its next check; the callback is
            // unregistered only if it was registered.
            state = STATE_RELEASED;
            try {
                if (recorder != null) {
                    recorder.release();
                }
            } catch (Exception e) {
                logger.w(TAG, "release audioRecord", e);
            }
            if (recordingCallbackEnabled && recorder != null) {
                recorder.unregisterAudioRecordingCallback(recordingCallback);
            }
        }
    }

    @Override
    public void setRecordBufferSize(int bufferSize) {
        // A value set before init is overwritten by createRecorder; one set afterwards changes the
        // read size at the next start.
        this.bufferSize = bufferSize;
    }

    @Override
    public void setRecordInterval(int intervalMs) {
    }

    @Override
    public int start(RecordListener listener) {
        synchronized (lock) {
            // The listener is replaced even when the state check refuses to start, and 0 is
            // returned either way.
            this.listener = listener;
            if (state != STATE_INITIALIZED && state != STATE_STOPPED) {
                return 0;
            }
            state = STATE_RECORDING;
            recordThread = new Thread(recordRunnable, "AudioRecord_T");
            recordThread.start();
        }
        return 0;
    }

    private final Runnable recordRunnable = new Runnable() {

        @Override
        public void run() {
            logger.d(TAG, "recorder thread start " + state);
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            try {
                // Recording begins only if stop or release has not changed the state since start.
                synchronized (AudioRecordRecorder.this) {
                    if (state == STATE_RECORDING) {
                        recorder.startRecording();
                        if (listener != null) {
                            listener.onRecordStart();
                        }
                    }
                }
                // One buffer is reused for every read, so listeners must copy data they keep past
                // onRecord.
                byte[] buffer = new byte[bufferSize];
                int totalReadCount = 0;
                while (state == STATE_RECORDING) {
                    int readCode = recorder.read(buffer, 0, bufferSize);
                    if (readCode < 0 || readCode > bufferSize) {
                        continue;
                    }
                    if (listener != null) {
                        // Warm-up buffers are delivered as read. If the first 38 are all zero, the
                        // counter sits at 38 and the 39th read reaches the last branch: the MIC
                        // source without Bluetooth SCO reports 12105 and stops, other sources keep
                        // receiving data with a warning per buffer.
                        if (totalReadCount < WARMUP_BUFFER_COUNT) {
                            totalReadCount++;
                            if (!isAllZero(buffer)) {
                                totalReadCount = AudioRecordRecorder.ZERO_STREAM_MARK;
                            }
                            listener.onRecord(buffer, readCode);
                        } else if (totalReadCount == AudioRecordRecorder.ZERO_STREAM_MARK ) {
                            listener.onRecord(buffer, readCode);
                        } else {
                            if (!bluetoothScoOn && audioSource == MediaRecorder.AudioSource.MIC) {
                                listener.onError(12105, "Microphone may be occupied");
                                transitionToStopping();
                                break;
                            }
                            listener.onRecord(buffer, readCode);
                            logger.w(TAG, "Warning !!! all byte is zero");
                        }
                    }
                }
            } catch (Exception e) {
                // Failures in startRecording, read or a listener callback all report 12104 and
                // request stopping.
                logger.w(TAG, "exception with recording", e);
                if (listener != null) {
                    listener.onError(12104, "recording error | " + e.getMessage());
                }
                transitionToStopping();
            } finally {
                // Only STOPPING becomes STOPPED; a RELEASED state set meanwhile is kept.
                synchronized (lock) {
                    if (state == STATE_STOPPING) {
                        state = STATE_STOPPED;
                    }
                }
                try {
                    if (recorder != null
                            && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        recorder.stop();
                    }
                } catch (Exception e) {
                    logger.w(TAG, "stop audioRecord", e);
                }
                // With autoRelease the recorder is released on this thread, so the instance cannot
                // be started again.
                if (autoRelease) {
                    release();
                    logger.d(TAG, "autoRelease");
                }
                if (listener != null) {
                    listener.onRecordStop();
                }
                logger.d(TAG, " recorder thread end !!! ");
            }
        }
    };

    @Override
    public void stop() {
        // The loop exits after its current read returns; the join is capped at 2000 ms, after
        // which stop returns even if the thread still runs.
        if (transitionToStopping() && recordThread != null) {
            try {
                final long startMs = SystemClock.elapsedRealtime();
                recordThread.join(JOIN_TIMEOUT_MS);
                final long costMs = SystemClock.elapsedRealtime() - startMs;
                logger.i(TAG, " stop record cost = " + costMs);
            } catch (InterruptedException e) {
                logger.w(TAG, "join failed !!!", e);
            }
        }
    }
}
