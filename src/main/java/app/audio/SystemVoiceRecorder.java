/*
 * Captures audio that other apps are playing, optionally with the microphone or, in a call, the
 * voice-call stream, and saves it as a wav or m4a file while forwarding the raw chunks to a
 * listener. The constructor reads the options from the Bundle, chooses the output path and sample
 * rate, and starts a private handler thread. startInnerRecord builds the AudioRecord sources and a
 * mixer callback that writes mixed PCM either to a wav stream or to an AAC encoder, then posts
 * RecordLoop to that thread. The loop reads, forwards and mixes chunks until the shared state
 * field leaves recording or pause, and blocks on pauseLock while paused. pauseInnerRecord,
 * resumeInnerRecord and stopInnerRecord change that state from the caller's thread and wake the
 * loop. When the loop exits, it releases the recorders, unregisters the audio policy and registers
 * the finished file in the media database.
 */
package app.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.media.audiopolicy.AudioMix;
import android.media.audiopolicy.AudioMixingRule;
import android.media.audiopolicy.AudioPolicy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.vivo.recordbase.core.data.db.MediaSqliteHelper;
import com.vivo.recordbase.core.utils.AacEncoder;
import com.vivo.recordbase.core.utils.AudioPolicyUtils;
import com.vivo.recordbase.core.utils.DateTimeUtils;
import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.FileUtils2;
import com.vivo.recordbase.core.utils.IoUtils;
import com.vivo.recordbase.core.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;

import listener.RecordEventListener;
import mixer.AudioMixCallback;
import mixer.AudioMixer;
import recorder.RecordManager;
import app.storage.RecordStorageConfig;

public class SystemVoiceRecorder {
    private static final String TAG = "SystemVoiceAudioRecordWrapper";
    /**
     * Fixed at 48000 for wav; other formats take the bundle's "sampleRate", which also defaults to
     * 48000.
     */
    private int sampleRate;
    private int channelConfig;
    private int channelConfigPhoneCall;
    private int audioFormat;
    /**
     * Assigned only in the constructor, and always true there.
     */
    private final boolean useSync;
    /**
     * Primary source, read into readBuffer[0]: the loopback sink from createMixRecord, or a
     * VOICE_CALL record when inPhoneCall is set.
     */
    private AudioRecord micRecord;
    /**
     * Microphone record, built only when needMic is set and there is no call; the loop reads it
     * into readBuffer[1].
     */
    private AudioRecord mixMicRecord;
    /**
     * Assigned only after the policy is registered and its sink is created; unregisterAudioPolicy
     * acts only when this is non-null.
     */
    private AudioPolicy audioPolicy;
    private AudioMixingRule mixingRule;
    private AudioManager audioManager;
    private AudioMixer mixer;
    private AudioMixCallback mixCallback;
    /**
     * These three defaults are replaced by initRecorderParams before every start.
     */
    private int bufferSize = 1280;
    private int bufferSizePhoneCall = 2560;
    private int perSecondSize = 32000;
    /**
     * Shared between the caller's thread and the loop thread. 2 means recording, 4 paused and 3
     * stopped, as set by the start, pause and stop methods; it starts at 0.
     */
    private int state;
    private RecordEventListener captureListener;
    private final HandlerThread innerThread;
    private final Handler innerHandler;
    private final Handler mainHandler;
    /**
     * Created in the constructor only for non-wav formats, writing to filePath/fileName.m4a; when
     * set, it takes precedence over outputStream in onMixing.
     */
    private AacEncoder pcmToAac;

    private boolean needMic = false; // need record mic
    private boolean mixMic = false; // mix mic and system audio
    private String moduleTag;
    private String fileFormat;
    private String filePath;
    private String fileName;
    private boolean inPhoneCall = false; // inPhoneCall not support MIX mode
    protected RecordLoop recordLoop;
    /**
     * The loop waits on this monitor while paused; resumeInnerRecord and stopInnerRecord notify
     * it.
     */
    private final Object pauseLock = new Object();
    private boolean notifyState = true;
    /**
     * elapsedRealtime at the last start or resume; it is cleared to 0 on pause and stop.
     */
    private long startTime = 0;
    /**
     * Recorded milliseconds accumulated from earlier periods; getSampleLength adds the running
     * period to it.
     */
    private long sampleLength = -1L;
    FileOutputStream outputStream;
    File audioFile = null;

    public SystemVoiceRecorder(Bundle bundle, RecordEventListener listener) {
        useSync = true;
        moduleTag = bundle.getString("moduleTag", null);
        needMic = bundle.getBoolean("need_mic", false);
        mixMic = bundle.getBoolean("mix", false);
        fileFormat = bundle.getString("fileFormat");
        filePath = bundle.getString("filePath");
        // A moduleTag of "meet" gives "meet_" followed by the current date-time name; with no tag,
        // the app name is prefixed with no separator.
        if (!TextUtils.isEmpty(moduleTag)) {
            fileName = moduleTag + "_" + DateTimeUtils.getCurrentDateTimeName();
        } else {
            fileName = RecordManager.appName + DateTimeUtils.getCurrentDateTimeName();
        }
        // When no path is given, the storage config's record location is used, with a subfolder
        // chosen by host package: one package gets a fixed folder, one writes at the root, and all
        // others go under App/<package>.
        if (TextUtils.isEmpty(filePath)) {
            String recordPath = RecordStorageConfig.getInstance(RecordManager.getInstance(null).getContext()).getRecordLocation();
            if ("com.vivo.screenagent".equals(RecordManager.packageName)) {
                filePath = recordPath + "/App/AI Note-taking";
            } else if ("com.android.bbksoundrecorder".equals(RecordManager.packageName)) {
                filePath = recordPath;
            } else {
                filePath = recordPath + "/App/" + RecordManager.packageName;
            }
        }
        // filePath must already be resolved here because the AAC encoder fixes its output path at
        // construction.
        if ("wav".equals(fileFormat)) {
            sampleRate = 48000;
        } else {
            sampleRate = bundle.getInt("sampleRate", 48000);
            pcmToAac = new AacEncoder(filePath + File.separator + fileName + ".m4a");
        }
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        channelConfigPhoneCall = AudioFormat.CHANNEL_IN_STEREO;
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        captureListener = listener;
        // The thread is started now so innerHandler can take its looper; releaseRecorders quits it
        // when a recording ends.
        innerThread = new HandlerThread(moduleTag + "InnerThread");
        innerThread.start();
        innerHandler = new Handler(innerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        recordLoop = new RecordLoop();
        Logger.debugTagged(TAG, "SystemVoiceAudioRecordWrapper params:" + " mNeedMic=" + needMic + ", mMixMicAndSystem="
                + mixMic + ", mSampleRateInHz=" + sampleRate + ", mChannelConfig=" + channelConfig + ", mAudioFormat="
                + audioFormat + ", mChannelConfigPhoneCall=" + channelConfigPhoneCall + ", mBufferSize=" + bufferSize
                + ", mBufferSizePhoneCall=" + bufferSizePhoneCall + ", mPerSecondSize=" + perSecondSize
                + ", mFileFormat=" + fileFormat);

        startTime = 0;
        sampleLength = -1;
    }

    /**
     * Runs the whole capture on innerThread, from startRecording to release and media
     * registration, and is posted once per start.
     */
    protected class RecordLoop implements Runnable {
        /**
         * Only logged in the shown loop.
         */
        protected volatile boolean needSaveAudio = false;

        @Override
        public void run() {
            Logger.info(TAG, "audioRecord startRecording " + bufferSize + ", needSaveAudio: " + needSaveAudio);
            if (captureListener != null) {
                // onRecordProgress(2) is posted to the main thread, while onAudioData and
                // onAudioChunks below are called on the inner thread.
                mainHandler.post(this::notifyStarted);
            } else {
                Logger.logError(TAG, "mCaptureListener is null");
            }
            // The call flag is copied once so buffer sizes stay fixed for this run.
            boolean localInPhoneCall = inPhoneCall;
            try {
                // An uninitialized source skips capture entirely, but finally still releases and
                // registers output.
                if (micRecord.getState() != AudioRecord.STATE_UNINITIALIZED) {
                    micRecord.startRecording();
                    if (needMic) {
                        mixMicRecord.startRecording();
                    }
                    startTime = SystemClock.elapsedRealtime();
                    notifyState(2);

                    Logger.debugTagged(TAG, "==========   mNeedMic=" + needMic);
                    int readBytes = 0;
                    // In a call, bufferSizePhoneCall (stereo) is used; otherwise bufferSize (mono)
                    // is used.
                    int bufferLength = localInPhoneCall ? bufferSizePhoneCall : bufferSize;
                    // Row 0 holds the primary source and row 1 the microphone; the pair goes as
                    // one unit to onAudioChunks and the mixer.
                    byte[][] readBuffer = new byte[2][bufferLength];
                    byte[] readNativeBuffer = new byte[bufferLength];
                    byte[] readBufferOne = new byte[bufferSizePhoneCall / 2];
                    // Allocated only during a call and passed to the empty mixBuffer hook.
                    byte[] readBufferTwo = localInPhoneCall ? new byte[bufferSizePhoneCall / 2] : null;

                    while (isRecording()) {
                        // Reading happens only while the state is 2; in state 4 the pass falls
                        // through to the pause block.
                        if (state == 2) {
                            readBytes = micRecord.read(readBuffer[0], 0, bufferLength);
                            int micReadBytes = 0;
                            if (needMic) {
                                micReadBytes = mixMicRecord.read(readBuffer[1], 0, bufferLength);
                            }
                            if (readBytes > 0) {
                                // In a call, readBufferOne is handed on instead of the raw row, so
                                // processBuffer, an overridable hook, acts on that buffer.
                                byte[] saveBuffer = localInPhoneCall ? readBufferOne : readBuffer[0];
                                processBuffer(saveBuffer);
                                if (useSync) {
                                    if (captureListener != null) {
                                        // With the microphone, the listener receives both rows;
                                        // without it, it receives only the primary bytes and the
                                        // count read.
                                        if (needMic) {
                                            captureListener.onAudioChunks(readBuffer);
                                        } else {
                                            captureListener.onAudioData(saveBuffer, readBytes);
                                        }
                                    }
                                }
                                if (!useSync && captureListener != null) {
                                    if (needMic) {
                                        captureListener.onAudioChunks(readBuffer);
                                    } else {
                                        captureListener.onAudioData(saveBuffer, readBytes);
                                    }
                                }
                                mixBuffer(readBufferTwo);
                                // Both rows go to the mixer on every successful read; its output
                                // comes back through mixCallback.onMixing.
                                mixer.mix(readBuffer);
                            } else {
                                // A read of zero or less happens on errors, or when
                                // pauseInnerRecord stops the recorder mid-read.
                                Logger.debugTagged(TAG, "readBytes: " + readBytes + "  mNeedMic=" + needMic + "   "
                                        + (needMic && micReadBytes <= 0));
                                // The loop ends only if the state is still 2 and the microphone
                                // also returned nothing. After a pause has set 4 first, the short
                                // read is ignored and the pause block runs instead.
                                if (state == 2 && (!needMic || micReadBytes <= 0)) {
                                    if (mixer != null) {
                                        mixCallback.onMixComplete();
                                    }
                                    break;
                                }
                            }
                        }
                        // notifyState(4) is sent from here, not from pauseInnerRecord, so the
                        // listener hears it on the loop thread.
                        if (state == 4) {
                            Logger.debugTagged(TAG, "====== now pause");
                            notifyState(4);
                            synchronized (pauseLock) {
                                try {
                                    // The state is checked again under the lock: resume and stop
                                    // set the state before notifying inside the same monitor, so a
                                    // wake that came earlier is not missed and the thread does not
                                    // sleep forever.
                                    if (state == 4) {
                                        pauseLock.wait();
                                    }
                                    // A wake with the state at 2, or still at 4, continues the
                                    // loop; a stop (3) breaks out. A wake that leaves the state at
                                    // 4 reaches the pause block again on the next pass.
                                    if (state == 2 || state == 4) {
                                        Logger.debugTagged(TAG, "after break, notify state start");
                                        notifyState(2);
                                    } else {
                                        Logger.debugTagged(TAG, "state not pause or start, break");
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    // An interrupt is only logged; the loop goes on with whatever
                                    // state it finds.
                                    Logger.logError(TAG, "wait e=" + e);
                                }
                            }
                        }
                    }
                    // loop ended: recording stopped or nothing more could be read
                    if (mixer != null) {
                        // This finishes the output through the callback: a wav header or AAC
                        // completion, then the stream is closed.
                        Logger.debugTagged(TAG, "ready to complete");
                        mixCallback.onMixComplete();
                    }
                }
            } catch (Exception e) {
                // Any exception, including one from startRecording, is reported as status 14 on
                // the main thread.
                Logger.logErrorWithThrowable(TAG, "run exception", e);
                if (captureListener != null) {
                    mainHandler.post(this::notifyFailed);
                }
            } finally {
                FileUtils2.closeCloseable(null);
                Logger.debugTagged(TAG, "AudioRecord stop begin!!!");
                releaseRecorders();
                state = 3;

                Logger.debugTagged(TAG, "=============== finally mState = mState");
                // Wav output registers audioFile; otherwise the encoder's output file is
                // registered.
                if (isWavFormat() && audioFile != null) {
                    addToMediaDB(audioFile);
                } else if (pcmToAac != null) {
                    Logger.debugTagged(TAG, "mPcmToAacUtils addToMediaDB  " + pcmToAac.getOutputFile());
                    addToMediaDB(pcmToAac.getOutputFile());
                }
                Logger.info(TAG, "audioRecord release ");
            }
        }

        private void notifyStarted() {
            captureListener.onRecordProgress(2);
        }

        private void notifyFailed() {
            captureListener.onRecordStatus(14);
        }

        /**
         * Stop and release sit in separate try blocks, so a failing stop still releases. Because
         * micRecord is nulled at the end, a second call returns at the null check.
         */
        private void releaseRecorders() {
            if (micRecord == null) {
                return;
            }
            try {
                micRecord.stop();
                if (mixMicRecord != null) {
                    mixMicRecord.stop();
                }
                Logger.debugTagged(TAG, "AudioRecord stop end!!!!!!!!");
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "stop exception", e);
            }
            try {
                micRecord.release();
                if (mixMicRecord != null) {
                    mixMicRecord.release();
                }
                // The audio policy is unregistered only after its sink record is released.
                unregisterAudioPolicy();
                Logger.debugTagged(TAG, "AudioRecord release !!!!!!!!");
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "release exception", e);
            }
            notifyState(3);
            micRecord = null;
            mixMicRecord = null;
            // quitSafely lets messages that are already due finish, then ends the inner looper.
            innerThread.quitSafely();
            if (pcmToAac != null) {
                pcmToAac.release();
            }
        }

        /**
         * Empty here; it receives the call-only second half-buffer.
         */
        private void mixBuffer(byte[] readBufferTwo) {}

        /**
         * Empty here; being protected, it can be overridden to inspect or fill the buffer before
         * it is forwarded.
         */
        protected void processBuffer(byte[] bufferToProcess) {}
    }

    /**
     * Registers an AudioPolicy whose mix captures playback with the listed usages and returns its
     * loopback sink, or null after reporting status 14.
     */
    private AudioRecord createMixRecord() {
        mixingRule = new AudioMixingRule.Builder()
                // app voice chat
                .addMixRule(AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build())
                // media, assistant, accessibility
                .addMixRule(AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .addMixRule(AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANT).build())
                .addMixRule(AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY).build())
                // unknown
                .addMixRule(AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_UNKNOWN).build())
                .build();
        // LOOP_BACK routes matched playback into the sink and RENDER keeps it playing on the
        // device; the sink delivers mono 16-bit PCM at sampleRate.
        AudioMix audioMix = new AudioMix.Builder(mixingRule).setFormat(new AudioFormat.Builder()
                .setSampleRate(sampleRate).setEncoding(audioFormat).setChannelMask(channelConfig).build())
                .setRouteFlags(AudioMix.ROUTE_FLAG_LOOP_BACK | AudioMix.ROUTE_FLAG_RENDER).build();
        AudioPolicy tmpPolicy = new AudioPolicy.Builder(RecordManager.getInstance(null).getContext()).addMix(audioMix).build();
        if (audioManager == null) {
            audioManager = (AudioManager) RecordManager.getInstance(null).getContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // Any result other than SUCCESS aborts before a sink is created.
        if (AudioPolicyUtils.registerAudioPolicy(audioManager, tmpPolicy) != AudioManager.SUCCESS) {
            Logger.logError(TAG, "Error: could not register audio policy");
            if (captureListener != null) {
                captureListener.onRecordStatus(14);
            }
            return null;
        }
        final AudioRecord tempAudioRecord = tmpPolicy.createAudioRecordSink(audioMix);
        if (tempAudioRecord == null) {
            Logger.logError(TAG, "Cannot create extraction AudioRecord");
            if (captureListener != null) {
                captureListener.onRecordStatus(14);
            }
            return null;
        }
        // The field is assigned last, so audioPolicy stays null when sink creation fails.
        audioPolicy = tmpPolicy;
        return tempAudioRecord;
    }

    /**
     * Called from the loop thread as well as from its own callers, so listener progress calls
     * arrive on whichever thread triggered them.
     */
    private void notifyState(int state) {
        Logger.debugTagged(TAG, "ready to notifyState " + state + " mNotifyState=" + notifyState
                + " mAudioRecordWrapperCallback=" + captureListener);
        if (notifyState && captureListener != null) {
            captureListener.onRecordProgress(state);
            Logger.debugTagged(TAG, "=========== notifyState, state=" + state);
        }
    }

    private void unregisterAudioPolicy() {
        if (audioPolicy != null) {
            if (audioManager == null) {
                audioManager = (AudioManager) RecordManager.getInstance(null).getContext().getSystemService(Context.AUDIO_SERVICE);
            }
            AudioPolicyUtils.unregisterAudioPolicy(audioManager, audioPolicy);
        }
    }

    /**
     * Uses the current sampleRate and 16-bit encoding; the channel mask is the caller's choice.
     */
    public int getMinBufferSize(int channelConfig) {
        return AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
    }

    /**
     * Returns milliseconds. For example, with 5000 ms saved at a pause and 2000 ms elapsed since
     * the resume, it returns 7000; when not recording, it returns the saved total unchanged.
     */
    public long getSampleLength() {
        long curPeriodLength;
        if (state == 2) {
            curPeriodLength = SystemClock.elapsedRealtime() - startTime;
            long tmpSampleLength = sampleLength + curPeriodLength;
            Logger.debugTagged(TAG, "<getSampleLength> 1 ,mSampleLength = " + sampleLength + "  dur=" + tmpSampleLength);
            return tmpSampleLength;
        } else {
            Logger.debugTagged(TAG, "<getSampleLength> 2 ,mSampleLength = " + sampleLength);
            return sampleLength;
        }
    }

    /**
     * Must run before the AudioRecords are built, because their buffer sizes come from here.
     */
    protected void initRecorderParams() {
        if (inPhoneCall) {
            bufferSizePhoneCall = getMinBufferSize(channelConfigPhoneCall);
            // In a call, the mono size is half the stereo minimum; for example, a 3840-byte stereo
            // minimum gives 1920.
            bufferSize = bufferSizePhoneCall / 2;
        } else {
            bufferSize = getMinBufferSize(channelConfig);
        }
        Logger.debugTagged(TAG, "initRecorderParams mSampleRateInHz=" + sampleRate + " mChannelConfig="
                + channelConfig + " mAudioFormat=" + audioFormat + " mBufferSize=" + bufferSize + " mInPhoneCall="
                + inPhoneCall);
        // Bytes per second for one 16-bit channel: 48000 * 16 / 8 = 96000.
        perSecondSize = sampleRate * 16 / 8;
    }

    /**
     * Acts only in state 2 and returns without waiting for the loop, which notices state 4 and
     * then blocks.
     */
    public void pauseInnerRecord() {
        Logger.debugTagged(TAG, "pauseInnerRecord mState:" + state);
        if (state != 2) {
            Logger.logError(TAG, "pauseRecord, wrong state, so return");
            return;
        }
        // getSampleLength is called while state is still 2, so the added period is measured from
        // the real start before startTime is cleared.
        sampleLength = getSampleLength();
        startTime = 0;
        // The state is set before the recorders are stopped, so a read cut short by the stop is
        // seen by the loop as a pause.
        state = 4;
        micRecord.stop();
        if (mixMicRecord != null) {
            mixMicRecord.stop();
        }
    }

    /**
     * The recorders are restarted before the state returns to 2, so the loop's next read hits a
     * running source. startTime is reset so the new period is timed from now.
     */
    public void resumeInnerRecord() {
        if (state != 4) {
            Logger.logError(TAG, "pauseRecord, wrong state, so return");
            return;
        }
        micRecord.startRecording();
        if (mixMicRecord != null) {
            mixMicRecord.startRecording();
        }
        startTime = SystemClock.elapsedRealtime();
        state = 2;
        synchronized (pauseLock) {
            pauseLock.notify();
        }
    }

    /**
     * A missing context or a missing RECORD_AUDIO permission returns silently, with no listener
     * callback; a call while already recording is ignored.
     */
    public void startInnerRecord() {
        if (RecordManager.getInstance(null).getContext() == null) {
            Logger.debugTagged(TAG, "RecordManager getContext is null");
            return;
        }
        if (ContextCompat.checkSelfPermission(RecordManager.getInstance(null).getContext(), android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Logger.debugTagged(TAG, "startInnerRecord, have no permission");
            return;
        }
        Logger.debugTagged(TAG, "startInnerRecord");
        if (state == 2) {
            return;
        }

        initRecorderParams();
        if (micRecord != null) {
            // A record left from an earlier start is released before it is replaced.
            micRecord.release();
        }
        // In a call, only the stereo VOICE_CALL record is built and the microphone record is not
        // created.
        if (inPhoneCall) {
            micRecord = new AudioRecord.Builder()
                    .setAudioFormat(new AudioFormat.Builder()
                            .setSampleRate(sampleRate)
                            .setEncoding(audioFormat)
                            .setChannelMask(channelConfigPhoneCall)
                            .build())
                    .setAudioSource(MediaRecorder.AudioSource.VOICE_CALL)
                    .setBufferSizeInBytes(bufferSizePhoneCall)
                    .build();
        } else {
            micRecord = createMixRecord();
            if (needMic) {
                mixMicRecord = new AudioRecord.Builder()
                        .setAudioFormat(new AudioFormat.Builder()
                                .setSampleRate(sampleRate)
                                .setEncoding(audioFormat)
                                .setChannelMask(channelConfig)
                                .build())
                        .setAudioSource(MediaRecorder.AudioSource.MIC)
                        .setBufferSizeInBytes(bufferSize)
                        .build();
            }
        }

        // The output file, stream, mixer and callback are set up only on the first start of this
        // instance.
        if (mixer == null) {
            if (isWavFormat()) {
                audioFile = FileUtils2.createOutputFile(fileName, null, fileFormat);
                try {
                    outputStream = new FileOutputStream(audioFile);
                } catch (Exception e) {
                    // If the stream cannot be opened, it stays null, and onMixing writes nothing
                    // for wav.
                    outputStream = null;
                }
            }
            mixer = AudioMixer.getInstance();
            mixCallback = new AudioMixCallback() {
                @Override
                public void onMixError(int errorCode, String errorMsg) {
                    Logger.logError(TAG, "readAudioRecord onMixError errorCode=" + errorCode
                            + ", errorMsg=" + errorMsg);
                    IoUtils.closeQuietly(outputStream);
                }

                @Override
                public void onMixing(byte[] data) {
                    // The AAC encoder wins when present; otherwise raw mixed PCM is appended to
                    // the wav stream. A write error closes the stream.
                    try {
                        if (pcmToAac != null) {
                            pcmToAac.onMixingAudio(data);
                        } else if (outputStream != null) {
                            outputStream.write(data, 0, data.length);
                        }
                    } catch (Exception e) {
                        Logger.logError(TAG, "readAudioRecord onMixing e=" + e);
                        IoUtils.closeQuietly(outputStream);
                    }
                }

                @Override
                public void onMixComplete() {
                    Logger.logError(TAG, "readAudioRecord onMixComplete");
                    // The wav header is written into audioFile after all PCM data, and only then
                    // is the stream closed.
                    if (isWavFormat() && outputStream != null) {
                        FileUtils2.writeWavHeader(audioFile, sampleRate, channelConfig, audioFormat);
                    } else if (pcmToAac != null) {
                        pcmToAac.onMixComplete(false);
                    }
                    IoUtils.closeQuietly(outputStream);
                }
            };
            mixer.setCallback(mixCallback);
        }

        // A missing primary source, or a missing microphone when one is required, reports status
        // 14 and leaves the state and loop untouched.
        if (micRecord == null || (needMic && mixMicRecord == null)) {
            if (captureListener != null) {
                captureListener.onRecordStatus(14);
            }
        } else {
            // The state is set to 2 before posting, so isRecording is already true when the loop
            // starts.
            state = 2;
            innerHandler.post(recordLoop);
        }
    }

    /**
     * The length is captured first, while the state may still be 2, so the running period is
     * included. The recorders are not stopped here; setting 3 ends the loop, whose finally block
     * releases them, and the notify wakes a paused loop.
     */
    public void stopInnerRecord() {
        Logger.debugTagged(TAG, "stopInnerRecord mState:" + state);
        sampleLength = getSampleLength();
        startTime = 0;
        state = 3;
        Logger.debugTagged(TAG, "=============  stopRecord mSampleLength=" + sampleLength);
        synchronized (pauseLock) {
            pauseLock.notify();
        }
    }

    /**
     * States 2 and 4 both keep the loop alive; any other value ends it.
     */
    private boolean isRecording() {
        return state == 4
                || state == 2;
    }

    private boolean isWavFormat() {
        return "wav".equals(fileFormat);
    }

    /**
     * Registers the recorded file in the media database.
     */
    private Uri addToMediaDB(File f) {
        // A null file registers nothing.
        Logger.debugTagged(TAG, "<addToMediaDB>,file = " + f);
        if (f == null) {
            return null;
        }

        long length = 0;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(f.getPath());
            if (mediaExtractor.getTrackCount() > 0) {
                MediaFormat format = mediaExtractor.getTrackFormat(0);
                // KEY_DURATION is in microseconds; for example, 12,345,000 becomes 12345 ms.
                length = format.getLong(MediaFormat.KEY_DURATION) / 1000;
                Logger.debugTagged(TAG, "<addToMediaDB> duration: " + length);
            }
            mediaExtractor.release();
        } catch (Exception e) {
            Logger.logError(TAG, "<addToMediaDB> mediaExtractor Exception: " + e);
            // If the extractor fails, the timed recording length is used instead.
            length = getSampleLength();
        }

        String tgtType = null;
        // Formats other than wav and m4a pass a null MIME type.
        if ("wav".equals(fileFormat)) {
            tgtType = "audio/x-wav";
        } else if ("m4a".equals(fileFormat)) {
            tgtType = "audio/mp4";
        }
        Logger.debugTagged(TAG, "<addToMediaDB> duration: " + length + ", requestedType=" + tgtType);

        MediaSqliteHelper helper = MediaSqliteHelper.getInstance();
        // The file is stored with its duration in milliseconds, its MIME type and the device's
        // default relative path.
        return helper.addToMediaDb(f, length, tgtType, DeviceUtils2.getDefaultRelativePath());
    }
}
