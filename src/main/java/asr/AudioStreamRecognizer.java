/*
 * Adapts the SDK's ASREngine to the Recognizer interface and relays the engine's listener calls to
 * a RecognizerCallback. The constructor adjusts the init params, starts engine init and reports
 * the outcome to the listener it was given, signalling success as onRecognizeDone. startRecognize
 * then swaps in the callback for the session and registers this object as the engine's listener.
 * From then on every engine event passes through the methods here, which rename or filter it and
 * drop it when no callback is set.
 */
package asr;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizerProListener;

public class AudioStreamRecognizer implements Recognizer, IRecognizerProListener {

    /**
     * One engine per instance, created with the object; getId, isInit and the control methods all
     * delegate to it.
     */
    private final ASREngine engine = ASREngine.createEngine();
    @Nullable
    private RecognizerCallback callback;

    private boolean tcEnabled = false;

    @Override
    public int getId() {
        return engine.getId();
    }

    AudioStreamRecognizer(RecognizerCallback recognizeListener, Bundle params) {
        RecorderLog.debugTagged("AudioStreamRecognizer", "AudioStreamRecognizer recognizeListener="
                + recognizeListener + ", params=" + params);
        this.callback = recognizeListener;

        // When key_asr_tc_enable is true, the params are set to preload, play no sound and use
        // buffer type 2 before init, and key_play_stream is kept if given. These writes change the
        // Bundle passed in, which ASRManager supplies as a deep copy.
        if (params.containsKey("key_asr_tc_enable") && params.getBoolean("key_asr_tc_enable")) {
            tcEnabled = true;
            params.putBoolean("key_preload_enable", true);
            params.putBoolean("key_is_play_sound", false);
            params.putBoolean("key_asr_tc_enable", params.getBoolean("key_asr_tc_enable"));
            params.putInt("key_buffer_type", 2);

            if (params.containsKey("key_play_stream")) {
                params.putInt("key_play_stream", params.getInt("key_play_stream"));
            }
            RecorderLog.debugTagged("AudioStreamRecognizer", "init engine set KEY_ASR_TC_ENABLE, " +
                    "has KEY_PLAY_STREAM = " + params.containsKey("key_play_stream"));
        }

        // Init results go to the constructor's listener rather than the callback field, so they
        // reach the original listener even after startRecognize has replaced the field.
        engine.init(params, new InitListener() {
            @Override
            public void onError(SpeechError speechError) {
                RecorderLog.debugTagged("AudioStreamRecognizer", "mAsrEngine.init onError");
                recognizeListener.onInitError(getId(), speechError.getCode(), speechError.getDescription());
            }

            @Override
            public void onSuccess() {
                RecorderLog.debugTagged("AudioStreamRecognizer", "mAsrEngine.init success");
                recognizeListener.onRecognizeDone(getId());
            }
        });
    }

    @Override
    public void stopRecognize() {
        RecorderLog.info("AudioStreamRecognizer", "stopRecognize--" + getId() + "--" + engine);
        engine.stop();
    }

    @Override
    public int startRecognize(Bundle params, RecognizerCallback callback) {
        this.callback = callback;
        RecorderLog.info("AudioStreamRecognizer", "recognize -begin- : type=" + this + "--" + getId());
        return engine.start(params, this);
    }

    @Override
    public void destroy() {
        engine.destroy();
    }

    @Override
    public void feedAudioData(byte[] data, int dataLength) {
        engine.feedAudioData(data, dataLength);
    }

    @Override
    public boolean isInit() {
        return engine.isInit();
    }

    @Override
    public void onEnd(int id) {
        RecorderLog.debugTagged("AudioStreamRecognizer", "recognize -complete- : type=" + id);
        if (null != callback) {
            callback.onEnd(id);
        }
    }

    @Override
    public void onError(SpeechError speechError, int id) {
        RecorderLog.info("AudioStreamRecognizer", "recognize -error- : type=" + id + "; code=" + speechError.getCode() + "; result="
                + speechError.getDescription());
        if (null != callback) {
            callback.onRecognizeError(id, speechError.getCode(), speechError.getDescription());
        }
    }

    /**
     * Routes events by code: 5012 becomes onSpeechStart, and 7000 delivers the key_audio bytes
     * with key_segment_id as the second argument of onAudioData. 5002 becomes onSdkError with the
     * code and message read from the bundle, and any other code is forwarded unchanged through
     * onEvent with the id moved to the front.
     */
    @Override
    public void onEvent(int which, Bundle params, int id) {
        if (null != callback) {
            if (which == 5012) {
                callback.onSpeechStart(id);
            } else if (which == 7000) {
                byte[] audio = params.getByteArray("key_audio");
                int length = params.getInt("key_segment_id");
                callback.onAudioData(audio, length);
            } else if (which == 5002) {
                int errorCode = params.getInt("key_error_code");
                String errorMsg = params.getString("key_error_msg");
                RecorderLog.debugTagged("AudioStreamRecognizer", "onEvent errorCode:"+errorCode+", errorMsg:"+errorMsg);
                callback.onSdkError(id, errorCode, errorMsg);
            } else {
                callback.onEvent(id, which, params);
            }
        }


    }

    @Override
    public void onRecordEnd(int id) {
        RecorderLog.info("AudioStreamRecognizer", "recognize -end- : type=" + id);
        if (null != callback) {
            callback.onRecordEnd(id);
        }
    }

    @Override
    public void onRecordStart(int id) {
        RecorderLog.info("AudioStreamRecognizer", "recognize -start- : type=" + id);
        if (null != callback) {
            callback.onRecordStart(id);
        }
    }

    /**
     * Only result types 0 and 5 reach onResult; types 1 and 2 are logged and dropped, and any
     * other type is dropped without a log.
     */
    @Override
    public void onResult(int type, String result, int id) {
        RecorderLog.info("AudioStreamRecognizer", "onResult, type=" + type + ", result=" + result + ", id=" + id);
        if (callback != null) {
            switch (type) {
                case 0:
                case 5:
                    callback.onResult(id, result);
                    break;
                case 1:
                case 2:
                    RecorderLog.info("AudioStreamRecognizer", "onResult, RESULT_TYPE_NLU and RESULT_TYPE_ASR is useless");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSpeechEnd(int id) {
        if (null != callback) {
            callback.onSpeechEnd(id);
        }
    }

    @Override
    public void onSpeechStart(int id) {
        if (null != callback) {
            callback.onSpeechStart(id);
        }
    }

    /**
     * The SDK passes the id last, while the callback expects it first.
     */
    @Override
    public void onVolumeChanged(int volume, byte[] data, int id) {
        if (null != callback) {
            callback.onVolumeChanged(id, volume, data);
        }
    }
}
