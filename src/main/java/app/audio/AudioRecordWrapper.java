/*
 * Records audio on a background HandlerThread and hands each buffer it reads to a
 * RecordEventListener. It can also write the audio to a file, which is registered in the media
 * database once recording ends. The constructor reads settings from a Bundle and starts the
 * thread. startRecord builds an AudioRecord, either from an AudioMix through a registered
 * AudioPolicy or from the plain builder, and posts RecordTask. pauseRecord, resumeRecord and
 * stopRecord change the shared volatile state and wake the task through pauseLock, and the task's
 * loop reacts to that state. When the loop ends, the task closes the file, calls releaseRecorder,
 * which also quits the thread, and adds the file to the media database.
 */
package app.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiopolicy.AudioMix;
import android.media.audiopolicy.AudioPolicy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.storage.RecordStorageConfig;
import listener.RecordEventListener;
import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.Logger;
import recorder.RecordManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AudioRecordWrapper {

    /**
     * State codes shared by the state field and the listener: RECORD_START, RECORD_STOP,
     * RECORD_PAUSE and RECORD_RELEASE go out through onRecordProgress, and RECORD_ERROR through
     * onRecordStatus; RECORD_IDLE is only the initial value, so isIdle is true only until the
     * first start.
     */
    private static final int RECORD_IDLE = 0;
    /**
     * Set by startRecord just before it posts the task, so between that call and the task's
     * startRecording the wrapper is neither idle nor recording.
     */
    private static final int RECORD_ING = 1;
    private static final int RECORD_START = 2;
    private static final int RECORD_STOP = 3;
    private static final int RECORD_PAUSE = 4;
    private static final int RECORD_RELEASE = 5;
    private static final int RECORD_ERROR = 12;

    private final String logTag;
    private final int audioFormat;
    private final int channelConfig;
    private final int sampleRate;
    /**
     * Monitor the record thread waits on while paused; resumeRecord and stopRecord notify it after
     * changing state.
     */
    private final Object pauseLock = new Object();
    private final Handler mainHandler;
    /**
     * Runs RecordTask on recordThread, and the task's loop occupies that thread for the whole
     * recording; mainHandler carries the task's error report back to the main thread.
     */
    private final Handler recordHandler;
    private int audioSource;
    private AudioRecord audioRecord;
    private AudioManager audioManager;
    private RecordEventListener callback;
    private RecordTask recordTask;
    private HandlerThread recordThread;
    private String fileFormat;
    private String moduleTag;
    private String fileName;
    private String filePath;
    /**
     * Start of the current capture stretch in elapsedRealtime milliseconds; sampleLength holds the
     * length counted before it, with -1 as the reset value.
     */
    private long sampleStartTime;
    private long sampleLength;
    private Context context;
    private int bufferSize;
    private AudioMix audioMix;
    private AudioPolicy audioPolicy;
    /**
     * Volatile because the public methods write it from caller threads while the record loop polls
     * it.
     */
    private volatile int state = RECORD_IDLE;
    private boolean notifyEnabled;
    /**
     * Also checked on every write, so clearing it with setSaveFile during recording stops further
     * writes.
     */
    private boolean saveFile;

    public AudioRecordWrapper(Bundle param, Context context, RecordEventListener callback) {
        this.notifyEnabled = true;
        this.saveFile = false;
        this.sampleStartTime = 0;
        this.sampleLength = -1;
        this.context = context;
        // A missing moduleTag puts the text "null" into logTag, the thread name and the default
        // file name, through string concatenation.
        this.moduleTag = param.getString("moduleTag", null);
        this.logTag = this.moduleTag + "_" + "AudioRecordWrapper";
        this.fileName = param.getString("fileName");
        if (this.fileName == null) {
            this.fileName = this.moduleTag + "_" + DateTimeUtils.getCurrentDateTimeName();
        }

        this.fileFormat = param.getString("fileFormat", "m4a");
        int requestedSampleRate = param.getInt("sampleRate", 0);
        // A rate of 0, the default, means choose one: 48000 Hz for "wav", 16000 Hz for any other
        // format, including the default "m4a".
        if (requestedSampleRate == 0) {
            this.sampleRate = ("wav".equals(this.fileFormat)) ? 48000 : 16000;
        } else {
            this.sampleRate = requestedSampleRate;
        }
        // When this mix is present, startRecord captures through an AudioPolicy instead of
        // building an AudioRecord from channelConfig, audioFormat and audioSource.
        this.audioMix = param.getParcelable("audio_mix_policy_config");
        this.channelConfig = param.getInt("channelConfig", 16);
        this.audioFormat = param.getInt("audio_format", 2);
        this.audioSource = param.getInt("audioSource", 1);
        this.filePath = param.getString("filePath");
        // An empty or missing path falls back to the configured storage location; one package name
        // adds a fixed subfolder, another adds none, and any other adds "/App/" plus its own
        // package name.
        if (TextUtils.isEmpty(this.filePath)) {
            this.filePath = RecordStorageConfig.getInstance(RecordManager.getInstance(null).getContext()).getRecordLocation();
            if ("com.vivo.screenagent".equals(RecordManager.packageName)) {
                this.filePath += "/App/AINotetaking";
            } else if (!"com.android.bbksoundrecorder".equals(RecordManager.packageName)) {
                this.filePath += "/App/" + RecordManager.packageName;
            }
        }

        this.saveFile = param.getBoolean("saveFile", false);
        // Platform minimum buffer size for the rate, channel mask and encoding, so those fields
        // must be set before this call.
        this.bufferSize = getBufferSize();
        this.callback = callback;
        // The thread starts here in the constructor, so every wrapper owns a running looper until
        // releaseRecorder quits it.
        this.recordThread = new HandlerThread(this.moduleTag + "Thread");
        this.recordThread.start();
        this.recordHandler = new Handler(this.recordThread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.recordTask = new RecordTask();
        Logger.debugTagged(this.logTag, "AudioRecordWrapper params:" +
                "mSampleRateInHz=" + this.sampleRate + " , mChannelConfig=" + this.channelConfig +
                ", mEncodingFormat=" + this.audioFormat + ", mFileFormat=" + this.fileFormat +
                ", mAudioSource=" + this.audioSource + ", mBufferSize=" + this.bufferSize + ", mFilePath=" + this.filePath);
        this.sampleStartTime = 0;
        this.sampleLength = -1;
    }

    /**
     * Duration comes from the file itself: the first track's "durationUs" divided by 1000 gives
     * milliseconds, so 5250000 µs becomes 5250. With no tracks it stays 0, and if the extractor
     * throws, getSampleLength is used instead. The MIME type follows fileFormat ("wav" or "m4a")
     * and is null for any other format.
     */
    private Uri addToMediaDB(File file) {
        long duration = 0;
        Logger.debugTagged(logTag, "<addToMediaDB>,file = " + file);
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(file.getPath());
            if (mediaExtractor.getTrackCount() > 0) {
                MediaFormat mediaFormat = mediaExtractor.getTrackFormat(0);
                duration = mediaFormat.getLong("durationUs") / 1000;
                Logger.debugTagged(logTag, "<addToMediaDB> duration: " + duration);
            }
            mediaExtractor.release();
        } catch (Exception e) {
            Logger.logError(logTag, "<addToMediaDB> mediaExtractor Exception: " + e);
            duration = getSampleLength();
        }

        Logger.debugTagged(logTag, "<addToMediaDB> duration: " + duration);
        String requestedType = null;
        if ("wav".equals(this.fileFormat)) {
            requestedType = "audio/x-wav";
        } else if ("m4a".equals(this.fileFormat)) {
            requestedType = "audio/mp4";
        }

        Logger.debugTagged(this.logTag, "<addToMediaDB> duration: " + duration + ", requestedType=" + requestedType);
        return MediaSqliteHelper.getInstance().addToMediaDb(file, duration, requestedType, DeviceUtils2.getDefaultRelativePath());
    }

    private int getBufferSize() {
        return AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);
    }

    /**
     * The listener gets progress states only while notifyEnabled is on and a callback is set;
     * otherwise this call only logs.
     */
    private void notifyState(int state) {
        Logger.debugTagged(this.logTag, "ready to notifyState " + state + " mNotifyState=" + this.notifyEnabled + " mCallback=" + this.callback);
        if (this.notifyEnabled && this.callback != null) {
            this.callback.onRecordProgress(state);
            Logger.debugTagged(this.logTag, "=========== notifyState, state=" + state);
        }
    }

    /**
     * Tries to stop and release the recorder and unregister any audio policy, then clears the
     * timing fields, quits the thread and drops pending messages. Each platform call sits in its
     * own try, so a failure in one step still lets the later ones run. It is called from
     * RecordTask's finally; afterwards recordThread is null, so a later startRecord posts nothing.
     */
    public void releaseRecorder() {
        if (this.audioRecord == null) {
            return;
        }

        try {
            if (this.audioRecord.getState() == AudioRecord.RECORDSTATE_RECORDING) {
                this.audioRecord.stop();
                this.state = RECORD_STOP;
                notifyState(RECORD_STOP);
                Logger.debugTagged(this.logTag, "AudioRecord stop end!!!!!!!!");
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(this.logTag, "stop exception", e);
        }

        try {
            if (this.audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                this.audioRecord.release();
                this.state = RECORD_RELEASE;
                notifyState(RECORD_RELEASE);
                Logger.debugTagged(this.logTag, "AudioRecord release !!!!!!!!");
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(this.logTag, "release exception", e);
        }

        try {
            if (this.audioPolicy != null && this.audioManager != null) {
                this.audioManager.unregisterAudioPolicyAsync(this.audioPolicy);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(this.logTag, "unregister audio policy exception", e);
        }
        // Cleared even if unregistering threw, so the next startRecord builds a fresh policy.
        this.audioPolicy = null;

        this.audioRecord = null;
        this.sampleStartTime = 0;
        this.sampleLength = -1;
        if (this.recordThread != null) {
            this.recordThread.quitSafely();
            this.recordThread = null;
        }

        this.recordHandler.removeCallbacksAndMessages(null);
        this.mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Works only from RECORD_PAUSE: it restarts the platform recorder and stamps sampleStartTime
     * again so getSampleLength counts from now. It then sets RECORD_START and wakes the record
     * thread waiting on pauseLock.
     */
    public void resumeRecord() {
        if (this.state != RECORD_PAUSE) {
            Logger.logError(this.logTag, "pauseRecord, wrong state, so return");
            return;
        }

        this.audioRecord.startRecording();
        this.sampleStartTime = SystemClock.elapsedRealtime();
        this.state = RECORD_START;
        // The notify comes after state is START, so the woken loop sees START, reports it and goes
        // back to reading.
        synchronized (this.pauseLock) {
            this.pauseLock.notify();
        }
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setSaveFile(boolean saveFile) {
        this.saveFile = saveFile;
    }

    /**
     * Preconditions in order: RecordManager must have a context, RECORD_AUDIO must be granted, and
     * the state must not already be RECORD_START. Without permission, the error is reported and
     * the start ends only while notifyEnabled is true; with notifications off, the check lets the
     * start go on.
     */
    public void startRecord() {
        if (RecordManager.getInstance(null).getContext() == null) {
            Logger.debugTagged(this.logTag, "RecordManager getContext is null");
            return;
        }

        if (!((ContextCompat.checkSelfPermission(RecordManager.getInstance(null).getContext(), "android.permission.RECORD_AUDIO")) == PackageManager.PERMISSION_GRANTED) && this.notifyEnabled) {
            Logger.debugTagged(this.logTag, "startInnerRecord, have no permission");
            this.callback.onRecordStatus(RECORD_ERROR);
            return;
        }

        Logger.debugTagged(this.logTag, "startRecord");
        if (this.state == RECORD_START) {
            Logger.debugTagged(this.logTag, "startInnerRecord, is started");
            return;
        }

        // A recorder left from a previous start is released before a new one replaces it.
        if (this.audioRecord != null) {
            this.audioRecord.release();
        }

        // Mix path: build and register an AudioPolicy, then take its sink AudioRecord; failure to
        // register or to create the sink reports RECORD_ERROR.
        if (this.audioMix != null) {
            this.audioPolicy = (new AudioPolicy.Builder(this.context)).addMix(this.audioMix).build();
            this.audioManager = (AudioManager) this.context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            int status = AudioPolicyUtils.registerAudioPolicy(this.audioManager, this.audioPolicy);
            if (status != AudioManager.SUCCESS) {
                Logger.logError(this.logTag, "Error: could not register audio policy");
                if (this.callback != null && this.notifyEnabled) {
                    this.callback.onRecordStatus(RECORD_ERROR);
                }
            } else {
                try {
                    this.audioRecord = this.audioPolicy.createAudioRecordSink(this.audioMix);
                } catch (IllegalArgumentException e) {
                    Logger.logErrorWithThrowable(this.logTag, "Cannot create extraction AudioRecord", e);
                }

                if (this.audioRecord == null) {
                    Logger.logError(this.logTag, "Cannot create extraction AudioRecord");
                    if (this.callback != null && this.notifyEnabled) {
                        this.callback.onRecordStatus(RECORD_ERROR);
                    }
                }
            }
        } else {
            // For VOICE_CALL the recorder gets half the stored buffer size, while RecordTask reads
            // with twice that halved size; with a minimum of 3840 bytes the recorder is built with
            // 1920 and reads use 3840-byte chunks.
            if (this.audioSource == MediaRecorder.AudioSource.VOICE_CALL) {
                this.bufferSize = this.bufferSize / 2;
            }

            try {
                this.audioRecord = new AudioRecord.Builder()
                        .setAudioFormat(new AudioFormat.Builder()
                                .setEncoding(this.audioFormat)
                                .setChannelMask(this.channelConfig)
                                .setSampleRate(this.sampleRate).build())
                        .setAudioSource(this.audioSource)
                        .setBufferSizeInBytes(this.bufferSize).build();
            } catch (Exception ex) {
                Logger.logErrorWithThrowable(this.logTag, "Cannot create extraction AudioRecord", ex);
            }
        }

        // No return follows this report: the state still becomes RECORD_ING and the task is
        // posted, and the task returns at once because the recorder is null.
        if (this.audioRecord == null) {
            if (this.callback != null && this.notifyEnabled) {
                this.callback.onRecordStatus(RECORD_ERROR);
            }
        }

        this.state = RECORD_ING;
        if (this.recordTask == null || this.recordThread == null) {
            Logger.debugTagged(this.logTag, "mRecordTask:" + this.recordTask + ",mRecordThread:" + this.recordThread);
        } else {
            this.recordHandler.post(this.recordTask);
            Logger.debugTagged(this.logTag, "mHandler.post(mRecordTask)");
        }
    }

    /**
     * Folds the elapsed time into sampleLength, moves to RECORD_STOP and wakes a paused loop. The
     * loop then exits on its own, and RecordTask's cleanup releases the recorder and stores the
     * file; the platform recorder is not stopped here.
     */
    public void stopRecord() {
        Logger.debugTagged(this.logTag, "stopRecord");
        this.sampleStartTime = 0;
        // The state is still RECORD_START at this call, so getSampleLength takes its running
        // branch.
        this.sampleLength = getSampleLength();
        this.state = RECORD_STOP;
        Logger.debugTagged(this.logTag, "=============  stopRecord mSampleLength=" + this.sampleLength);
        synchronized (this.pauseLock) {
            this.pauseLock.notify();
        }
    }

    public boolean isIdle() {
        return this.state == RECORD_IDLE;
    }

    /**
     * In RECORD_START the result is the time since sampleStartTime plus sampleLength: started at
     * 10000 ms with sampleLength -1, at 13000 ms it returns 2999. In every other state it returns
     * the stored sampleLength, which is -1 after construction or release.
     */
    public long getSampleLength() {
        Logger.debugTagged(this.logTag, "<getSampleLength> mSampleLength = " + this.sampleLength + ", mSampleStartAt=" + this.sampleStartTime + ", mState=" + this.state);
        if (this.state == RECORD_START) {
            long dur = SystemClock.elapsedRealtime() - this.sampleStartTime + this.sampleLength;
            Logger.debugTagged(this.logTag, "<getSampleLength> dur=" + dur);
            return dur;
        }

        return this.sampleLength;
    }

    /**
     * Paused still counts as recording; the record loop stays alive exactly while this is true.
     */
    public boolean isRecording() {
        return this.state == RECORD_PAUSE || this.state == RECORD_START;
    }

    /**
     * Works only from RECORD_START. The state becomes RECORD_PAUSE after the platform recorder
     * stops; the loop, on seeing it, reports the pause and waits on pauseLock.
     */
    public void pauseRecord() {
        if (this.state != RECORD_START) {
            Logger.logError(this.logTag, "pauseRecord, wrong state, so return");
            return;
        }

        this.sampleStartTime = 0;
        this.sampleLength = getSampleLength();
        Logger.debugTagged(this.logTag, "=============   pauseRecord");
        this.audioRecord.stop();
        this.state = RECORD_PAUSE;
    }

    /**
     * Body of a recording, posted onto recordHandler by startRecord; it runs until the state
     * leaves both PAUSE and START.
     */
    protected class RecordTask implements Runnable {

        /**
         * Runs on the main thread through mainHandler and assumes callback is non-null, which the
         * posting code checks.
         */
        private void notifyRecordError() {
            AudioRecordWrapper.this.callback.onRecordStatus(RECORD_ERROR);
        }

        @Override
        public void run() {
            if (AudioRecordWrapper.this.audioRecord == null) {
                Logger.debugTagged(AudioRecordWrapper.this.logTag, "<RecordTask> mRecorder = null");
                return;
            }

            Logger.debugTagged(AudioRecordWrapper.this.logTag, "<RecordTask> tempFileName=" + AudioRecordWrapper.this.fileName + " mFilePath=" + AudioRecordWrapper.this.filePath);
            FileOutputStream fos = null;
            File saveFile = null;
            // If the output stream cannot be opened, fos stays null and recording goes on with the
            // data passed only to the listener.
            if (AudioRecordWrapper.this.saveFile) {
                saveFile = FileUtils2.createOutputFile(AudioRecordWrapper.this.fileName, AudioRecordWrapper.this.filePath, AudioRecordWrapper.this.fileFormat);

                try {
                    fos = new FileOutputStream(saveFile);
                } catch (FileNotFoundException e) {
                    Logger.debugTagged(AudioRecordWrapper.this.logTag, "record task, file not found =" + e);
                }
            }

            // Capture, the loop and all the cleanup in finally run only when the recorder reports
            // STATE_INITIALIZED.
            if (AudioRecordWrapper.this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    AudioRecordWrapper.this.audioRecord.startRecording();
                    AudioRecordWrapper.this.state = RECORD_START;
                    notifyState(RECORD_START);
                    // Stamped after startRecording succeeds, so getSampleLength measures from the
                    // actual start of capture.
                    AudioRecordWrapper.this.sampleStartTime = SystemClock.elapsedRealtime();
                    int mRecordBufferSize = AudioRecordWrapper.this.audioSource == MediaRecorder.AudioSource.VOICE_CALL ? AudioRecordWrapper.this.bufferSize * 2 : AudioRecordWrapper.this.bufferSize;
                    byte[] buf = new byte[mRecordBufferSize];
                    Logger.debugTagged(AudioRecordWrapper.this.logTag, "current state:" + AudioRecordWrapper.this.state);
                    while (true) {
                        // Once stopRecord sets RECORD_STOP, isRecording is false and control drops
                        // to the header write and the break.
                        if (AudioRecordWrapper.this.isRecording()) {
                            if (AudioRecordWrapper.this.state == RECORD_START) {
                                int ret = AudioRecordWrapper.this.audioRecord.read(buf, 0, mRecordBufferSize);
                                // Only positive counts are delivered; zero and negative platform
                                // codes are skipped and the loop reads again.
                                if (ret > 0) {
                                    if (AudioRecordWrapper.this.callback != null) {
                                        // The listener receives the shared buf, which the next
                                        // read overwrites, so a listener that keeps the data must
                                        // copy it first.
                                        AudioRecordWrapper.this.callback.onAudioData(buf, ret);
                                    }

                                    if (fos != null && AudioRecordWrapper.this.saveFile) {
                                        fos.write(buf, 0, ret);
                                    }
                                }
                            }

                            if (AudioRecordWrapper.this.state != RECORD_PAUSE) {
                                continue;
                            }

                            Logger.debugTagged(AudioRecordWrapper.this.logTag, "====== now pause");
                            notifyState(RECORD_PAUSE);
                            // The wait sits in a while loop, so a wakeup that leaves the state at
                            // PAUSE waits again; resumeRecord wakes it into START and stopRecord
                            // into STOP.
                            synchronized (AudioRecordWrapper.this.pauseLock) {
                                try {
                                    while (AudioRecordWrapper.this.state == RECORD_PAUSE) {
                                        AudioRecordWrapper.this.pauseLock.wait();
                                    }
                                    // After a resume the start is reported and reading continues;
                                    // in STOP, control falls out of the synchronized block to the
                                    // header write.
                                    if (AudioRecordWrapper.this.state == RECORD_START || AudioRecordWrapper.this.state == RECORD_PAUSE) {
                                        Logger.debugTagged(AudioRecordWrapper.this.logTag, "after break, notify state start");
                                        notifyState(RECORD_START);
                                        continue;
                                    }

                                    Logger.debugTagged(AudioRecordWrapper.this.logTag, "state not pause or start, break");
                                } catch (InterruptedException ex) {
                                    Logger.logError(AudioRecordWrapper.this.logTag, "wait e=" + ex);
                                    continue;
                                }
                            }
                        }

                        // The WAV header is written once, after capture ends, only when a file was
                        // opened for a "wav" recording, using the same rate, channel mask and
                        // encoding as the capture.
                        if (AudioRecordWrapper.this.saveFile && "wav".equals(AudioRecordWrapper.this.fileFormat) && fos != null) {
                            FileUtils2.writeWavHeader(saveFile, AudioRecordWrapper.this.sampleRate, AudioRecordWrapper.this.channelConfig, AudioRecordWrapper.this.audioFormat);
                        }
                        break;
                    }
                } catch (Exception e) {
                    Logger.warn(AudioRecordWrapper.this.logTag, "run: e=" + e);
                    if (AudioRecordWrapper.this.callback != null && AudioRecordWrapper.this.notifyEnabled) {
                        RecordTask task = this;
                        AudioRecordWrapper.this.mainHandler.post(() -> {
                            task.notifyRecordError();
                        });
                    }
                } finally {
                    Logger.debugTagged(AudioRecordWrapper.this.logTag, "=====================  finally execute");
                    FileUtils2.closeCloseable(fos);
                    Logger.debugTagged(AudioRecordWrapper.this.logTag, "AudioRecord stop begin!!!");
                    AudioRecordWrapper.this.releaseRecorder();
                    if (AudioRecordWrapper.this.saveFile) {
                        AudioRecordWrapper.this.addToMediaDB(saveFile);
                    }

                }
            }
        }
    }
}
