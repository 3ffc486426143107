/*
 * Runs one two-stream audio session. Recorders capture PCM, and AudioDataReceiver splits it into a
 * downlink stream (id 1) and an uplink stream (id 2). cacheRecordData then sends each chunk to
 * speech recognition, to the translation player and to the record caches. Events from the two
 * ASRManager recognizers come back through two RecognizerCallback objects, which forward them to
 * whichever of listener or fallbackListener the constructor set. Up to three pool threads share
 * this state: two feeder threads drain ring buffers into recognition, and a writer thread mixes
 * the cached streams into a WAV file. They block on mUpLinkLock, mDownLinkLock and mLockObject,
 * and needFeedAudioData and recordRunning end them.
 */
package com.vivo.record.record.audioRecorder.pool;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.media.audiopolicy.AudioMix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.vivo.recordbase.core.utils.DeviceUtils2;
import com.vivo.recordbase.core.utils.OverseasUtils;
import com.vivo.recordbase.core.utils.RecorderLog;

import app.audio.AudioRecordWrapper;
import app.audio.RecordListener2;

import app.thread2.TaskExecutor;

import asr.ASRManager;
import asr.AudioCallback;
import asr.RecognizerCallback;
import asr.SessionEventCallback;

import listener.RecordEventListener;

import app.config2.PlayConfig;

import pcm.MergePcmBuffer;
import pcm.RingBufferCache;

import player.PcmBuffer;
import player.TranslatePlayerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SmartAudioWorkEntity {
    private static final String TAG = "SmartAudioWorkEntity";
    private PcmBuffer downLinkRecordCache;
    private PcmBuffer upLinkRecordCache;
    /**
     * Bytes per chunk read from the ring buffers, and the unit for duration. At
     * buildRecorderConfig's default 16 kHz, 16-bit mono, 1280 bytes is 640 samples, or 40 ms. That
     * is why writeBothAudioRecord adds 40 ms for every 1280 bytes it writes.
     */
    private final int frameSize = 1280;
    private AudioRecordWrapper primaryRecorder = null;
    /**
     * startRecorder uses secondaryRecorder for recorder types 5, 0 and 3 and primaryRecorder for
     * every other type. stopWork nulls both, so the next startWork builds fresh recorders.
     */
    private AudioRecordWrapper secondaryRecorder = null;
    private ASRManager downLinkAsr = null;
    private ASRManager upLinkAsr = null;
    private RecordListener2 audioSink = null;
    /**
     * The constructor sets at most one of listener and fallbackListener. Most forwarding sites try
     * listener first and fall back to fallbackListener. Raw recognizer audio (onAudioData) and
     * progress (onRecognizeStart) go only to fallbackListener, so a plain SessionEventCallback
     * never receives them.
     */
    private SessionEventCallback listener = null;
    private AudioCallback fallbackListener = null;
    private SmartAudioParams params = null;
    private Context context = null;
    private String sessionId = null;
    /**
     * These buffers exist only with smartNameEnabled, created by startFeedAsrThread. feedAsrBuffer
     * writes them on the capture thread and the feeder threads read them.
     */
    private RingBufferCache upLinkBuffer = null;
    private RingBufferCache downLinkBuffer = null;
    /**
     * Delay before a pending recognizer start is turned into a synthesized error. startWork
     * replaces it from its bundle, and a value of 0 or less disables the timeout.
     */
    private int asrTimeoutMs = 15000;
    /**
     * Created by startTranslate and filled from the recognizer audio callbacks. The writer thread
     * drains them and releases them on its final pass.
     */
    private PcmBuffer translateDownLinkCache = null;
    private MergePcmBuffer translateUpLinkCache = null;
    private FileOutputStream mFos = null;
    private File mFile = null;
    /**
     * Milliseconds of audio written to the WAV file, grown in 40 ms steps per 1280 bytes.
     * closeOutputStream reports it in whole seconds.
     */
    private long mPlayDuration = 0;
    /**
     * Loop condition of both feeder threads. startFeedAsrThread sets it; stopWork clears it, and
     * so does release in smart-name mode.
     */
    private boolean needFeedAudioData = false;
    /**
     * mLockObject wakes the writer thread. mUpLinkLock and mDownLinkLock wake the feeder threads
     * once the matching recognizer reports onRecordStart.
     */
    private final Object mLockObject = new Object();
    private final Object mUpLinkLock = new Object();
    private final Object mDownLinkLock = new Object();
    /**
     * Keeps the writer loop alive. startSaveRecordThread sets it before launching the thread, and
     * stopWork clears it.
     */
    private boolean recordRunning = false;
    /**
     * Readiness flags for the feeder threads. onRecordStart sets them; pauseWork and stopAsr clear
     * them, so a feeder blocks again until the recognizer restarts.
     */
    private boolean upLinkReady = false;
    private boolean downLinkReady = false;
    /**
     * The Bundle given to startWork. startAsrEngine, resumeWork and buildRecorderConfig for type 1
     * read it, so those paths need startWork to have run first.
     */
    private Bundle config = null;
    /**
     * startWork sets this for recorder types 5, 0, 4 and 3. It decides whether the uplink
     * recognizer starts and whether uplink chunks are cached at all.
     */
    private boolean upLinkEnabled = false;
    /**
     * Session state: startWork moves it to 1, pauseWork moves 1 to 2, resumeWork moves 2 back to
     * 1, and stopWork sets 3.
     */
    private int state = 0;
    /**
     * Starts from "translate_default_start" in startWork. startTranslate forces it false when
     * recognizeParams is missing. It gates feeding the player and stopping playback.
     */
    private boolean translateEnabled = true;

    /**
     * Runs on the main looper. startAsrEngine posts message 10 (downlink) or 11 (uplink) with a
     * delay of asrTimeoutMs. If the message fires before the recognizer reports an end, result or
     * error, it becomes an onRecognizeError with code 9999 and an empty message on the same
     * callback. That path also removes any copy of the message still pending.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    RecorderLog.warn(TAG, "MESSAGE_START_ASR_DOWN_TIMEOUT");
                    if (downLinkAsr != null) {
                        downLinkAsrCallback.onRecognizeError(downLinkAsr.getRecognizerId(), 9999, "");
                    }
                    break;
                case 11:
                    RecorderLog.warn(TAG, "MESSAGE_START_ASR_UP_TIMEOUT");
                    if (upLinkAsr != null) {
                        upLinkAsrCallback.onRecognizeError(upLinkAsr.getRecognizerId(), 9999, "");
                    }
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Receives downLinkAsr events and forwards each with stream id 1 to listener, or to
     * fallbackListener when listener is null. The listener method names do not match the event
     * names one to one; for example onSpeechStart goes to onCancelled. The uplink callback uses
     * the same mapping with id 2, so both must be changed together.
     */
    private final RecognizerCallback downLinkAsrCallback = new RecognizerCallback() {
        @Override
        public void onVolumeChanged(int recognizeId, int volume, byte[] buffer) {
            if (listener != null) {
                listener.onAudioOutput(1, recognizeId, volume, buffer);
            } else if (fallbackListener != null) {
                fallbackListener.onAudioOutput(1, recognizeId, volume, buffer);
            }
        }

        @Override
        public void onEvent(int recognizeId, int sessionId, Bundle context) {
            if (listener != null) {
                listener.onEventData(1, recognizeId, sessionId, context);
            } else if (fallbackListener != null) {
                fallbackListener.onEventData(1, recognizeId, sessionId, context);
            }
        }

        @Override
        public void onRecordStart(int recognizeId) {
            // In smart-name mode the downlink feeder thread waits on mDownLinkLock until this flag
            // is true. Setting the flag before notify lets a feeder that is not yet waiting skip
            // the wait.
            if (params.smartNameEnabled) {
                downLinkReady = true;
                try {
                    synchronized (mDownLinkLock) {
                        mDownLinkLock.notify();
                    }
                } catch (Exception e) {
                    RecorderLog.logErrorWithThrowable(TAG, "mDownLinkLock.notify", e);
                }
            }
            if (listener != null) {
                listener.onLevelChanged(1, recognizeId);
            } else if (fallbackListener != null) {
                fallbackListener.onLevelChanged(1, recognizeId);
            }

        }

        @Override
        public void onSpeechStart(int recognizeId) {
            if (listener != null) {
                listener.onCancelled(1, recognizeId);
            } else if (fallbackListener != null) {
                fallbackListener.onCancelled(1, recognizeId);
            }
        }

        @Override
        public void onSpeechEnd(int recognizeId) {
            if (listener != null) {
                listener.onVadState(1, recognizeId);
            } else if (fallbackListener != null) {
                fallbackListener.onVadState(1, recognizeId);
            }
        }

        @Override
        public void onAudioData(byte[] audioData, int microphoneReset) {
            if (fallbackListener != null) {
                fallbackListener.onRecordAudio(1, audioData, microphoneReset);
                if (audioData != null) {
                    writeTranslateData(0, audioData, microphoneReset);
                    if (translateDownLinkCache != null) {
                        try {
                            translateDownLinkCache.write(audioData, audioData.length);
                        } catch (Exception e) {
                            RecorderLog.logErrorWithThrowable(TAG, "downLinkTranslateRecordBufferCache.write - ", e);
                        }
                    }
                }
            }
        }

        @Override
        public void onRecognizeDone(int recognizeId) {
            if (listener != null) {
                listener.onNetworkState(1, recognizeId);
            } else if (fallbackListener != null) {
                fallbackListener.onNetworkState(1, recognizeId);
            }
        }

        @Override
        public void onEnd(int recognizeId) {
            // Every terminal report (onEnd, onRecognizeError, onResult, onSdkError) removes the
            // pending downlink timeout, so it cannot fire afterwards.
            timeoutHandler.removeMessages(10);
            if (listener != null) {
                listener.onWarning(1, recognizeId);
            } else if (fallbackListener != null) {
                fallbackListener.onWarning(1, recognizeId);
            }
        }

        @Override
        public void onRecognizeError(int recognizeId, int errorCode, String message) {
            timeoutHandler.removeMessages(10);
            if (listener != null) {
                listener.onPartialResult(1, recognizeId, errorCode, message);
            } else if (fallbackListener != null) {
                fallbackListener.onPartialResult(1, recognizeId, errorCode, message);
            }
        }

        @Override
        public void onInitError(int code, int errorId, String message) {
            if (listener != null) {
                listener.onTextResult(1, code, errorId, message);
            } else if (fallbackListener != null) {
                fallbackListener.onTextResult(1, code, errorId, message);
            }
        }

        @Override
        public void onResult(int recognizeId, String filePath) {
            timeoutHandler.removeMessages(10);
            if (listener != null) {
                listener.onErrorText(1, recognizeId, filePath);
            } else if (fallbackListener != null) {
                fallbackListener.onErrorText(1, recognizeId, filePath);
            }
            // Wakes the writer thread so cached audio is flushed at each recognition result. This
            // happens only when a languagePair exists, because the writer thread can run only
            // then.
            if (params != null && params.languagePair != null) {
                synchronized (mLockObject) {
                    mLockObject.notify();
                }
            }
        }

        @Override
        public void onRecognizeStart(int state) {
            if (fallbackListener != null) {
                fallbackListener.onProgress(1, state);
            }
        }
        @Override
        public void onRecordEnd(int stopReason) {
            if (listener != null) {
                listener.onStatus(1, stopReason);
            } else if (fallbackListener != null) {
                fallbackListener.onStatus(1, stopReason);
            }
            // A record end also wakes the writer, so audio captured up to this point gets written.
            if (params != null && params.languagePair != null) {
                synchronized (mLockObject) {
                    mLockObject.notify();
                }
            }
        }

        @Override
        public void onSdkError(int recognizeId, int errorCode, String message) {
            timeoutHandler.removeMessages(10);
            if (listener != null) {
                listener.onFinalResult(1, recognizeId, errorCode, message);
            } else if (fallbackListener != null) {
                fallbackListener.onFinalResult(1, recognizeId, errorCode, message);
            }
        }
    };
    /**
     * The uplink counterpart of downLinkAsrCallback for upLinkAsr, with stream id 2. It uses
     * timeout message 11, and readiness uses upLinkReady with mUpLinkLock.
     */
    private final RecognizerCallback upLinkAsrCallback = new RecognizerCallback() {
        @Override
        public void onVolumeChanged(int asrType, int volume, byte[] waveform) {
            if (listener != null) {
                listener.onAudioOutput(2, asrType, volume, waveform);
            } else if (fallbackListener != null) {
                fallbackListener.onAudioOutput(2, asrType, volume, waveform);
            }
        }

        @Override
        public void onEvent(int asrType, int eventId, Bundle context) {
            if (listener != null) {
                listener.onEventData(2, asrType, eventId, context);
            } else if (fallbackListener != null) {
                fallbackListener.onEventData(2, asrType, eventId, context);
            }
        }

        @Override
        public void onRecordStart(int asrType) {
            if (params.smartNameEnabled) {
                upLinkReady = true;
                try {
                    synchronized (mUpLinkLock) {
                        mUpLinkLock.notify();
                    }
                } catch (Exception e) {
                    RecorderLog.logErrorWithThrowable(TAG, "mUpLinkLock.notify", e);
                }
            }
            if (listener != null) {
                listener.onLevelChanged(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onLevelChanged(2, asrType);
            }

        }

        @Override
        public void onSpeechStart(int asrType) {
            if (listener != null) {
                listener.onCancelled(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onCancelled(2, asrType);
            }
        }

        @Override
        public void onSpeechEnd(int asrType) {
            if (listener != null) {
                listener.onVadState(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onVadState(2, asrType);
            }
        }

        @Override
        public void onAudioData(byte[] audioData, int asrType) {
            if (fallbackListener != null) {
                fallbackListener.onRecordAudio(2, audioData, asrType);
                if (audioData != null) {
                    // When recognizeParams.enableTranslate is off, uplink audio is also sent to
                    // the player as device 1. It always goes as device 2. Missing params or
                    // recognizeParams skip only the device 1 feed.
                    if (params != null && params.recognizeParams != null) {
                        if (!params.recognizeParams.enableTranslate) {
                            writeTranslateData(1, audioData, asrType);
                        }
                    }
                    writeTranslateData(2, audioData, asrType);
                    // Cached for the writer thread, which mixes it with the downlink translate
                    // track (see writeBothAudioRecord).
                    if (translateUpLinkCache != null) {
                        try {
                            translateUpLinkCache.writePcmData(audioData, audioData.length);
                        } catch (Exception e) {
                            RecorderLog.logErrorWithThrowable(TAG, "upLinkTranslateRecordBufferCache.write", e);
                        }
                    }
                }
            }
        }

        @Override
        public void onRecognizeDone(int asrType) {
            if (listener != null) {
                listener.onNetworkState(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onNetworkState(2, asrType);
            }
        }

        @Override
        public void onEnd(int asrType) {
            timeoutHandler.removeMessages(11);
            if (listener != null) {
                listener.onWarning(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onWarning(2, asrType);
            }
        }

        @Override
        public void onRecognizeError(int asrType, int errorCode, String message) {
            timeoutHandler.removeMessages(11);
            if (listener != null) {
                listener.onPartialResult(2, asrType, errorCode, message);
            } else if (fallbackListener != null) {
                fallbackListener.onPartialResult(2, asrType, errorCode, message);
            }
        }

        @Override
        public void onInitError(int code, int errorId, String message) {
            if (listener != null) {
                listener.onTextResult(2, code, errorId, message);
            } else if (fallbackListener != null) {
                fallbackListener.onTextResult(2, code, errorId, message);
            }
        }

        @Override
        public void onResult(int asrType, String result) {
            // Any terminal uplink report removes timeout message 11, so the synthesized uplink
            // error can no longer fire.
            timeoutHandler.removeMessages(11);
            if (listener != null) {
                listener.onErrorText(2, asrType, result);
            } else if (fallbackListener != null) {
                fallbackListener.onErrorText(2, asrType, result);
            }
            if (params != null && params.languagePair != null) {
                synchronized (mLockObject) {
                    mLockObject.notify();
                }
            }
        }

        @Override
        public void onRecognizeStart(int state) {
            if (fallbackListener != null) {
                fallbackListener.onProgress(2, state);
            }
        }

        @Override
        public void onRecordEnd(int asrType) {
            if (listener != null) {
                listener.onStatus(2, asrType);
            } else if (fallbackListener != null) {
                fallbackListener.onStatus(2, asrType);
            }
            if (params != null && params.languagePair != null) {
                synchronized (mLockObject) {
                    mLockObject.notify();
                }
            }
        }

        @Override
        public void onSdkError(int asrType, int errorCode, String message) {
            timeoutHandler.removeMessages(11);
            if (listener != null) {
                listener.onFinalResult(2, asrType, errorCode, message);
            } else if (fallbackListener != null) {
                fallbackListener.onFinalResult(2, asrType, errorCode, message);
            }
        }
    };

    /**
     * A listener that is an AudioCallback is kept only as fallbackListener; anything else, null
     * included, is kept as listener. workConfig must not be null, because writeTranslateData,
     * feedAsrBuffer and startFeedAsrThread dereference it directly.
     */
    public SmartAudioWorkEntity(Context context, String sessionId, SmartAudioParams workConfig, SessionEventCallback recorderListener) {
        if (recorderListener instanceof AudioCallback) {
            fallbackListener = (AudioCallback) recorderListener;
        } else {
            listener = recorderListener;
        }
        this.params = workConfig;
        this.sessionId = sessionId;
        this.context = context;
        init(context);
    }

    /**
     * Body of one feeder thread, for type 1 (downlink) or type 2 (uplink). Each pass first blocks
     * on that stream's lock until its recognizer has reported onRecordStart. It then reads one
     * frameSize chunk from the ring buffer into the recognizer, sleeping frameDurationMs when read
     * returns null. Any other type just polls every 100 ms. Exceptions, an interrupted wait
     * included, are logged and the loop continues. The thread therefore ends only when
     * needFeedAudioData is cleared.
     */
    private void feedAsrData(int deviceType) {
        RecorderLog.debugTagged(TAG, "feedAsrDataReal type:" + deviceType + "  needFeedAudioData:" + needFeedAudioData);

        while (needFeedAudioData) {
            try {
                byte[] data;
                if (deviceType == 1) {
                    // pauseWork and stopAsr clear this flag, so after a pause the thread parks
                    // here until the restarted recognizer calls onRecordStart. stopWork notifies
                    // this lock, so a parked thread wakes and leaves at the next loop check.
                    if (!downLinkReady) {
                        synchronized (mDownLinkLock) {
                            mDownLinkLock.wait();
                        }
                    }

                    if (downLinkBuffer != null) {
                        // A chunk reaches the recognizer only after this read. Audio queued while
                        // the recognizer was not ready is delivered late rather than dropped, up
                        // to the ring buffer's capacity.
                        data = downLinkBuffer.read(frameSize);
                        if (data != null) {
                            if (downLinkAsr != null) {
                                downLinkAsr.feedAudio(data);
                            }
                        } else if (params != null) {
                            Thread.sleep(params.frameDurationMs);
                        }
                    }
                } else if (deviceType == 2) {
                    if (!upLinkReady) {
                        synchronized (mUpLinkLock) {
                            mUpLinkLock.wait();
                        }
                    }
                    if (upLinkBuffer != null) {
                        data = upLinkBuffer.read(frameSize);
                        if (data != null) {
                            if (upLinkAsr != null) {
                                upLinkAsr.feedAudio(data);
                            }
                        } else if (params != null) {
                            Thread.sleep(params.frameDurationMs);
                        }
                    }
                } else {
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                RecorderLog.logError(TAG, "feedAsrData error : " + e);
            }
        }
        RecorderLog.debugTagged(TAG, "feedAsrDataReal end type:" + deviceType);
    }

    /**
     * Forwards a chunk to the translation player only in RECORD_ASR_TRANSLATE mode with
     * translation on. The device id selects the player input: 0, 1 and 2 come from the recognizer
     * audio callbacks, and 4 and 3 from raw downlink and uplink capture in cacheRecordData. len
     * travels next to the real byte count; the capture path passes -1.
     */
    private void writeTranslateData(int device, byte[] buffer, int len) {
        if (params.workType == SmartAudioParams.WORK_TYPE.RECORD_ASR_TRANSLATE) {
            if (translateEnabled) {
                TranslatePlayerManager.getInstance().feedPcm(device, buffer, buffer.length, len);
            }
        }
    }

    /**
     * Opens the WAV output. sourceLanguage is the directory and targetLanguage the file name,
     * concatenated as is, so the directory string needs a trailing separator for the file to land
     * inside it. If either is empty, mFile stays null and the writer skips every file write. The
     * stream opens in append mode and starts with 44 zero bytes that reserve room for the header
     * rewriteWavHeader fills in on close.
     */
    private void initOutputStream(SmartAudioParams.LanguagePair languagePair) {
        if (languagePair == null) {
            return;
        }

        String path = languagePair.sourceLanguage;
        String fileName = languagePair.targetLanguage;

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(fileName)) {
            return;
        }

        try {
            File htmlResFileDir = new File(path);
            if (!htmlResFileDir.exists()) {
                htmlResFileDir.mkdirs();
            }

            mFile = new File(path + fileName);
            mFos = new FileOutputStream(mFile, true);
            byte[] header = new byte[44];
            mFos.write(header, 0, header.length);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "initOutPutStream error", e);
            // On failure the file, if already created, is still finalized and reported through
            // closeOutputStream.
            closeOutputStream(languagePair);
        }
    }

    /**
     * Mixes two little-endian 16-bit PCM buffers sample by sample, with saturation. It returns
     * null when the lengths differ or the first is empty, so callers pass equal-length buffers. An
     * odd trailing byte is left zero in the result.
     */
    public static byte[] mixPcm(byte[] pcm1, byte[] pcm2) {
        byte[] data = null;
        boolean equalLength = pcm1.length == pcm2.length;
        if (!equalLength || pcm1.length == 0) {
            RecorderLog.logError(TAG, "mixByteArray" + pcm1.length);
            RecorderLog.logError(TAG, "mixByteArray" + pcm2.length);
            return null;
        }
        int length = pcm1.length / 2;//因为是以16位存储，所以要除以2
        data = new byte[pcm1.length];
        int i = 0;
        while (i < length) {
            // The low byte is masked to unsigned and the high byte is sign-extended by the shift.
            // For example, bytes 0x18 and 0xFC give -1024 | 24 = -1000.
            int sample1 = (pcm1[i * 2] & 0xFF) | (pcm1[i * 2 + 1] << 8);
            int sample2 = (pcm2[i * 2] & 0xFF) | (pcm2[i * 2 + 1] << 8);
            int sumInt = sample1 + sample2;
            int sign = sumInt >> 31; //判断结果的符号
            // The sum fits in 16 bits only when bits 15 to 31 all equal the sign bit. 30000 +
            // 10000 = 40000 gives 40000 >> 15 = 1 with sign 0, so it clamps to 0 ^ 0x7FFF = 32767.
            // -40000 >> 15 = -2 with sign -1, and -2 ^ -1 = 1, so it clamps to -1 ^ 0x7FFF =
            // -32768. 3000 >> 15 = 0 with sign 0, so 3000 is kept.
            if (((sumInt >> 15) ^ sign) != 0) {
                sumInt = sign ^ 0x7FFF;  //溢出处理代码
            }
            // The result is stored back little-endian: 32767 becomes bytes 0xFF, 0x7F.
            data[i * 2] = (byte) (sumInt & 0xFF);
            data[i * 2 + 1] = (byte) ((sumInt >> 8) & 0xFF);
            i++;
        }
        return data;
    }

    /**
     * Overwrites the first 44 bytes of the file with a PCM WAV header sized from the current file
     * length, leaving the audio after it untouched. If the file cannot be opened or sized, both
     * size fields are written as 0. Each size is stored little-endian in four bytes, so only its
     * low 32 bits are kept. The format fields are fixed to 16 kHz, mono, 16-bit, matching the
     * recorder defaults and the caches.
     */
    public static void rewriteWavHeader(File mFile) {
        FileInputStream yuvFileStream;
        try {
            yuvFileStream = new FileInputStream(mFile);
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "[Audio][9]Get FileInputStream error: " + ex.toString());
            yuvFileStream = null;
        }
        long totalFileSize;
        long originFileSize;
        if (yuvFileStream != null) {
            try {
                totalFileSize = yuvFileStream.getChannel().size();
                // The data size excludes the 44-byte header. A 64044-byte file gives 64000 data
                // bytes, which is 2 seconds at 32000 bytes per second.
                originFileSize = totalFileSize - 44L;
            } catch (Exception ex) {
                RecorderLog.logError(TAG, "[Audio][9]Get FileInputStream error: " + ex.toString());
                totalFileSize = 0L;
                originFileSize = 0L;
            } finally {
                try {
                    yuvFileStream.close();
                } catch (IOException ex) {
                    RecorderLog.logError(TAG, "[Audio][10]Close FileInputStream error: " + ex.toString());
                }
            }
        } else {
            totalFileSize = 0;
            originFileSize = 0;
        }

        byte[] head = new byte[44];
        head[0] = 'R';  // RIFF
        head[1] = 'I';
        head[2] = 'F';
        head[3] = 'F';
        // This field receives the full file length, header included.
        head[4] = (byte) (totalFileSize & 0xff);
        head[5] = (byte) ((totalFileSize >> 8) & 0xff);
        head[6] = (byte) ((totalFileSize >> 16) & 0xff);
        head[7] = (byte) ((totalFileSize >> 24) & 0xff);
        head[8] = 'W';  //WAVE
        head[9] = 'A';
        head[10] = 'V';
        head[11] = 'E';
        head[12] = 'f';  // 'fmt '
        head[13] = 'm';
        head[14] = 't';
        head[15] = ' ';
        head[16] = 16;  // 4 bytes: size of 'fmt ' chunk
        head[17] = 0;
        head[18] = 0;
        head[19] = 0;
        head[20] = 1;  // format = 1
        head[21] = 0;
        head[22] = 1; //声道数，chanel为1
        head[23] = 0;
        head[24] = (byte) 0x80;   //sampleRate= 16000
        head[25] = 0x3e;
        head[26] = 0;
        head[27] = 0;
        head[28] = 0;  //byteRate = 32000
        head[29] = 0x7D;
        head[30] = 0;
        head[31] = 0;
        // Block align is 2 (one channel times 2 bytes), and there are 16 bits per sample. 16000
        // samples times 2 bytes gives the 32000 bytes per second written above.
        head[32] = 2;
        head[33] = 0;
        head[34] = 16;
        head[35] = 0;
        head[36] = 'd'; //data
        head[37] = 'a';
        head[38] = 't';
        head[39] = 'a';
        head[40] = (byte) (originFileSize & 0xff);
        head[41] = (byte) ((originFileSize >> 8) & 0xff);
        head[42] = (byte) ((originFileSize >> 16) & 0xff);
        head[43] = (byte) ((originFileSize >> 24) & 0xff);

        RandomAccessFile rFile = null;
        try {
            // "rwd" makes every content write go to storage synchronously, so the header is on
            // disk before closeOutputStream triggers the media scan.
            rFile = new RandomAccessFile(mFile, "rwd");
        } catch (Exception ex) {
            RecorderLog.logError(TAG, "[Audio][11]Open RandomAccessFile error: " + ex.toString());
        }
        if (rFile != null) {
            try {
                rFile.seek(0);
                rFile.write(head);
            } catch (Exception ex) {
                RecorderLog.logError(TAG, "[Audio][11]Open RandomAccessFile error: " + ex.toString());
            } finally {
                try {
                    rFile.close();
                } catch (IOException ex) {
                    RecorderLog.logError(TAG, "[Audio][12]Close RandomAccessFile error: " + ex.toString());
                }
            }
        }
    }

    /**
     * Types 5, 0 and 3 share secondaryRecorder; all other types share primaryRecorder. An existing
     * recorder is reused with its original config and receiver, so type and recorderConfig matter
     * only when the recorder is first created. A null recorderConfig falls back to
     * buildRecorderConfig(type). The recognizers are started right after capture begins.
     */
    private void startRecorder(int type, Bundle recorderConfig) {
        RecorderLog.debugTagged(TAG, "realStartRecord type:" + type);
        switch (type) {
            case 5:
            case 0:
            case 3:
                if (secondaryRecorder == null) {
                    if (recorderConfig == null) {
                        recorderConfig = buildRecorderConfig(type);
                    }
                    secondaryRecorder = new AudioRecordWrapper(recorderConfig, context, new AudioDataReceiver(type));
                }
                secondaryRecorder.startRecord();
                break;
            default:
                if (primaryRecorder == null) {
                    if (recorderConfig == null) {
                        recorderConfig = buildRecorderConfig(type);
                    }
                    primaryRecorder = new AudioRecordWrapper(recorderConfig, context, new AudioDataReceiver(type));
                }

                primaryRecorder.startRecord();
                break;
        }
        startAsr();
    }

    /**
     * Only a running session (state 1) can pause. On overseas builds the recognizers are stopped
     * outright, and resumeWork later restarts them; otherwise they are paused and resumed with
     * their configs. Clearing the ready flags parks the feeder threads until onRecordStart fires
     * again. The final notify wakes the writer so audio cached before the pause gets written.
     */
    public void pauseWork() {
        RecorderLog.debugTagged(TAG, "pauseWork mState:" + state);
        if (state != 1) {
            return;
        }
        state = 2;
        if (primaryRecorder != null) {
            primaryRecorder.pauseRecord();
        }

        if (secondaryRecorder != null) {
            secondaryRecorder.pauseRecord();
        }
        if (OverseasUtils.isOverseas()) {
            stopAsr();
        } else {
            if (params != null) {
                if (downLinkAsr != null) {
                    downLinkAsr.pauseRecord();
                }
                if (upLinkAsr != null) {
                    upLinkAsr.pauseRecord();
                }
            }
        }
        downLinkReady = false;
        upLinkReady = false;
        if (params != null && params.languagePair != null) {
            synchronized (mLockObject) {
                mLockObject.notify();
            }
        }
    }

    /**
     * True while either recorder reports it is not idle. After stopWork both recorders are null,
     * so this returns false.
     */
    public boolean isRecording() {
        if (primaryRecorder != null && !primaryRecorder.isIdle()) {
            return true;
        }
        if (secondaryRecorder != null && !secondaryRecorder.isIdle()) {
            return true;
        }
        return false;
    }

    public void init(Context context) {


    }

    /**
     * Only in smart-name mode are captured chunks queued instead of fed directly (see
     * feedAsrBuffer). Each ring buffer holds frameSize × 1020 = 1,305,600 bytes: 1020 frames of 40
     * ms, about 40.8 s of audio. The buffers are created before the threads, so feedAsrBuffer
     * already has a target. The first thread drains uplink and the second downlink, both at
     * urgent-audio priority.
     */
    private void startFeedAsrThread() {
        RecorderLog.debugTagged(TAG, "startFeedAsrDataThread");
        if (!params.smartNameEnabled) {
            return;
        }
        needFeedAudioData = true;
        upLinkBuffer = new RingBufferCache(frameSize * 1020, "ASRUpLinkBufferCache");
        downLinkBuffer = new RingBufferCache(frameSize * 1020, "ASRDownLinkBufferCache");
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    feedAsrData(2);
                } catch (Exception e) {
                    RecorderLog.logError(TAG, e.toString());
                }
            }
        });
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RecorderLog.info(TAG, "FeedAsrRunnable Pid = " + Process.myPid() + " Tid = " + Process.myTid());
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                    feedAsrData(1);
                } catch (Exception e) {
                    RecorderLog.logError(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Starts the translation player and its two caches when recognizeParams exist and translation
     * is enabled. Otherwise translateEnabled is cleared, which silences writeTranslateData and
     * skips stopPlayback in stopWork. If a cache constructor throws, the writer falls back to its
     * plain two-stream mix and playback still starts. Player volume callbacks go into
     * onRecognizeStart of the matching recognizer callback, so they reach
     * fallbackListener.onProgress with id 1 or 2.
     */
    private void startTranslate() {
        SmartAudioParams.RecognizeParams recognizeParams = params.recognizeParams;
        if (recognizeParams != null && translateEnabled) {
            PlayConfig config = new PlayConfig(recognizeParams.enableVad,
                    recognizeParams.enableItn,
                    frameSize,
                    recognizeParams.resultCount,
                    recognizeParams.hotWords,
                    recognizeParams.enableSpeakerLabel);
            try {
                translateDownLinkCache = new PcmBuffer(16000, 16, 1);
                translateUpLinkCache = new MergePcmBuffer(16000, 16, 1);
            } catch (IOException e) {
                RecorderLog.logErrorWithThrowable(TAG, "startPlay error", e);
            }
            TranslatePlayerManager.getInstance().startPlayback(context, sessionId, config, new TranslatePlayerManager.PlaybackListener() {
                @Override
                public void onPrimaryVolume(int volume) {
                    downLinkAsrCallback.onRecognizeStart(volume);
                }

                @Override
                public void onSecondaryVolume(int volume) {
                    upLinkAsrCallback.onRecognizeStart(volume);
                }
            });
        } else {
            translateEnabled = false;
        }
    }

    public void sendMediaScanner(File file) {
        try {
            Intent mediaIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            String fileString = file.getAbsolutePath();
            Uri contentUri = Uri.parse("file://" + fileString);
            mediaIntent.setData(contentUri);
            if (context != null) {
                context.sendBroadcast(mediaIntent);
            }
            RecorderLog.info(TAG, "sendMediaScanner filepath=" + fileString);
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "sendMediaScanner error", e);
        }
    }

    /**
     * A file is saved only when languagePair has a non-empty sourceLanguage and
     * params.translateEnabled is set. recordRunning is set before the worker thread is started,
     * so a stopWork that runs first still ends the loop.
     */
    private void startSaveRecordThread() {
        RecorderLog.info(TAG, "startSaveRecordThread");
        if (params != null && params.languagePair != null && !TextUtils.isEmpty(params.languagePair.sourceLanguage) && params.translateEnabled) {
            try {
                downLinkRecordCache = new PcmBuffer(16000, 16, 1);
                upLinkRecordCache = new PcmBuffer(16000, 16, 1);
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "startFeedAsrDataThread", e);
            }
            recordRunning = true;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        RecorderLog.info(TAG, "RecordRunnable Pid = " + Process.myPid() + " Tid = " + Process.myTid());
                        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                        // The output stream is opened on the writer thread itself, so mFile and
                        // mFos are set on the thread that later writes them.
                        initOutputStream(params.languagePair);
                        writeBothAudioRecord(params.languagePair);
                    } catch (Exception e) {
                        RecorderLog.logErrorWithThrowable(TAG, "mRecordRunnable -- error ", e);
                    }
                }
            });
        }
    }

    /**
     * Writer loop. Each pass waits for a wake-up on mLockObject, drains everything in the record
     * caches (and the translate caches when present), mixes it into one mono track and appends it
     * to the WAV file. Wake-ups come from recognizer results and record ends, pause, resume, stop,
     * and cacheRecordData once a cache holds over 5242880 bytes. On exit it flushes and finalizes
     * the file through closeOutputStream.
     */
    private void writeBothAudioRecord(SmartAudioParams.LanguagePair languagePair) {
        byte[] pcm1 = null;
        byte[] pcm2 = null;
        while (recordRunning) {
            boolean isHasUpLinkAudioData = false;
            boolean isHasDownLinkAudioData = false;
            byte[] bothPcm = null;
            byte[] upLinkPcm = null;
            byte[] downLinkPcm = null;
            try {
                synchronized (mLockObject) {
                    // recordRunning is checked under the lock, so a pass after stopWork has
                    // cleared it drains the rest without waiting. If stopWork comes during the
                    // wait, its notify wakes this thread.
                    if (recordRunning) {
                        mLockObject.wait();
                    }
                }
                // stop when neither the record caches nor the translate caches are available
                if ((upLinkRecordCache == null || downLinkRecordCache == null)
                        && (translateDownLinkCache == null || translateUpLinkCache == null)) {
                    break;
                }
                // Both arrays get the larger available size, and the part readAndReset does not
                // fill stays zero, so mixPcm sees equal lengths. For example, 64000 uplink bytes
                // and 60000 downlink bytes give two 64000-byte arrays. The shorter track is then
                // padded with silence.
                int recordCache = Math.max(upLinkRecordCache.getAvailableSize(), downLinkRecordCache.getAvailableSize());
                downLinkPcm = new byte[recordCache];
                upLinkPcm = new byte[recordCache];
                for (int i = 0; i < recordCache; i++) {
                    downLinkPcm[i] = 0;
                    upLinkPcm[i] = 0;
                }
                // A size of zero leaves both flags false, which sends this pass to the 1200 ms
                // sleep below.
                if (recordCache > 0) {
                    upLinkRecordCache.readAndReset(upLinkPcm);
                    isHasUpLinkAudioData = true;
                }
                if (recordCache > 0) {
                    downLinkRecordCache.readAndReset(downLinkPcm);
                    isHasDownLinkAudioData = true;
                }

                // On the final pass the record caches are released and nulled, so the check above
                // breaks out if the loop runs again.
                if (!recordRunning) {
                    downLinkRecordCache.reset();
                    downLinkRecordCache.release();
                    downLinkRecordCache = null;
                    upLinkRecordCache.reset();
                    upLinkRecordCache.release();
                    upLinkRecordCache = null;
                }

                // pcm1 becomes the downlink translate track and pcm2 the uplink one. Both are
                // sized like the record data so that every mix input has the same length.
                if (translateUpLinkCache != null && translateDownLinkCache != null) {
                    pcm1 = new byte[recordCache];
                    pcm2 = new byte[recordCache];
                    for (int i = 0; i < recordCache; i++) {
                        pcm1[i] = 0;
                        pcm2[i] = 0;
                    }

                    if (recordCache > 0) {
                        translateUpLinkCache.writeRecordData(pcm2);
                    }
                    if (recordCache > 0) {
                        translateDownLinkCache.readAndReset(pcm1);
                    }
                    if (!recordRunning) {
                        translateDownLinkCache.reset();
                        translateDownLinkCache.release();
                        translateDownLinkCache = null;
                        translateUpLinkCache.flush();
                        translateUpLinkCache.clear();
                        translateUpLinkCache = null;
                    }
                }
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "RecordBufferCache get error", e);
                // A failed read writes nothing this pass and falls through to the sleep.
                isHasUpLinkAudioData = false;
                isHasDownLinkAudioData = false;
            }
            try {
                if (isHasDownLinkAudioData && isHasUpLinkAudioData) {
                    byte[] mixedRecord = null, mixedDownRecord, mixedUpRecord;
                    // The raw capture track added to the translate mix depends on the recognize
                    // flags. With VAD and ITN both off it is downlink mixed with uplink; with only
                    // VAD off, uplink alone. With VAD on and ITN off it is downlink alone, and
                    // with both on no raw track is added.
                    if (translateUpLinkCache != null && translateDownLinkCache != null) {
                        SmartAudioParams.RecognizeParams recognizeParams = params.recognizeParams;
                        final boolean enableItn = recognizeParams.enableItn;
                        final boolean enableVad = recognizeParams.enableVad;
                        RecorderLog.debugTagged(TAG, "mixByteArray begin");
                        if (!enableVad && !enableItn) {
                            mixedDownRecord = mixPcm(downLinkPcm, upLinkPcm);
                            mixedRecord = mixedDownRecord;
                        } else if (!enableVad) {
                            mixedRecord = upLinkPcm;
                        } else if (enableItn) {
                            mixedRecord = null;
                        } else {
                            mixedRecord = downLinkPcm;
                        }
                        mixedUpRecord = pcm2;
                        mixedDownRecord = pcm1;
                        // The two translate tracks are mixed first, and the chosen raw track, if
                        // any, is mixed on top. Each mixPcm saturates, so the result stays within
                        // 16-bit range.
                        bothPcm = mixPcm(mixedDownRecord, mixedUpRecord);
                        if (mixedRecord != null) {
                            bothPcm = mixPcm(mixedRecord, bothPcm);
                        }
                        RecorderLog.debugTagged(TAG, "mFos.write begin");
                        if (mFile != null && bothPcm != null) {
                            mFos.write(bothPcm);
                            // Duration counts whole 1280-byte frames of 40 ms. 64000 bytes is 50
                            // frames, adding 2000 ms; a remainder under 1280 bytes adds nothing.
                            mPlayDuration += bothPcm.length / 1280 * 40L;
                        }
                        RecorderLog.debugTagged(TAG, "mFos.write end");
                    } else {
                        RecorderLog.debugTagged(TAG, "mixByteArray begin");
                        // Without translate caches, the file gets the downlink and uplink capture
                        // mixed together.
                        bothPcm = mixPcm(downLinkPcm, upLinkPcm);
                        RecorderLog.debugTagged(TAG, "mFos.write begin");
                        if (mFile != null && bothPcm != null) {
                            mFos.write(bothPcm);
                            mPlayDuration += bothPcm.length / 1280 * 40L;
                        }
                    }
                } else {
                    // Nothing to write, so the loop backs off before waiting again.
                    Thread.sleep(1200L);
                }
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "writeBothAudioRecord -- ", e);
                // A failed mix or write ends the loop, and the file is still finalized below.
                break;
            }
        }

        try {
            if (mFos != null) {
                mFos.flush();
            }
        } catch (Exception e) {
            RecorderLog.logErrorWithThrowable(TAG, "writeBothAudioRecord", e);
        }
        closeOutputStream(languagePair);
    }

    /**
     * Closes the stream, rewrites the WAV header with the final sizes, triggers a media scan and
     * reports the file with its duration in whole seconds (2500 ms reports 2). mFile is cleared in
     * finally, so a second call neither rewrites the header nor reports again.
     */
    private void closeOutputStream(SmartAudioParams.LanguagePair languagePair) {

        if (mFos != null) {
            try {
                mFos.close();
            } catch (Exception e) {
                RecorderLog.logError(TAG, "closeOutPutStream error = " + e);
            } finally {
                mFos = null;
            }
            RecorderLog.info(TAG, "closeOutPutStream");
        }
        try {
            if (mFile != null) {
                rewriteWavHeader(mFile);
                String fileName = mFile.getName();
                sendMediaScanner(mFile);
                RecorderLog.info(TAG, "closeOutPutStream   fileName " + fileName);
                if (!TextUtils.isEmpty(fileName)) {
                    long playDuration = mPlayDuration / 1000;
                    if (listener != null) {
                        listener.onFileSaved(playDuration, mFile, sessionId);
                    } else if (fallbackListener != null) {
                        fallbackListener.onFileSaved(playDuration, mFile, sessionId);
                    }
                    RecorderLog.info(TAG, "mFile.getName() = " + fileName);
                }
            }
        } catch (Exception e) {
            RecorderLog.logError(TAG, "closeOutPutStream reWriteHead error = " + e);
        } finally {
            mFile = null;
        }
    }

    /**
     * The default capture format is 16-bit PCM, 16 kHz, mono. The type selects only the source: 0
     * microphone, 2 voice downlink, 3 voice uplink, 4 voice call in stereo (split into two streams
     * by AudioDataReceiver), 5 voice communication. Type 1 sets no source and instead copies an
     * AudioMix from the startWork bundle, so config must already be set. Any other value gets no
     * source key.
     */
    private Bundle buildRecorderConfig(int type) {
        Bundle args = new Bundle();
        args.putInt("audio_format", AudioFormat.ENCODING_PCM_16BIT);
        args.putInt("sampleRate", 16000);
        args.putInt("channelConfig", AudioFormat.CHANNEL_IN_MONO);
        switch (type) {
            case 0:
                args.putInt("audioSource", MediaRecorder.AudioSource.MIC);
                break;
            case 1:
                AudioMix preciseMix = config.getParcelable("audio_mix_policy_config");
                if (preciseMix != null) {
                    args.putParcelable("audio_mix_policy_config", preciseMix);
                }
                break;
            case 2:
                args.putInt("audioSource", MediaRecorder.AudioSource.VOICE_DOWNLINK);
                break;
            case 3:
                args.putInt("audioSource", MediaRecorder.AudioSource.VOICE_UPLINK);
                break;
            case 4:
                args.putInt("audioSource", MediaRecorder.AudioSource.VOICE_CALL);
                args.putInt("channelConfig", AudioFormat.CHANNEL_IN_STEREO);
                break;
            case 5:
                args.putInt("audioSource", MediaRecorder.AudioSource.VOICE_COMMUNICATION);
                break;
        }
        return args;
    }

    /**
     * Sends captured chunks on to their consumers. pcm1 is the downlink stream and pcm2 the uplink
     * stream, and either may be null. Each goes to recognition through feedAsrBuffer, to the
     * translation player, and to its record cache. Downlink goes to the player as device 4 unless
     * ITN is on, uplink as device 3 unless VAD is on. Uplink data is dropped entirely unless
     * upLinkEnabled, which stopWork clears.
     */
    private void cacheRecordData(byte[] pcm1, byte[] pcm2) {
        if (pcm1 != null) {
            feedAsrBuffer(1, pcm1);
            if (params != null && params.recognizeParams != null && !params.recognizeParams.enableItn) {
                writeTranslateData(4, pcm1, -1);
            }
            try {
                if (downLinkRecordCache != null) {
                    downLinkRecordCache.write(pcm1, pcm1.length);
                    // Wakes the writer early once more than 5242880 bytes are cached, so the cache
                    // is drained even when no recognizer event arrives.
                    if (downLinkRecordCache.getAvailableSize() > 5242880) {
                        synchronized (mLockObject) {
                            mLockObject.notify();
                        }
                    }
                }
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "downLinkRecordBufferCache . write ", e);
            }
        }
        if (pcm2 != null && upLinkEnabled) {
            feedAsrBuffer(2, pcm2);
            if (params != null && params.recognizeParams != null && !params.recognizeParams.enableVad) {
                writeTranslateData(3, pcm2, -1);
            }
            try {
                if (upLinkRecordCache != null) {
                    upLinkRecordCache.write(pcm2, pcm2.length);
                    if (upLinkRecordCache.getAvailableSize() > 5242880) {
                        synchronized (mLockObject) {
                            mLockObject.notify();
                        }
                    }
                }
            } catch (Exception e) {
                RecorderLog.logErrorWithThrowable(TAG, "downLinkRecordBufferCache . write ", e);
            }
        }
    }

    /**
     * Only RECORD_ASR and RECORD_ASR_TRANSLATE feed recognition. Outside smart-name mode the chunk
     * goes to the recognizer at once, on the capture thread. In smart-name mode it is queued in
     * the ring buffer, and a feeder thread passes it on in frameSize pieces once the recognizer is
     * ready. Direct-feed chunks that arrive before startAsrEngine has created the recognizer are
     * dropped.
     */
    private void feedAsrBuffer(int type, byte[] data) {
        final SmartAudioParams clientConfig = params;
        if (clientConfig.workType != SmartAudioParams.WORK_TYPE.RECORD_ASR &&
                clientConfig.workType != SmartAudioParams.WORK_TYPE.RECORD_ASR_TRANSLATE) {
            return;
        }
        switch (type) {
            case 2:
                if (!clientConfig.smartNameEnabled) {
                    if (upLinkAsr != null) {
                        upLinkAsr.feedAudio(data);
                    }
                } else {
                    if (null != upLinkBuffer) {
                        upLinkBuffer.write(data);
                    }
                }
                break;
            case 1:
                if (!clientConfig.smartNameEnabled) {
                    if (downLinkAsr != null) {
                        downLinkAsr.feedAudio(data);
                    }
                } else {
                    if (null != downLinkBuffer) {
                        downLinkBuffer.write(data);
                    }
                }
                break;
        }
    }

    /**
     * Capture listener bound to one recorder type. Types 5, 0 and 3 deliver uplink audio, type 4
     * delivers interleaved stereo carrying both streams, and every other type delivers downlink
     * audio.
     */
    public class AudioDataReceiver implements RecordEventListener {
        int type;

        public AudioDataReceiver(int type) {
            this.type = type;
        }

        @Override
        public void onAudioData(byte[] data, int len) {
            byte[] pcm1;
            switch (type) {
                case 5:
                case 0:
                case 3:
                    cacheRecordData(null, data);
                    break;
                case 4:
                    // len should be a multiple of 4, one 16-bit stereo frame. For example, len 8
                    // gives two 4-byte outputs: pcm1 from bytes 0-1 and 4-5 (first channel), pcm2
                    // from bytes 2-3 and 6-7 (second channel).
                    if (len > 0) {
                        // split interleaved stereo 16-bit frames into two mono streams
                        int dataLen = len / 2;
                        pcm1 = new byte[dataLen];
                        byte[] pcm2 = new byte[dataLen];
                        for (int i = 0, j = 0; j < len; i += 2, j += 4) {
                            pcm1[i] = data[j];
                            pcm1[i + 1] = data[j + 1];
                            pcm2[i] = data[j + 2];
                            pcm2[i + 1] = data[j + 3];
                        }

                        // Where DeviceUtils2.isMtk or isSamsung returns true, the first channel is
                        // the downlink; elsewhere the second channel is.
                        if (DeviceUtils2.isMtk() || DeviceUtils2.isSamsung()) {
                            cacheRecordData(pcm1, pcm2);
                        } else {
                            cacheRecordData(pcm2, pcm1);
                        }
                    }
                    break;
                default:
                    cacheRecordData(data, null);
                    break;
            }
        }

        @Override
        public void onAudioChunks(byte[][] data) {

        }

        @Override
        public void onRecordProgress(int value) {

        }

        @Override
        public void onRecordStatus(int state) {

        }
    }

    /**
     * Releases both recorders and recognizers and, in smart-name mode, lets the feeder loops end.
     * It clears no references and does not touch the writer thread or the translation player;
     * stopWork covers those.
     */
    public void release() {
        if (primaryRecorder != null) {
            primaryRecorder.releaseRecorder();
        }

        if (secondaryRecorder != null) {
            secondaryRecorder.releaseRecorder();
        }
        if (downLinkAsr != null) {
            downLinkAsr.release();
        }
        if (upLinkAsr != null) {
            upLinkAsr.release();
        }
        if (params != null) {
            if (params.smartNameEnabled) {
                needFeedAudioData = false;
            }
        }

    }

    /**
     * Only a paused session (state 2) can resume. On overseas builds the recognizers restart from
     * scratch, since pauseWork stopped them, which also re-arms their start timeouts. Otherwise
     * each recognizer resumes with its per-link config from the "convert_config" bundle, which
     * must be present. The feeder threads stay parked until onRecordStart sets the ready flags
     * again.
     */
    public void resumeWork() {
        RecorderLog.debugTagged(TAG, "resumeWork  mState:" + state);
        if (state != 2) {
            return;
        }
        state = 1;
        if (primaryRecorder != null) {
            primaryRecorder.resumeRecord();
        }

        if (secondaryRecorder != null) {
            secondaryRecorder.resumeRecord();
        }
        if (params != null && config != null) {
            if (params.workType == SmartAudioParams.WORK_TYPE.RECORD_ASR ||
                    params.workType == SmartAudioParams.WORK_TYPE.RECORD_ASR_TRANSLATE) {
                if (OverseasUtils.isOverseas()) {
                    startAsr();
                } else {
                    final Bundle recognizerConfig = config.getBundle("convert_config");
                    final Bundle downLinkAsrConfig = recognizerConfig.getBundle("asr_work_down");
                    final Bundle upLinkAsrConfig = recognizerConfig.getBundle("asr_work_up");
                    if (downLinkAsrConfig != null) {
                        if (downLinkAsr != null) {
                            downLinkAsr.resumeRecord(downLinkAsrConfig, downLinkAsrCallback);
                        }
                    }
                    if (upLinkAsrConfig != null) {
                        if (upLinkAsr != null) {
                            upLinkAsr.resumeRecord(upLinkAsrConfig, upLinkAsrCallback);
                        }
                    }
                }
            }
        }
        if (params != null && params.languagePair != null) {
            synchronized (mLockObject) {
                mLockObject.notify();
            }
        }
    }

    /**
     * Ignored while running or paused, so it starts from the initial state or restarts after
     * stopWork. The "type" key selects the recorder (see buildRecorderConfig), and types 5, 0, 4
     * and 3 enable the uplink stream. config is stored before the rest, because startRecorder and
     * startAsr read it. The writer, feeder threads and translate caches are set up before the
     * recorder starts, so the first captured chunk already has its targets.
     */
    public void startWork(Context context, Bundle config) {
        RecorderLog.info(TAG, "startWork " + params + " mState:" + state);
        if (state == 1 || state == 2) {
            return;
        }
        state = 1;
        int type = config.getInt("type", 0);
        boolean upEnabled = false;
        switch (type) {
            case 5:
            case 0:
            case 4:
            case 3:
                upEnabled = true;
                break;
        }
        upLinkEnabled = upEnabled;
        final int timeout = config.getInt("asr_work_timeout", 15000);
        asrTimeoutMs = timeout;
        final boolean enableTranslate = config.getBoolean("translate_default_start", true);
        translateEnabled = enableTranslate;
        this.config = config;
        startSaveRecordThread();
        startFeedAsrThread();
        startTranslate();
        Bundle recorderConfig = null;
        // When params.audioFormat is set, this bundle goes to startRecorder and replaces the
        // type-based config from buildRecorderConfig.
        if (params != null && params.audioFormat != null) {
            recorderConfig = new Bundle();
            recorderConfig.putInt("audioSource", params.audioFormat.channelCount);
            recorderConfig.putInt("sampleRate", params.audioFormat.sampleRate);
            recorderConfig.putInt("channelConfig", params.audioFormat.bitDepth);
            recorderConfig.putInt("audio_format", params.audioFormat.encoding);
            if (params.audioFormat.audioMix != null) {
                recorderConfig.putParcelable("audio_mix_policy_config", params.audioFormat.audioMix);
            }
        }
        startRecorder(type, recorderConfig);
    }

    /**
     * The downlink recognizer always starts; the uplink one starts only when the recorder type
     * carries an uplink stream.
     */
    public void startAsr() {
        RecorderLog.debugTagged(TAG, "startAsr");
        startAsrEngine(1);
        if (upLinkEnabled) {
            startAsrEngine(2);
        }
    }

    /**
     * Reads "convert_config" from the startWork bundle, with sub-bundles "asr_work_down",
     * "asr_work_up" and "asr_init"; a link whose bundle is missing is not started. Recognizers are
     * created once and reused across restarts. Each start re-arms that link's timeout: the pending
     * message is removed first, so a restart begins a fresh asrTimeoutMs window, 15000 ms by
     * default.
     */
    public void startAsrEngine(int type) {
        final Bundle recognizerConfig = config.getBundle("convert_config");
        final Bundle downLinkAsrConfig = recognizerConfig.getBundle("asr_work_down");
        final Bundle upLinkAsrConfig = recognizerConfig.getBundle("asr_work_up");
        final Bundle initArgs = recognizerConfig.getBundle("asr_init");

        if (type == 1 && downLinkAsrConfig != null) {
            if (downLinkAsr == null) {
                downLinkAsr = new ASRManager();
            }

            downLinkAsr.startRecord(context, initArgs, downLinkAsrConfig, downLinkAsrCallback);

            timeoutHandler.removeMessages(10);
            if (asrTimeoutMs > 0) {
                timeoutHandler.sendEmptyMessageDelayed(10, asrTimeoutMs);
            }
        } else if (type == 2 && upLinkAsrConfig != null) {
            if (upLinkAsr == null) {
                upLinkAsr = new ASRManager();
            }
            upLinkAsr.startRecord(context, initArgs, upLinkAsrConfig, upLinkAsrCallback);

            timeoutHandler.removeMessages(11);
            if (asrTimeoutMs > 0) {
                timeoutHandler.sendEmptyMessageDelayed(11, asrTimeoutMs);
            }

        }
    }

    /**
     * The ready flags are cleared first, so at their next pass the feeder threads block on their
     * locks instead of feeding stopped recognizers.
     */
    public void stopAsr() {
        RecorderLog.debugTagged(TAG, "stopAsr");
        downLinkReady = false;
        upLinkReady = false;
        if (downLinkAsr != null) {
            downLinkAsr.stopRecord();
        }
        if (upLinkAsr != null) {
            upLinkAsr.stopRecord();
        }
    }

    /**
     * Timeouts are cancelled before the state check, so they never fire after a stop, even on a
     * repeated call. Once state is 3, later calls return early.
     */
    public void stopWork() {
        //录音结束，录音停止
        RecorderLog.debugTagged(TAG, "stopWork tag:" + getSessionId() + "  mState:" + state);
        timeoutHandler.removeMessages(10);
        timeoutHandler.removeMessages(11);
        if (state == 3) {
            return;
        }
        state = 3;
        // Clearing these flags ends the writer and feeder loops. The notifies below wake any of
        // those threads that is blocked, so it sees the flags. With upLinkEnabled false,
        // cacheRecordData also drops uplink chunks that still arrive.
        recordRunning = false;
        needFeedAudioData = false;
        upLinkEnabled = false;
        if (primaryRecorder != null) {
            primaryRecorder.stopRecord();
            // Nulling the recorders makes the next startWork create new ones with its own config.
            primaryRecorder = null;
        }

        if (secondaryRecorder != null) {
            secondaryRecorder.stopRecord();
            secondaryRecorder = null;
        }

        stopAsr();
        if (params != null) {
            if (translateEnabled) {
                if (params.workType == SmartAudioParams.WORK_TYPE.RECORD_ASR_TRANSLATE) {
                    // Playback is stopped only in the mode in which writeTranslateData fed the
                    // player.
                    TranslatePlayerManager.getInstance().stopPlayback();
                }
            }
        }

        try {
            if (params != null && params.languagePair != null) {
                synchronized (mLockObject) {
                    mLockObject.notify();
                }
            }
        } catch (Exception e) {
            RecorderLog.warn(TAG, "stopWork mLockObject e=" + e);
        }
        try {
            synchronized (mUpLinkLock) {
                mUpLinkLock.notify();
            }
        } catch (Exception e) {
            RecorderLog.warn(TAG, "stopWork mUpLinkLock e=" + e);
        }
        try {
            synchronized (mDownLinkLock) {
                mDownLinkLock.notify();
            }
        } catch (Exception e) {
            RecorderLog.warn(TAG, "stopWork mDownLinkLock e=" + e);
        }
    }

    public String getSessionId() {
        return sessionId;
    }
}
