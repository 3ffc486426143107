/*
 * Drives two speech-recognition engines from one client over the SpeechSdk: channel 1 uses the
 * downlink engine and channel 2 the uplink engine. startRecord stores the conversion bean and
 * initialises the SDK if needed, then initAsrEngine either creates each engine or, when it is
 * already initialised, calls startRecognize with a parameter Bundle built from the bean and the
 * constructor's params. Each engine reports through its own RecognizerCallback, which tags every
 * event with its channel number and forwards it to the session listener, or to uiCallback only
 * when the listener is null. When a recognition completes, the callback restarts it until
 * userStopConvert sets the shared userStopped flag. feedAudio pushes caller audio into an engine,
 * and stopRecord releases engines and, once both are gone, the SDK.
 */
package app.speech;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vivo.identifier.IdentifierManager;
import com.vivo.recordbase.core.utils.GlobalUtils;
import com.vivo.recordbase.core.utils.RecorderLog;
import com.vivo.recordconvert.bean.RecordConvertBean;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.api.SpeechSdk;

import app.thread2.AudioUtils;

import asr.AudioCallback;
import asr.Recognizer;
import asr.RecognizerCallback;
import asr.SessionEventCallback;

public class DualChannelAsrClient {
    /**
     * Passed to IdentifierManager and SpeechSdk.init, and also the source of the package name and
     * app version sent to the SDK.
     */
    private Application application;
    /**
     * Only ever reset to 0, in release2, after the SDK is destroyed.
     */
    private int sessionCount;
    /**
     * Channel 1 engine: created by initEngine with downLinkCallback and set back to null by
     * release2 after destroy.
     */
    private Recognizer downLinkEngine;
    /**
     * Cleared by release2 when the SDK is destroyed; the readiness checks in this class call
     * SpeechSdk.isInit() rather than reading this field.
     */
    private boolean sdkInited = false;
    /**
     * Set by startRecord. buildEngineParams dereferences it, so startRecord must run before any
     * startRecognize call, or that call throws a NullPointerException.
     */
    private RecordConvertBean convertBean;
    /**
     * Constructor bundle, used both as the creation params for engines and as the source that
     * buildTranslateParams copies from. When it is null, initEngine returns without creating an
     * engine.
     */
    private Bundle initParams;
    /**
     * Primary receiver of engine events. While it is non-null, uiCallback gets only the
     * onRecordAudio and onProgress calls, which go to uiCallback alone.
     */
    private SessionEventCallback listener;
    private boolean fromUser = true;
    /**
     * Shared by both channels: userStopConvert sets it for either channel and startRecord clears
     * it. While it is set, onRecognizeDone no longer restarts recognition on either channel.
     */
    private boolean userStopped;
    private Recognizer upLinkEngine;
    private int sdkMode;
    /**
     * Fallback receiver, used only when listener is null. Raw audio and recognition-start events
     * always go here and never to listener.
     */
    private AudioCallback uiCallback;

    /**
     * Stores references only; no SDK or engine work happens until startRecord.
     */
    public DualChannelAsrClient(Application application, Bundle params, SessionEventCallback listener) {
        this.application = application;
        this.initParams = params;
        this.listener = listener;
    }

    //开始识别录音
    private void startRecognize(int type) {
        // Type 1 starts the downlink engine and type 2 the uplink engine, and each start builds a
        // fresh Bundle through buildEngineParams. Because each check pairs the engine with the
        // type, a call for one channel also writes the other channel's "null" debug line.
        RecorderLog.debugTagged("RecognizeSpeechSDK", "handleStartRecognize type = " + type + ", mDownLinkEngine=" + downLinkEngine);
        if (downLinkEngine != null && type == 1) {
            // A nonzero return counts as failure and is reported with session id -1 and code -2.
            // The first argument identifies the channel.
            int ret = downLinkEngine.startRecognize(buildEngineParams(), downLinkCallback);
            if (ret != 0) {
                if (listener != null) {
                    listener.onError(1, -1, -2, "start recognize fail");
                } else if (uiCallback != null) {
                    uiCallback.onError(1, -1, -2, "start recognize fail");
                }
                RecorderLog.logError("RecognizeSpeechSDK", "DOWNLINK 启动失败");
            }
        } else {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DOWNLINK null");
        }
        if (upLinkEngine != null && type == 2) {
            int ret = upLinkEngine.startRecognize(buildEngineParams(), upLinkCallback);
            if (ret != 0) {
                if (listener != null) {
                    listener.onError(2, -1, -2, "start recognize fail");
                } else if (uiCallback != null) {
                    uiCallback.onError(2, -1, -2, "start recognize fail");
                }
                RecorderLog.logError("RecognizeSpeechSDK", "UPLINK 启动失败");
            }
        } else {
            RecorderLog.debugTagged("RecognizeSpeechSDK", " UPLINK null");
        }
    }

    private void initAsrEngine(int asrnumber) {
        // A value of 1 prepares only the downlink engine and 2 prepares both; other values do
        // nothing. An engine that is missing or not initialised goes to initEngine instead of
        // being started, so recognition starts here only on engines that are already initialised.
        RecorderLog.debugTagged("RecognizeSpeechSDK", "initAsrEngine asrNumber = " + asrnumber);

        if (asrnumber == 1) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "initAsrEngine mDownLinkEngine = " + downLinkEngine);
            if (downLinkEngine == null || !downLinkEngine.isInit()) {
                initEngine(1, initParams);
            } else {
                startRecognize(1);
            }
        }
        if (asrnumber == 2) {
            // For two channels the downlink engine is handled first, then the uplink engine, with
            // the same choice between creating and starting.
            if (downLinkEngine == null || !downLinkEngine.isInit()) {
                initEngine(1, initParams);
            } else {
                startRecognize(1);
            }
            if (upLinkEngine == null || !upLinkEngine.isInit()) {
                initEngine(2, initParams);
            } else {
                startRecognize(2);
            }
        }
    }

    /**
     * 初始化引擎
     */
    private void initEngine(int type, @NonNull Bundle mAsrParams) {

        // When called from initAsrEngine, both checks test the same bundle, because initParams is
        // what is passed. A null constructor bundle therefore means no engine is ever created.
        if (mAsrParams == null || initParams == null) {
            return;
        }
        RecorderLog.debugTagged("RecognizeSpeechSDK", "initEngine type  = " + type);

        // Each engine is created with its own channel's callback. Type values other than 1 or 2
        // create nothing.
        if (type == 1) {
            downLinkEngine = Recognizer.RecognizerFactory.create(mAsrParams, downLinkCallback);
        } else if (type == 2) {
            upLinkEngine = Recognizer.RecognizerFactory.create(mAsrParams, upLinkCallback);
        }

    }

    private void fillAudioConfig(Bundle bundle) {
        // Fixed audio settings, used only when neither sub-role nor translation is requested:
        // session id 0, sample rate 16000, the channel setting 16 and request mode 0.
        int sampleRate = 16000;
        int channelNumber = 16;
        RecorderLog.debugTagged("RecognizeSpeechSDK", "SampleRate：" + sampleRate + " Channels：" + channelNumber);
        bundle.putInt("key_session_id", 0);
        bundle.putInt("key_audio_source", 1);
        bundle.putInt("key_audio_format", 2);
        bundle.putInt("key_sample_rate", sampleRate);
        bundle.putInt("key_channel_config", channelNumber);
        bundle.putInt("key_request_mode", 0);
    }

    /**
     * 构建给SDK的识别参数
     *
     * @return 识别参数
     */
    private Bundle buildEngineParams() {
        // key_inner_record false survives only in the sub-role and plain branches. The translate
        // branch replaces the whole Bundle, so its key_inner_record comes from
        // buildTranslateParams.
        Bundle engineParams = new Bundle();
        engineParams.putBoolean("key_inner_record", false);
        // Sub-role takes precedence over translation. A bean that needs both gets only the
        // sub-role keys, and none of the audio settings from fillAudioConfig.
        if (convertBean.isNeedSubRole()) {
            setSubRoleParams(engineParams);
        } else {
            if (convertBean.isNeedTranslate()) {
                engineParams = buildTranslateParams(initParams);
            } else {

                fillAudioConfig(engineParams);
            }
        }
        return engineParams;
    }

    /**
     * Handler for engine 1: every event is forwarded with channel 1 as the first argument. The
     * receiver method called often differs from the event's name (onSdkError arrives as
     * onFinalResult), so receivers must rely on the pairing made in this handler.
     */
    private final RecognizerCallback downLinkCallback = new RecognizerCallback() {
        @Override
        public void onSdkError(int sessionId, int code, String msg) {
            if (listener != null) {
                listener.onFinalResult(1, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onFinalResult(1, sessionId, code, msg);
            }
        }


        @Override
        public void onVolumeChanged(int sessionId, int electricity, byte[] volume) {
            if (listener != null) {
                listener.onAudioOutput(1, sessionId, electricity, volume);
            } else if (uiCallback != null) {
                uiCallback.onAudioOutput(1, sessionId, electricity, volume);
            }
        }

        // Raw audio goes only to uiCallback, tagged with channel 1 and the byte count the engine
        // gives.
        @Override
        public void onAudioData(byte[] audioData, int num) {

            if (uiCallback != null) {
                uiCallback.onRecordAudio(1, audioData, num);
            }

        }

        // Recognition start is reported as onProgress, and only to uiCallback.
        @Override
        public void onRecognizeStart(int sessionId) {
            if (uiCallback != null) {
                uiCallback.onProgress(1, sessionId);
            }
        }

        // Forwarded as onNetworkState. Then, unless userStopped is set, recognition on channel 1
        // starts again, which keeps recognition running across sessions. The restart sits inside
        // the receiver branches, so with neither receiver set channel 1 is not restarted.
        @Override
        public void onRecognizeDone(int sessionId) {
            if (listener != null) {
                listener.onNetworkState(1, sessionId);
                //连续开启识别
                if (!userStopped) {
                    startRecognize(1);
                }
            } else if (uiCallback != null) {
                uiCallback.onNetworkState(1, sessionId);
                //连续开启识别
                if (!userStopped) {
                    startRecognize(1);
                }
            }
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onInitSuccess ");
        }

        // The result string goes out through onErrorText exactly as the engine gives it, without
        // parsing.
        @Override
        public void onResult(int sessionId, String taskObj) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onAsrResult result ==" + taskObj);
            if (listener != null) {
                listener.onErrorText(1, sessionId, taskObj);
            } else if (uiCallback != null) {
                uiCallback.onErrorText(1, sessionId, taskObj);
            }
        }

        // Carries the engine's own session id and code, whereas start failures in startRecognize
        // use -1 and -2.
        @Override
        public void onRecognizeError(int sessionId, int code, String msg) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onError code ==" + code + " msg==" + msg);
            if (listener != null) {
                listener.onError(1, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onError(1, sessionId, code, msg);
            }
        }

        // Engine initialisation errors are delivered as onPartialResult.
        @Override
        public void onInitError(int sessionId, int code, String msg) {
            if (listener != null) {
                listener.onPartialResult(1, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onPartialResult(1, sessionId, code, msg);
            }
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onInitFailed code == " + code + " msg== " + msg);
        }

        @Override
        public void onEvent(int sessionId, int event_id, Bundle params) {
            if (listener != null) {
                listener.onEventData(1, sessionId, event_id, params);
            } else if (uiCallback != null) {
                uiCallback.onEventData(1, sessionId, event_id, params);
            }
        }

        // onEnd, onRecordEnd, onRecordStart, onSpeechEnd and onSpeechStart map to onWarning,
        // onStatus, onLevelChanged, onVadState and onCancelled respectively, each carrying only
        // the channel and session id.
        @Override
        public void onEnd(int sessionId) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onEnd ");
            if (listener != null) {
                listener.onWarning(1, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onWarning(1, sessionId);
            }
        }

        @Override
        public void onRecordEnd(int sessionId) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onRecordEnd ");
            if (listener != null) {
                listener.onStatus(1, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onStatus(1, sessionId);
            }
        }

        @Override
        public void onRecordStart(int sessionId) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "DownLink onRecordStart ");
            if (listener != null) {
                listener.onLevelChanged(1, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onLevelChanged(1, sessionId);
            }
        }

        @Override
        public void onSpeechEnd(int sessionId) {
            if (listener != null) {
                listener.onVadState(1, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onVadState(1, sessionId);
            }
        }


        @Override
        public void onSpeechStart(int sessionId) {
            if (listener != null) {
                listener.onCancelled(1, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onCancelled(1, sessionId);
            }
        }

    };

    /**
     * Handler for engine 2, with the same method pairing as downLinkCallback but tagged with
     * channel 2. Fewer of its events write debug logs.
     */
    private final RecognizerCallback upLinkCallback = new RecognizerCallback() {
        @Override
        public void onSdkError(int sessionId, int code, String msg) {
            if (listener != null) {
                listener.onFinalResult(2, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onFinalResult(2, sessionId, code, msg);
            }
        }

        @Override
        public void onVolumeChanged(int sessionId, int electricity, byte[] volume) {
            if (listener != null) {
                listener.onAudioOutput(2, sessionId, electricity, volume);
            } else if (uiCallback != null) {
                uiCallback.onAudioOutput(2, sessionId, electricity, volume);
            }
        }


        // Raw channel 2 audio goes only to uiCallback.
        @Override
        public void onAudioData(byte[] audioData, int num) {

            if (uiCallback != null) {
                uiCallback.onRecordAudio(2, audioData, num);
            }

        }

        @Override
        public void onRecognizeStart(int sessionId) {
            if (uiCallback != null) {
                uiCallback.onProgress(2, sessionId);
            }
        }

        // Unlike channel 1, the restart check sits outside the receiver branches, so channel 2
        // restarts whenever userStopped is false, even with no receiver set.
        @Override
        public void onRecognizeDone(int sessionId) {
            if (listener != null) {
                listener.onNetworkState(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onNetworkState(2, sessionId);
            }
            //连续开启识别
            if (!userStopped) {
                startRecognize(2);
            }
        }

        @Override
        public void onResult(int sessionId, String taskObj) {
            if (listener != null) {
                listener.onErrorText(2, sessionId, taskObj);
            } else if (uiCallback != null) {
                uiCallback.onErrorText(2, sessionId, taskObj);
            }
        }

        @Override
        public void onRecognizeError(int sessionId, int code, String msg) {
            if (listener != null) {
                listener.onError(2, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onError(2, sessionId, code, msg);
            }
        }

        @Override
        public void onInitError(int sessionId, int code, String msg) {
            if (listener != null) {
                listener.onPartialResult(2, sessionId, code, msg);
            } else if (uiCallback != null) {
                uiCallback.onPartialResult(2, sessionId, code, msg);
            }
        }

        @Override
        public void onEvent(int sessionId, int event_id, Bundle params) {
            if (listener != null) {
                listener.onEventData(2, sessionId, event_id, params);
            } else if (uiCallback != null) {
                uiCallback.onEventData(2, sessionId, event_id, params);
            }
        }

        @Override
        public void onEnd(int sessionId) {
            if (listener != null) {
                listener.onWarning(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onWarning(2, sessionId);
            }
        }

        @Override
        public void onRecordEnd(int sessionId) {
            if (listener != null) {
                listener.onStatus(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onStatus(2, sessionId);
            }
        }

        @Override
        public void onRecordStart(int sessionId) {
            if (listener != null) {
                listener.onLevelChanged(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onLevelChanged(2, sessionId);
            }
        }

        @Override
        public void onSpeechEnd(int sessionId) {
            if (listener != null) {
                listener.onVadState(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onVadState(2, sessionId);
            }
        }


        @Override
        public void onSpeechStart(int sessionId) {
            if (listener != null) {
                listener.onCancelled(2, sessionId);
            } else if (uiCallback != null) {
                uiCallback.onCancelled(2, sessionId);
            }
        }

    };

    /**
     * Builds a new Bundle for translation mode by copying keys from the constructor params,
     * renaming some of them: business_info becomes key_business_info, key_sample_rate_hz becomes
     * key_sample_rate, and key_opus_enable becomes key_encode_enable. Each copy is guarded by
     * containsKey, so a getter default applies only when the stored value has another type.
     */
    private Bundle buildTranslateParams(Bundle mAsrParams) {
        Bundle engineParams = new Bundle();
        if (mAsrParams.containsKey("business_info")) {
            engineParams.putString("key_business_info", mAsrParams.getString("business_info"));
        }
        if (mAsrParams.containsKey("key_session_id")) {
            engineParams.putInt("key_session_id", mAsrParams.getInt("key_session_id"));
        }
        if (mAsrParams.containsKey("key_vad_front_time")) {
            engineParams.putInt("key_vad_front_time", mAsrParams.getInt("key_vad_front_time"));
        }
        if (mAsrParams.containsKey("key_vad_end_time")) {
            engineParams.putInt("key_vad_end_time", mAsrParams.getInt("key_vad_end_time"));
        }

        if (mAsrParams.containsKey("key_audio_source")) {
            engineParams.putInt("key_audio_source", mAsrParams.getInt("key_audio_source", 0));
        }
        if (mAsrParams.containsKey("key_sample_rate_hz")) {
            engineParams.putInt("key_sample_rate", mAsrParams.getInt("key_sample_rate_hz", 16000));
        }
        if (mAsrParams.containsKey("key_channel_config")) {
            engineParams.putInt("key_channel_config", mAsrParams.getInt("key_channel_config", 16));
        }
        if (mAsrParams.containsKey("key_asr_time_out")) {
            engineParams.putInt("key_asr_time_out", mAsrParams.getInt("key_asr_time_out", 5000));
        }
        if (mAsrParams.containsKey("key_request_mode")) {
            engineParams.putInt("key_request_mode", mAsrParams.getInt("key_request_mode", 1));
        }
        if (mAsrParams.containsKey("key_opus_enable")) {
            engineParams.putBoolean("key_encode_enable", mAsrParams.getBoolean("key_opus_enable", false));
        }
        if (mAsrParams.containsKey("key_audio_source")) {
            engineParams.putInt("key_audio_source", mAsrParams.getInt("key_audio_source", 1));
        }
        if (mAsrParams.containsKey("key_audio_format")) {
            engineParams.putInt("key_audio_format", mAsrParams.getInt("key_audio_format", 2));
        }
        if (mAsrParams.containsKey("key_asr_mode")) {
            engineParams.putString("key_asr_mode", mAsrParams.getString("key_asr_mode", "asr_cloud_normal"));
        }
        // NLU info, source language and target language are copied only when non-empty, so an
        // empty string leaves the key out.
        if (mAsrParams.containsKey("key_nlu_info")) {
            String nlu = mAsrParams.getString("key_nlu_info", "");
            if (!TextUtils.isEmpty(nlu)) {
                engineParams.putString("key_nlu_info", nlu);
            }
        }
        // pro_id is copied only when present and non-empty; the unguarded getString after the
        // check reads the same value.
        if (mAsrParams.containsKey("pro_id") && !TextUtils.isEmpty(mAsrParams.getString("pro_id", ""))) {
            engineParams.putString("pro_id", mAsrParams.getString("pro_id"));
        }
        if (mAsrParams.containsKey("key_opus_type")) {
            engineParams.putInt("key_opus_type", mAsrParams.getInt("key_opus_type", 1));
        }


        if (mAsrParams.containsKey("key_language")) {
            String str = mAsrParams.getString("key_language", "");
            if (!TextUtils.isEmpty(str)) {
                engineParams.putString("key_language", str);
            }
        }
        if (mAsrParams.containsKey("key_target_language")) {
            String str = mAsrParams.getString("key_target_language", "");
            if (!TextUtils.isEmpty(str)) {
                engineParams.putString("key_target_language", str);
            }
        }
        // key_speaker is copied even when empty, with "" used when the stored value is not a
        // string.
        if (mAsrParams.containsKey("key_speaker")) {
            engineParams.putString("key_speaker", mAsrParams.getString("key_speaker", ""));
        }
        // Only the key's presence matters here: the output always receives 2, whatever the input
        // value is.
        if (mAsrParams.containsKey("key_buffer_type")) {
            engineParams.putInt("key_buffer_type", 2);
        }
        if (mAsrParams.containsKey("key_punctuation")) {
            engineParams.putInt("key_punctuation", mAsrParams.getInt("key_punctuation", 1));
        }
        if (mAsrParams.containsKey("key_vad_mode")) {
            engineParams.putString("key_vad_mode", mAsrParams.getString("key_vad_mode"));
        }
        if (mAsrParams.containsKey("key_engine_mode")) {
            engineParams.putInt("key_engine_mode", mAsrParams.getInt("key_engine_mode"));
        }
        if (mAsrParams.containsKey("key_link_way")) {
            engineParams.putString("key_link_way", mAsrParams.getString("key_link_way"));
        }
        if (mAsrParams.containsKey("key_eng_pgsnum")) {
            mAsrParams.getInt("key_eng_pgsnum", 40);
        }

        // These three keys are always written. key_scene defaults to "normal", key_audio_from
        // reuses key_audio_source with default 1, and key_net_monitor_enable reads
        // enable_keep_live with default false.
        engineParams.putString("key_scene", mAsrParams.getString("scene", "normal"));
        engineParams.putInt("key_audio_from", mAsrParams.getInt("key_audio_source", 1));
        engineParams.putBoolean("key_net_monitor_enable", mAsrParams.getBoolean("enable_keep_live", false));

        // key_inner_record defaults to true here, and this Bundle replaces the one where
        // buildEngineParams set it to false. key_denoise reads false when absent, and the NLU
        // timeout defaults to 5000.
        boolean innerRecord = mAsrParams.getBoolean("key_inner_recorder", true);
        boolean denoiseEnable = mAsrParams.getBoolean("key_denoise");
        int nluTimeout = mAsrParams.getInt("key_nlu_time_out", 5000);
        engineParams.putBoolean("key_inner_record", innerRecord);
        engineParams.putBoolean("key_denoise", denoiseEnable);
        engineParams.putInt("key_nlu_time_out", nluTimeout);
        return engineParams;
    }

    /**
     * Sub-role mode adds only request mode 0 and VAD disabled to key_inner_record false; no
     * sample-rate or format keys are sent.
     */
    private void setSubRoleParams(Bundle engineParams) {
        //传递subrole参数
        engineParams.putInt("key_request_mode", 0);
        engineParams.putBoolean("key_vad_enable", false);
    }


    /**
     * Pushes the whole array to the chosen engine using its full length. A missing engine drops
     * the audio without any report, a channel other than 1 or 2 is ignored, and a null array
     * throws on length.
     */
    public void feedAudio(int asrNumber, byte[] audioData) {
        if (asrNumber == 1) {
            if (downLinkEngine != null) {
                downLinkEngine.feedAudioData(audioData, audioData.length);
            }
        }

        if (asrNumber == 2) {
            if (upLinkEngine != null) {
                upLinkEngine.feedAudioData(audioData, audioData.length);
            }
        }
    }

    /**
     * An engine is destroyed and cleared only when it exists and reports itself initialised. One
     * that exists but is not initialised stays in its field, which also keeps the SDK from being
     * destroyed below.
     */
    public void release2(int asrNumber) {
        RecorderLog.debugTagged("RecognizeSpeechSDK", "release() type = " + asrNumber);
        //处理NPE
        if (asrNumber == 1) {
            if (downLinkEngine != null && downLinkEngine.isInit()) {
                RecorderLog.debugTagged("RecognizeSpeechSDK", "release() mEngineOne destroy");
                downLinkEngine.destroy();
                downLinkEngine = null;
            }
        }
        if (asrNumber == 2) {
            if (upLinkEngine != null && upLinkEngine.isInit()) {
                RecorderLog.debugTagged("RecognizeSpeechSDK", "release() mEngineTwo destroy");
                upLinkEngine.destroy();
                upLinkEngine = null;
            }

        }


        RecorderLog.debugTagged("RecognizeSpeechSDK", "release() mEngineTwo = " + upLinkEngine + ", mEngineOne = " + downLinkEngine);
        // Both engines share the SpeechSdk, so it is destroyed only after both fields are null.
        // Releasing channel 1 while channel 2 is live leaves the SDK running. Destroying it also
        // resets sdkMode, sdkInited and sessionCount.
        if (SpeechSdk.isInit() && upLinkEngine == null && downLinkEngine == null) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "release() SpeechSdk destroy");
            SpeechSdk.destroy();
            this.sdkMode = 0;
            this.sdkInited = false;
            this.sessionCount = 0;
        }
        RecorderLog.debugTagged("RecognizeSpeechSDK", "release end");
    }

    /**
     * Stops current recognition on the chosen engine and sets the shared userStopped flag, which
     * also ends automatic restarts on the other channel. With a null engine the flag stays
     * unchanged. Engines are not released here; stopRecord does that.
     */
    public void userStopConvert(int asrNumber) {
        if (asrNumber == 1) {
            if (downLinkEngine != null) {
                RecorderLog.debugTagged("RecognizeSpeechSDK", "userStartConvert: stop");
                downLinkEngine.stopRecognize();
                userStopped = true;
            }
        }
        if (asrNumber == 2) {
            if (upLinkEngine != null) {
                RecorderLog.debugTagged("RecognizeSpeechSDK", "userStartConvert: stop");
                upLinkEngine.stopRecognize();
                userStopped = true;
            }
        }


    }


    /**
     * Has to come before any recognition: it stores the bean that buildEngineParams reads and
     * clears userStopped so that automatic restarts resume.
     */
    public void startRecord(final RecordConvertBean bean) {
        convertBean = bean;
        fromUser = bean.isFromUser();
        userStopped = false;

        RecorderLog.debugTagged("RecognizeSpeechSDK", "startRecord than AsrClient startRecognize asrNumber = " + bean.getAsrNumber());
        // When the SDK is already up, engines are prepared right away. Otherwise SDK
        // initialisation runs through the listener, and initAsrEngine is called from onSuccess.
        if (SpeechSdk.isInit()) {
            RecorderLog.debugTagged("RecognizeSpeechSDK", "initSDK hasInit");
            initAsrEngine(bean.getAsrNumber());
        } else {
            // The VAID identifies the device to the SDK together with model, system and app
            // versions, and package name. The pool keep time is 30 * 1000 = 30000 ms.
            String vaid = IdentifierManager.getVAID(application);

            SpeechSdk.SdkParams sdkParams = new SpeechSdk.SdkParams.Builder()
                    .withVaid(vaid)//设置vaid
                    .withModel(AudioUtils.getMarketName())//设置model
                    .withSysVer(AudioUtils.getSystemVersion())//设置sysver
                    .withAppVer(AudioUtils.getAppVersionName(application))//设置appver
                    .withProduct(AudioUtils.getDeviceModel())//设置型号
                    .withAnVer(String.valueOf(AudioUtils.getSdkVersion())) //设置android系统版本号
                    .withNetEnable(true)//设置网络可用
                    .withLogValue(2)//打开日志
                    .withPkg(application.getPackageName())//设置包名
                    .withConnPoolKeepTime(30 * 1000)
                    .add("key_connection_resue_enable", true)//链接复用
                    .add("key_brand", GlobalUtils.getProductName())//设置品牌名称
                    .build();

            SpeechSdk.init(application, sdkParams, new InitListener() {
                @Override
                public void onError(SpeechError speechError) {
                    // Failures are reported with session id -1 and the SDK's own code and message.
                    // One channel reports only channel 1, two channels report both, and listener
                    // takes precedence over uiCallback.
                    RecorderLog.logError("RecognizeSpeechSDK", "initSpeechSDK() onError speechError =" + speechError.toString());
                    //通知语音识别失败提示语
                    if (bean.getAsrNumber() == 1) {
                        if (listener != null) {
                            listener.onError(1, -1, speechError.getCode(), speechError.getMessage());
                        } else if (uiCallback != null) {
                            uiCallback.onError(1, -1, speechError.getCode(), speechError.getMessage());
                        }
                    }
                    if (bean.getAsrNumber() == 2) {
                        if (listener != null) {
                            listener.onError(1, -1, speechError.getCode(), speechError.getMessage());
                            listener.onError(2, -1, speechError.getCode(), speechError.getMessage());
                        } else if (uiCallback != null) {
                            //通知录音界面初始化异常
                            uiCallback.onError(1, -1, speechError.getCode(), speechError.getMessage());
                            uiCallback.onError(2, -1, speechError.getCode(), speechError.getMessage());
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    RecorderLog.debugTagged("RecognizeSpeechSDK", "initSpeechSDK() onSuccess !!");
                    // Reads the asr number from the bean captured at call time, not from
                    // convertBean, so a later startRecord does not change which engines this start
                    // prepares.
                    initAsrEngine(bean.getAsrNumber());
                }

            });
        }
    }

    /**
     * Releases the chosen engine through release2, so the SDK shuts down only once neither engine
     * remains.
     */
    public void stopRecord(int asrNumber) {
        RecorderLog.debugTagged("RecognizeSpeechSDK", "stopRecord than AsrClient stopRecognize");
        release2(asrNumber);
    }



}
