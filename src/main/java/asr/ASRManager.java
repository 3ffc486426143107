/*
 * Drives one speech recognizer at a time on top of the speech SDK for recording sessions.
 * startRecord first makes sure the SDK is initialized, through SpeechInitializer if needed. It
 * then either reuses an initialized recognizer or creates one through
 * Recognizer.RecognizerFactory, and the new recognizer reports init success as onRecognizeDone,
 * which this class answers by starting recognition. Audio then flows in through feedAudio.
 * pauseRecord stops recognition but keeps the recognizer so resumeRecord can restart it, whereas
 * stopRecord and release discard it, after which feed, pause and resume do nothing until
 * startRecord runs again.
 */
package asr;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;

import app.thread2.SpeechInitializer;

public class ASRManager {

    private Recognizer recognizer;
    private RecognizerCallback callback;

    private boolean resumePending = false;

    /**
     * Starts recognition on the current recognizer. A nonzero return from
     * Recognizer.startRecognize counts as failure and is reported to the given callback as
     * onRecognizeError with id -1 and code -2; with no recognizer it only logs.
     */
    private void startRecognize(Bundle recognizerParams, RecognizerCallback recognizerCallback) {
        RecorderLog.debugTagged("SR/ASRManager", "handleStartRecognize " + " " + recognizer + "  " +
                recognizerCallback);
        if (recognizer != null) {
            if (recognizer.startRecognize(recognizerParams, recognizerCallback) != 0) {
                recognizerCallback.onRecognizeError(-1, -2, "start recognize fail");
                RecorderLog.logError("SR/ASRManager", "启动失败");
            }
        } else {
            RecorderLog.debugTagged("SR/ASRManager", " mEngine null");
        }
    }

    /**
     * Builds the recognizer from a deep copy of params, so the keys AudioStreamRecognizer adds to
     * its bundle never reach the caller's Bundle. The listener passed here only acts on init
     * outcomes: on init success it starts recognition with recognizerParams (skipped when null)
     * and then forwards onRecognizeDone, and init errors go straight to callback. Other events
     * reaching it before recognition starts fall into its empty methods, because startRecognize
     * points the recognizer at callback from then on.
     */
    private void createRecognizer(@NonNull Bundle params, RecognizerCallback callback, Bundle recognizerParams) {
        recognizer = Recognizer.RecognizerFactory.create(params.deepCopy(), new RecognizerCallback() {
            @Override
            public void onSdkError(int engineId, int code, String detail) {
            }

            @Override
            public void onVolumeChanged(int engineId, int volume, byte[] data) {

            }

            @Override
            public void onAudioData(byte[] data, int index) {
            }

            @Override
            public void onRecognizeStart(int id) {

            }

            @Override
            public void onRecognizeDone(int id) {
                resumePending = true;
                if (null != recognizerParams) {
                    startRecognize(recognizerParams, callback);
                }
                callback.onRecognizeDone(id);
            }

            @Override
            public void onResult(int id, String result) {

            }

            @Override
            public void onRecognizeError(int recognizeType, int errorCode, String result) {

            }

            @Override
            public void onInitError(int recognizeType, int errorCode, String result) {
                callback.onInitError(recognizeType, errorCode, result);
            }

            @Override
            public void onEvent(int type, int which, Bundle params) {

            }

            @Override
            public void onEnd(int pos) {

            }

            @Override
            public void onRecordEnd(int recognizeType) {

            }

            @Override
            public void onRecordStart(int recognizeType) {

            }

            @Override
            public void onSpeechEnd(int recognizeType) {

            }

            @Override
            public void onSpeechStart(int recognizeType) {

            }
        });
    }

    /**
     * Passes the whole array as one chunk; dropped without a log when no recognizer exists.
     */
    public void feedAudio(byte[] audioData) {
        if (recognizer == null) {
            return;
        }
        recognizer.feedAudioData(audioData, audioData.length);
    }

    /**
     * Returns -1 as the id when no recognizer exists.
     */
    public int getRecognizerId() {
        if (recognizer != null) {
            return recognizer.getId();
        } else {
            return -1;
        }
    }

    /**
     * Stops recognition but keeps the recognizer, so resumeRecord can start it again with new
     * params.
     */
    public void pauseRecord() {
        if (recognizer == null) {
            return;
        }
        RecorderLog.debugTagged("SR/ASRManager", "pauseRecord than AsrClient stopRecognize");
        recognizer.stopRecognize();
    }

    /**
     * Destroys the engine only if it finished initializing, but always clears the field, so the
     * next startRecord builds a fresh recognizer.
     */
    public void release() {
        RecorderLog.debugTagged("SR/ASRManager", "release()");
        if (recognizer != null && recognizer.isInit()) {
            recognizer.destroy();
        }
        recognizer = null;
    }

    /**
     * Only restarts an existing recognizer; after stopRecord or release it does nothing.
     */
    public void resumeRecord(@NonNull Bundle params, RecognizerCallback callback) {
        if (recognizer == null) {
            return;
        }
        RecorderLog.debugTagged("SR/ASRManager", "resumeRecord than AsrClient startRecognize");
        startRecognize(params, callback);
    }

    public void startRecord(Context context,
                            @NonNull Bundle params,
                            Bundle recognizerParams,
                            RecognizerCallback recognizerCallback) {
        RecorderLog.debugTagged("SR/ASRManager", "startRecord than AsrClient startRecognize");
        callback = recognizerCallback;
        // Both this branch and the init success path below make the same choice: an already
        // initialized recognizer is started right away with recognizerParams, otherwise a new one
        // is created and starts itself once its engine init succeeds.
        if (SpeechSdk.isInit()) {
            RecorderLog.debugTagged("SR/ASRManager", "initSDK hasInit" + ASRManager.this);
            if (null != recognizer && recognizer.isInit()) {
                startRecognize(recognizerParams, recognizerCallback);
            } else {
                createRecognizer(params, recognizerCallback, recognizerParams);
            }
            return;
        }
        SpeechInitializer.getInstance().init(context, new InitListener() {
            @Override
            public void onSuccess() {
                RecorderLog.debugTagged("SR/ASRManager", "initSpeechSDK() onSuccess !!");
                if (null != recognizer && recognizer.isInit()) {
                    startRecognize(recognizerParams, recognizerCallback);
                } else {
                    createRecognizer(params, recognizerCallback, recognizerParams);
                }
            }

            // SDK init failure is reported as onInitError with id -1, since no recognizer exists
            // yet.
            @Override
            public void onError(SpeechError speechError) {
                RecorderLog.verbose("SR/ASRManager", "initSpeechSDK() onError speechError =" + speechError.toString());
                recognizerCallback.onInitError(-1,
                        speechError.getCode(), speechError.getMessage());
            }
        });
    }

    /**
     * Stops and then releases, so unlike pauseRecord the session cannot be resumed and startRecord
     * must be called again.
     */
    public void stopRecord() {
        if (recognizer == null) {
            RecorderLog.logError("SR/ASRManager", "stopRecord mRecognizer = null");
            return;
        }
        RecorderLog.debugTagged("SR/ASRManager", "stopRecord than AsrClient stopRecognize");
        recognizer.stopRecognize();
        release();
    }

}
