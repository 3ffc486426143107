/*
 * Combines one ASR engine and one TTS engine into a single speech session and turns each engine
 * callback into a numbered message on the ICallback, optionally also forwarding it to a caller-set
 * listener. initEngines must run before control: it splits the caller bundle into per-engine
 * bundles, initialises ASR, and initialises TTS only when key_auto_play is true, blocking until
 * each engine reports. control(90, ...) then starts a session, choosing whether ASR, TTS or both
 * run, while the other codes stop, cancel, pause, resume or forward an action. The end flags and
 * lastError are shared by the two listeners so that the 5023 summary comes from the engine that
 * ends after the other has ended.
 */
package com.vivo.speechsdk.speechgpt;

import android.os.Bundle;

import com.vivo.speechsdk.api.IEngine;
import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizerProListener;
import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.common.utils.SessionUtils;
import com.vivo.speechsdk.gpt.api.ICallback;
import com.vivo.speechsdk.gpt.api.ISpeechGpt;
import com.vivo.speechsdk.tts.api.ISynthesizeProListener;
import com.vivo.speechsdk.tts.api.TTSEngine;

import java.util.concurrent.CountDownLatch;

public class SpeechGptImpl implements ISpeechGpt {
    private static final String TAG = "SpeechGpt";

    public static final int MODE_LEGACY = 100;
    public static final int MODE_CONTINUOUS = 101;

    private static final int DEFAULT_TIMEOUT = 1000;

    private final ASREngine asrEngine;
    private final TTSEngine ttsEngine;
    /**
     * Holds the latest ASR error, re-created with from = 1, until an end handler reports it in a
     * 5023 message and clears it; only the ASR listener sets it.
     */
    private SpeechError lastError;
    /**
     * Optional extra listeners; each engine callback first sends its ICallback message and then
     * forwards to these when they are non-null.
     */
    private IRecognizerProListener asrListener;
    private ISynthesizeProListener ttsListener;
    private ICallback callback;
    /**
     * Read from the TTS bundle in initEngines; while false the TTS engine is never initialised and
     * every session runs ASR only.
     */
    private boolean autoPlay = false;
    /**
     * Passed to SessionUtils.generateTraceId for every session started by control(90, ...).
     */
    private int scene;

    private boolean sessionActive = false;

    /**
     * Both engines are created here, but neither can be used until initEngines has initialised it.
     */
    public SpeechGptImpl(final int scene, final ICallback callback) {
        this.scene = scene;
        this.callback = callback;
        this.asrEngine = ASREngine.createEngine();
        this.ttsEngine = TTSEngine.createEngine();
    }

    /**
     * Returns 0 on success or the first nonzero init code. A missing nested ASR or TTS bundle
     * falls back to extras itself, so the puts below then write into the caller's bundle; extras
     * must not be null.
     */
    public int initEngines(Bundle extras) {
        Bundle asrBundle = extras.getBundle("key_asr_bundle");
        Bundle ttsBundle = extras.getBundle("key_tts_bundle");
        Bundle gptBundle = extras.getBundle("key_gpt_bundle");
        if (asrBundle == null) {
            asrBundle = extras;
        }
        if (ttsBundle == null) {
            ttsBundle = extras;
        }
        if (gptBundle == null) {
            // Cloned so that removing the nested keys does not strip them from extras, which may
            // itself be serving as the ASR or TTS bundle.
            gptBundle = (Bundle) extras.clone();
            gptBundle.remove("key_asr_bundle");
            gptBundle.remove("key_tts_bundle");
        }
        LogUtil.i(TAG, "ASREngine Id = " + asrEngine.getId());
        LogUtil.i(TAG, "TTSEngine Id = " + ttsEngine.getId());
        // Both engines receive the same GPT bundle instance.
        asrBundle.putBundle("key_gpt_bundle", gptBundle);
        ttsBundle.putBundle("key_gpt_bundle", gptBundle);
        // Skipped when the TTS bundle is extras itself, which avoids nesting a bundle inside
        // itself when extras also serves as the ASR bundle.
        if (ttsBundle != extras) {
            asrBundle.putBundle("key_tts_bundle", ttsBundle);
        }
        autoPlay = ttsBundle.getBoolean("key_auto_play", false);
        // ASR is initialised first; if it fails, the method returns before TTS is touched.
        SpeechError error = initEngine(asrEngine, asrBundle);
        if (error.getCode() != 0) {
            return error.getCode();
        }
        if (autoPlay) {
            error = initEngine(ttsEngine, ttsBundle);
            if (error.getCode() != 0) {
                return error.getCode();
            }
        }
        return 0;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Code 90 starts a session, 91 stops both engines, 92 cancels ASR and stops TTS, 93 and 94
     * pause and resume TTS only, and 95 passes extras to both engines' doAction; any other code
     * does nothing.
     */
    public void control(int code, Bundle extras) {
        if (code == 90) {
            // Clears the end flags so that end callbacks from a new session do not act on the
            // previous session's state.
            sessionActive = false;
            asrEnded = false;
            ttsEnded = false;
            Bundle asrBundle = extras.getBundle("key_asr_bundle");
            Bundle ttsBundle = extras.getBundle("key_tts_bundle");
            Bundle gptBundle = extras.getBundle("key_gpt_bundle");
            if (asrBundle == null) {
                asrBundle = extras;
            }
            if (ttsBundle == null) {
                ttsBundle = extras;
            } else {
                // Unlike initEngines, any explicit TTS bundle is nested into the ASR bundle here,
                // including when the ASR bundle is extras.
                asrBundle.putBundle("key_tts_bundle", ttsBundle);
            }
            if (gptBundle == null) {
                gptBundle = (Bundle) extras.clone();
                gptBundle.remove("key_asr_bundle");
                gptBundle.remove("key_tts_bundle");
            }
            asrBundle.putBundle("key_gpt_bundle", gptBundle);
            ttsBundle.putBundle("key_gpt_bundle", gptBundle);
            // A key_auto_play in the per-session gpt bundle can only narrow the value from
            // initEngines, since TTS is initialised only when that value is true.
            // False always limits the session to ASR.
            boolean speaker = autoPlay;
            if (gptBundle.containsKey("key_auto_play")) {
                speaker = autoPlay && gptBundle.getBoolean("key_auto_play");
            }

            // A new trace id is made for each session, sent as message 5004 before either engine
            // starts, and put into both bundles.
            String traceId = SessionUtils.generateTraceId(scene);
            LogUtil.i(TAG, "generateTraceId = " + traceId);
            callback.onMessage(5004, traceId);
            asrBundle.putString("key_trace_id", traceId);
            ttsBundle.putString("key_trace_id", traceId);

            String ability;
            if (!speaker) {
                ability = "asr";
            } else {
                // 根据输入智能选择能力
                ability = chooseAbility(extras);
            }
            // Each single-engine branch marks the engine it does not start as already ended, so
            // that the running engine's onEnd sends 5023; for example, with "tts", asrEnded is
            // true, so TTS onEnd reports. The "gpt" branch leaves both flags false, so whichever
            // engine ends second reports.
            if ("tts".equals(ability)) {
                asrEnded = true;
                ttsBundle.putString("key_ability", "tts");
                ttsEngine.speak(ttsBundle, ttsCallback);
            }
            if ("asr".equals(ability)) {
                ttsEnded = true;
                asrBundle.putString("key_ability", "asr");
                asrEngine.start(asrBundle, asrCallback);
            }
            if ("gpt".equals(ability)) {
                ttsBundle.putString("key_ability", "gpt");
                ttsEngine.speak(ttsBundle, ttsCallback);
                asrBundle.putString("key_ability", "gpt");
                asrEngine.start(asrBundle, asrCallback);
            }
        } else if (code == 91) {
            asrEngine.stop();
            ttsEngine.stop();
        } else if (code == 92) {
            asrEngine.cancel();
            ttsEngine.stop();
        } else if (code == 93) {
            ttsEngine.pause();
        } else if (code == 94) {
            ttsEngine.resume();
        } else if (code == 95) {
            asrEngine.doAction(code, extras);
            ttsEngine.doAction(code, extras);
        }
    }

    /**
     * 释放 ASR 与 TTS 引擎。
     */
    public void destroy() {
        asrEngine.destroy();
        ttsEngine.destroy();
    }

    /**
     * Maps each ASR callback to a message code on the ICallback, then forwards it to asrListener.
     */
    private final IRecognizerProListener asrCallback = new IRecognizerProListener() {

        @Override
        public void onRecordStart(int sid) {
            callback.onMessage(5021, null, sid);
            if (asrListener != null) {
                asrListener.onRecordStart(sid);
            }
        }

        @Override
        public void onSpeechStart(int sid) {
            callback.onMessage(5019, null, sid);
            if (asrListener != null) {
                asrListener.onSpeechStart(sid);
            }
        }

        @Override
        public void onResult(int sid, String result, int slice) {
            callback.onMessage(5018, result, sid, slice);
            if (asrListener != null) {
                asrListener.onResult(sid, result, slice);
            }
        }

        @Override
        public void onSpeechEnd(int sid) {
            callback.onMessage(5020, null, sid);
            if (asrListener != null) {
                asrListener.onSpeechEnd(sid);
            }
        }

        @Override
        public void onRecordEnd(int sid) {
            callback.onMessage(5022, null, sid);
            if (asrListener != null) {
                asrListener.onRecordEnd(sid);
            }
        }

        @Override
        public void onError(SpeechError error, int sid) {
            // Recorded before any filtering, so errors 50000 and 15104 still reach the final 5023
            // summary even though they are not reported as 5002.
            lastError = new SpeechError(error.getCode(), error.getDescription(), 1);
            // Code 50000 sends no 5002 message and is not forwarded to asrListener.
            if (error.getCode() == 50000) {
                return;
            }
            // Code 15104 skips the 5002 message but is still forwarded to asrListener.
            if (error.getCode() != 15104) {
                callback.onMessage(5002, error.getDescription(),
                        error.getCode(), sid);
            }
            if (asrListener != null) {
                asrListener.onError(error, sid);
            }
        }

        @Override
        public void onEnd(int sid) {
            callback.onMessage(5031, null,
                    sid);
            if (asrListener != null) {
                asrListener.onEnd(sid);
            }
            // ASR sends 5023 when TTS is not in use or has already ended; otherwise it leaves the
            // message to TTS onEnd. For example, in a "gpt" session where TTS ends first, ttsEnded
            // is true here and ASR reports lastError, or code 0 if there is none.
            if (!autoPlay || ttsEnded) {
                if (lastError != null) {
                    LogUtil.i(TAG, "asr call onEnd " + lastError.getCode());
                    callback.onMessage(5023, lastError.getDescription(),
                            lastError.getCode(), lastError.getFrom(), sid);
                    lastError = null;
                } else {
                    LogUtil.i(TAG, "asr call onEnd 0");
                    callback.onMessage(5023, null,
                            0, 0, sid);
                }
            }
            // Set after the check, so a TTS onEnd that arrives later sees ASR as ended and sends
            // 5023 itself.
            asrEnded = true;
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data, int sid) {
            callback.onMessage(5014, data, volume, sid);
            if (asrListener != null) {
                asrListener.onVolumeChanged(volume, data, sid);
            }
        }

        @Override
        public void onEvent(int eventType, Bundle params, int sid) {
            // An ASR 5002 event becomes a 5002 message whose int array holds 15104, the error
            // code, the error source and sid; every other event becomes a 6000 message.
            if (eventType == 5002) {
                int[] data = new int[4];
                data[0] = 15104;
                data[1] = params.getInt("key_error_code");
                data[2] = params.getInt("key_error_from");
                data[3] = sid;
                String message = params.getString("key_error_msg");
                callback.onMessage(5002, message, data);
            } else {
                callback.onMessage(6000, params, eventType, sid);
            }
            if (asrListener != null) {
                asrListener.onEvent(eventType, params, sid);
            }
        }
    };

    /**
     * Maps each TTS callback to a message code on the ICallback, then forwards it to ttsListener.
     */
    private final ISynthesizeProListener ttsCallback = new ISynthesizeProListener() {

        @Override
        public void onSpeakBegin(int sid) {
            callback.onMessage(5025, null, sid);
            if (ttsListener != null) {
                ttsListener.onSpeakBegin(sid);
            }
        }

        @Override
        public void onBufferProgress(int progress, int beginPos, int endPos, byte[] audioData,
                int sid) {
            callback.onMessage(5024, audioData, progress, beginPos,
                    endPos,
                    sid);
            // The length of each non-empty audio chunk is passed to the ASR engine through
            // doAction 113 under key_audio_length.
            if (audioData != null && audioData.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_audio_length", audioData.length);
                asrEngine.doAction(113, bundle);
            }
            if (ttsListener != null) {
                ttsListener.onBufferProgress(progress, beginPos, endPos, audioData, sid);
            }
        }

        @Override
        public void onSpeakPaused(int sid) {
            callback.onMessage(5026, null, sid);
            if (ttsListener != null) {
                ttsListener.onSpeakPaused(sid);
            }
        }

        @Override
        public void onSpeakResumed(int sid) {
            callback.onMessage(5027, null, sid);
            if (ttsListener != null) {
                ttsListener.onSpeakResumed(sid);
            }
        }

        // Play progress sends no ICallback message; it is only forwarded to ttsListener.
        @Override
        public void onPlayProgress(int startPos, int endPos, int currentPos, int sid) {
            if (ttsListener != null) {
                ttsListener.onPlayProgress(startPos, endPos, currentPos, sid);
            }
        }

        @Override
        public void onPlayCompleted(int sid) {
            callback.onMessage(5028, null, sid);
            if (ttsListener != null) {
                ttsListener.onPlayCompleted(sid);
            }
        }

        @Override
        public void onEnd(int sid) {
            callback.onMessage(5032, null,
                    sid);
            if (ttsListener != null) {
                ttsListener.onEnd(sid);
            }
            // Unlike ASR onEnd, there is no autoPlay test here, because TTS runs only when
            // autoPlay is true.
            if (asrEnded) {
                if (lastError != null) {
                    LogUtil.i(TAG, "tts call onEnd " + lastError.getCode());
                    callback.onMessage(5023, lastError.getDescription(), lastError.getCode(), lastError.getFrom(), sid);
                    lastError = null;
                } else {
                    LogUtil.i(TAG, "tts call onEnd 0");
                    callback.onMessage(5023, null,
                            0, 0, sid);
                }
            }
            ttsEnded = true;
        }

        @Override
        public void onEvent(int eventType, Bundle params, int sid) {
            if (eventType == 6004) {
                // 问答内容以识别结果消息抛出
                callback.onMessage(5018, params, 4, sid);
            } else if (eventType == 5002) {
                int error_from = params.getInt("key_error_from");
                int error_code = params.getInt("key_error_code");
                String error_msg = params.getString("key_error_msg");
                // Errors whose source is 4 are passed on as a generic 6000 event; all others
                // become a 5002 message with code and source.
                if (error_from != 4) {
                    callback.onMessage(5002, error_msg, error_code, error_from, sid);
                } else {
                    callback.onMessage(6000, params, eventType, sid);
                }
            } else if (eventType == 5024) {
                int progress = params.getInt("key_percent");
                int beginPos = params.getInt("key_begin_pos");
                int endPos = params.getInt("key_end_pos");
                int state = params.getInt("key_status");
                int sid1 = sid;
                params.getString("key_text");
                byte[] audio = params.getByteArray("key_audio");
                // The int array holds progress, begin position, end position, status and sid, in
                // that order; ttsListener receives this as onBufferProgress and not as onEvent.
                int[] data = new int[5];
                data[0] = progress;
                data[1] = beginPos;
                data[2] = endPos;
                data[3] = state;
                data[4] = sid1;
                callback.onMessage(5024, params, data);
                if (ttsListener != null) {
                    ttsListener.onBufferProgress(progress, beginPos, endPos, audio, sid1);
                }
            } else if (eventType == 6002) {
                int currentMs = params.getInt("key_bpos");
                int totalMs = params.getInt("key_epos");
                int percent = params.getInt("key_percent");
                int frameCount = params.getInt("key_frame_count", 0);
                // The array holds percent, current ms, total ms, frame count (default 0) and sid.
                callback.onMessage(5029, null,
                        new int[]{percent, currentMs, totalMs, frameCount, sid});
            } else {
                callback.onMessage(6000, params, eventType, sid);
            }
            // 5024 is left out here because it was already forwarded as onBufferProgress above.
            if (eventType != 5024 && ttsListener != null) {
                ttsListener.onEvent(eventType, params, sid);
            }
        }
    };

    /**
     * Returns "asr" when only a nested ASR bundle is present, "tts" when only a nested TTS bundle
     * is present, and "gpt" when both are. With neither, the top-level keys decide: key_speaker
     * alone gives "tts", key_request_mode alone gives "asr", and both or none give "gpt".
     */
    private String chooseAbility(Bundle bundle) {
        Bundle asrBundle = bundle.getBundle("key_asr_bundle");
        Bundle ttsBundle = bundle.getBundle("key_tts_bundle");
        String ability = "gpt";
        if (asrBundle != null && ttsBundle == null) {
            ability = "asr";
        }
        if (asrBundle == null && ttsBundle != null) {
            ability = "tts";
        }
        if (asrBundle == null && ttsBundle == null) {
            boolean hasRequestMode = bundle.containsKey("key_request_mode");
            boolean hasSpeaker = bundle.containsKey("key_speaker");
            if (hasSpeaker && hasRequestMode) {
                return "gpt";
            }
            if (hasSpeaker && !hasRequestMode) {
                return "tts";
            }
            if (!hasSpeaker && hasRequestMode) {
                return "asr";
            }
        }
        return ability;
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    public void setTtsListener(ISynthesizeProListener listener) {
        this.ttsListener = listener;
    }

    @Deprecated
    public void setAsrListener(IRecognizerProListener listener) {
        this.asrListener = listener;
    }

    /**
     * Blocks the calling thread until the engine calls back. The one-element array lets the
     * anonymous listener pass out the code, which stays 0 on success, and the returned SpeechError
     * carries only that code.
     */
    private SpeechError initEngine(IEngine<InitListener> engine, Bundle bundle) {
        CountDownLatch latch = new CountDownLatch(1);
        final int[] errorCode = new int[1];
        engine.init(bundle, new InitListener() {
            @Override
            public void onSuccess() {
                latch.countDown();
            }

            @Override
            public void onError(SpeechError error) {
                errorCode[0] = error.getCode();
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
        }
        return new SpeechError(errorCode[0]);
    }

    @Override
    public void feedAudioData(byte[] audioData, int size) {
        if (asrEngine != null) {
            asrEngine.feedAudioData(audioData, size);
        }
    }

    /**
     * Set by the engine end callbacks and reset at the start of each session, where the flag of
     * an engine the session does not start is set at once; they decide which end handler sends
     * 5023.
     */
    private boolean asrEnded = false;
    private boolean ttsEnded = false;
}
