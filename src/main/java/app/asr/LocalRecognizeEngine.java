/*
 * Process-wide bridge between AsrSession calls and the LocalRecognizer client. Each public call
 * wraps its arguments in a LocalAsrRequest stamped with the caller's package, version, pid and
 * session id, then passes it to the client. initEngine and startRecognize also store the caller's
 * listener in a static map and give the client one shared dispatcher. The dispatcher finds the
 * listener for each callback by the response's session id, or by the process id when that id is
 * empty. The service version, read at construction and again in reloadMeta, decides the keying:
 * below 3 there is one listener per process keyed by pid, and from 3 there is one per session.
 */
package app.asr;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.asr.listener.RecognizeListener;
import asr.local.SpeechServiceListener;
import com.vivo.aiservice.speech.asr.LocalAsrRequest;
import com.vivo.aiservice.speech.asr.LocalAsrResponse;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import recognizer.LocalRecognizer;

public class LocalRecognizeEngine {
    private static final String TAG = "LocalRecognizeEngine";
    /**
     * Static and shared by every session. Entries are keyed by session id, or by the pid as a
     * string for service versions below 3, so on those versions a later initEngine or
     * startRecognize replaces the earlier listener.
     */
    private static final ConcurrentHashMap<String, RecognizeListener> listenerMap = new ConcurrentHashMap<>(2);
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed engine.
     */
    private static volatile LocalRecognizeEngine instance;
    private LocalRecognizer engine;
    private AsrParams params;
    /**
     * Read from the service's package metadata. It is -1 or 0 when unavailable, which counts as
     * below 3 and selects pid keying.
     */
    private int asrVersion;

    /**
     * One listener is passed to the client for all sessions. Every callback drops a null response
     * with an error log and silently ignores a response whose key has no registered listener.
     */
    private final RecognizeListener responseDispatcher = new RecognizeListener() {
        @Override
        public void onAudioReceived(byte[] audioData, int offset, int length, LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onAudioReceived(audioData, offset, length, response);
                }
            } else {
                AsrLog.error(TAG, "onAudioReceived response is null");
            }
        }

        @Override
        public void onEnd(LocalAsrResponse localAsrResponse) {
            if (localAsrResponse != null) {
                String id = resolveListenerKey(localAsrResponse);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onEnd(localAsrResponse);
                }
            } else {
                AsrLog.error(TAG, "onEnd response is null");
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage, LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onError(errorCode, errorMessage, response);
                }
            } else {
                AsrLog.error(TAG, "onError response is null");
            }

        }

        @Override
        public void onEvent(int eventType, LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onEvent(eventType, response);
                }
            } else {
                AsrLog.error(TAG, "onEvent response is null");
            }
        }

        @Override
        public void onLexiconUpdated(String lexiconId, int errorCode, String errorMessage, LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onLexiconUpdated(lexiconId, errorCode, errorMessage, response);
                }
            } else {
                AsrLog.error(TAG, "onLexiconUpdated response is null");

            }
        }

        @Override
        public void onRecordEnd(LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onRecordEnd(response);
                }
            } else {
                AsrLog.error(TAG, "onRecordEnd response is null");
            }
        }

        @Override
        public void onRecordStart(LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onRecordStart(response);
                }
            } else {
                AsrLog.error(TAG, "onRecordStart response is null");
            }
        }

        @Override
        public void onResult(LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onResult(response);
                }
            } else {
                AsrLog.error(TAG, "onResult response is null");
            }
        }

        @Override
        public void onSpeechEnd(LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onSpeechEnd(response);
                }
            } else {
                AsrLog.error(TAG, "onSpeechEnd response is null");
            }
        }

        @Override
        public void onSpeechStart(LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onSpeechStart(response);
                }
            } else {
                AsrLog.error(TAG, "onSpeechStart response is null");
            }
        }

        @Override
        public void onVolumeChanged(int volume, LocalAsrResponse response) {
            if (response != null) {
                String id = resolveListenerKey(response);
                RecognizeListener recognizeListener = listenerMap.get(id);
                if (recognizeListener != null) {
                    recognizeListener.onVolumeChanged(volume, response);
                }
            } else {
                AsrLog.error(TAG, "onVolumeChanged response is null");
            }
        }
    };

    /**
     * With null params, both params and engine stay null and asrVersion stays 0, so every
     * request-sending method becomes a no-op.
     */
    private LocalRecognizeEngine(AsrParams params) {
        if (params != null) {
            this.params = params;
            this.engine = LocalRecognizer.create(params.getContext());
            //获取本地Asr版本号
            asrVersion = AsrMetaUtils.getAsrVersion(params.getContext());
            AsrLog.info(TAG, "localSpeechAsr sdkVersion: 1.0.2.0, userVer: " + params.getUserVer() + " mataData " + asrVersion);
        }
    }

    /**
     * For example, a response with session id "a1b2" maps to "a1b2", while a null or empty id maps
     * to the current pid, such as "12345", which matches the key used for versions below 3.
     */
    private String resolveListenerKey(LocalAsrResponse response) {
        String id = null;
        if (response != null) {
            id = response.getSessionId();
        }
        if (TextUtils.isEmpty(id)) {
            int pid = android.os.Process.myPid();
            id = String.valueOf(pid);
        }
        return id;
    }

    /**
     * Only the first caller's params are used; later calls get the same instance whatever they
     * pass.
     */
    public static LocalRecognizeEngine getInstance(@NonNull AsrParams asrParams) {
        if (instance == null) {
            synchronized (LocalRecognizeEngine.class) {
                if (instance == null) {
                    instance = new LocalRecognizeEngine(asrParams);
                }
            }
        }
        return instance;
    }

    /**
     * Reached only when engine is non-null, which means params is set. Every request gets a fresh
     * random request id. The audio buffer, offset and length are set only when audio is non-null,
     * so control requests carry no audio.
     */
    private LocalAsrRequest buildRequest(String sessionId, String key, String data, String params, byte[] audio, int offset, int length) {
        LocalAsrRequest request = new LocalAsrRequest();
        request.setRequestId(AsrMetaUtils.generateRequestId());
        request.setUserPkg(this.params.getUserPkg());
        request.setUserVer(this.params.getUserVer());
        request.setUserVerCode(this.params.getUserVerCode());
        request.setPid(android.os.Process.myPid());
        request.setKey(key);
        request.setSessionId(sessionId);
        request.setData(data);
        request.setParams(params);
        if (audio != null) {
            request.setAudioData(audio);
            request.setOffset(offset);
            request.setLength(length);
        }
        return request;
    }

    /**
     * Returns param parsed as JSON with key set to value, overwriting any existing entry. If param
     * is null or not valid JSON, the result holds only that key. For example, {"a":1} with
     * key_engine_mode 2 gives {"a":1,"key_engine_mode":2}.
     */
    private JSONObject mergeJsonParam(String param, String key, Object value) {
        JSONObject jsonParam = null;
        try {
            if (param != null) {
                jsonParam = new JSONObject(param);
            }
        } catch (JSONException e) {
        }
        try {
            if (jsonParam == null) {
                jsonParam = new JSONObject();

            }
            jsonParam.put(key, value);
        } catch (JSONException e) {

        }
        return jsonParam;
    }

    public void registerCallback(SpeechServiceListener listener) {
        if (listener != null && engine != null) {
            engine.addServiceListener(listener);
        }
    }

    /**
     * Refreshes asrVersion before binding, so the listener keying used by later initEngine and
     * startRecognize calls follows the service installed now.
     */
    public void reloadMeta() {
        if (this.params != null && this.params.getContext() != null) {
            asrVersion = AsrMetaUtils.getAsrVersion(params.getContext());
            AsrLog.info(TAG, "mMataData " + asrVersion);
        }

        if (engine != null) {
            engine.bindService();
        }
    }

    public int cancelRecognize(String sessionId) {
        AsrLog.info(TAG, "cancelRecognize");
        if (engine != null) {
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", "", "", null, 0, 0);
            engine.cancelRecognize(request);
        }
        // Returns 0 whether or not a request was sent.
        return 0;
    }

    public void destroyEngine(String sessionId) {
        AsrLog.info(TAG, "destroyEngine");
        if (engine != null) {
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", "", "", null, 0, 0);
            engine.destroyEngine(request);
        }

        // Removes this session's listener whatever the engine state. For versions below 3 it also
        // removes the pid entry, which every session on those versions shares.
        if (sessionId != null) {
            listenerMap.remove(sessionId);
        }

        if (asrVersion < 3) {
            int pid = android.os.Process.myPid();
            listenerMap.remove(String.valueOf(pid));
        }


    }

    public void doAction(String sessionId, String asrParams) {
        AsrLog.info(TAG, "doAction");
        if (engine != null) {
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", asrParams, "", null, 0, 0);
            // The action string travels as the request data, and the request goes through
            // requestAsync under the action name "doAction".
            request.setAction("doAction");
            engine.requestAsync(request);
        }
    }

    public void feedAudio(String sessionId, byte[] audio, int offset, int length) {
        if (engine != null) {
            // Each audio chunk becomes its own request with a new request id, carrying offset and
            // length so the client can read a slice of the buffer.
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", "", "", audio, offset, length);
            engine.writeAudioData(request);
        }
    }

    public void initEngine(String sessionId, String asrParams, RecognizeListener recognizeListener) {
        AsrLog.info(TAG, "initEngine");
        // A null listener throws before the engine check, so the call fails even when there is no
        // client.
        if (recognizeListener != null) {
        } else {
            throw new RuntimeException("listener is null");
        }

        if (engine != null) {
            // Below version 3, the listener is keyed by pid and the config gets key_engine_mode 2
            // merged in; a null config, for example, becomes {"key_engine_mode":2}.
            if (asrVersion < 3) {
                int pid = android.os.Process.myPid();
                listenerMap.put(String.valueOf(pid), recognizeListener);
                // 兼容旧版本
                asrParams = mergeJsonParam(asrParams, "key_engine_mode", 2).toString();
            } else {
                listenerMap.put(sessionId, recognizeListener);
            }
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", asrParams, "", null, 0, 0);
            engine.initEngine(request, responseDispatcher);
        }
    }

    public boolean isRunning() {
        if (engine != null) {
            // Reports the client's readiness, and false when no client was created.
            return engine.isEngineReady();
        }
        return false;
    }

    public void unregisterCallback(SpeechServiceListener listener) {
        if (listener != null && engine != null) {
            engine.removeServiceListener(listener);
        }
    }

    public int startRecognize(String sessionId, String asrParams, RecognizeListener recognizeListener) {
        AsrLog.info(TAG, "startRecognize");
        if (engine != null) {
            // A null listener is allowed here. It leaves any listener stored earlier in place and
            // also skips the below-3 config merge.
            if (recognizeListener != null) {
                if (asrVersion < 3) {
                    int pid = android.os.Process.myPid();
                    listenerMap.put(String.valueOf(pid), recognizeListener);
                    // 兼容旧版本
                    asrParams = mergeJsonParam(asrParams, "key_engine_mode", 2).toString();
                } else {
                    listenerMap.put(sessionId, recognizeListener);
                }
            }
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", asrParams, "", null, 0, 0);
            engine.startRecognize(request, responseDispatcher);
        }
        return 0;
    }

    public int stopRecognize(String sessionId) {
        AsrLog.info(TAG, "stopRecognize");
        if (engine != null) {
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", "", "", null, 0, 0);
            engine.stopRecognize(request);
        }
        return 0;
    }

    public void release() {
        // Clears the listeners of every session, not just one, then unbinds. The singleton and its
        // client object are kept, so reloadMeta can bind the same client again.
        listenerMap.clear();
        if (engine != null) {
            engine.unbindService();
        }
    }

    public void updateLexicon(String sessionId, String data) {
        AsrLog.info(TAG, "updateLexicon");
        if (engine != null) {
            // The lexicon JSON is sent in the request data slot, the same slot that doAction and
            // initEngine use for their payloads.
            LocalAsrRequest request = buildRequest(sessionId, "localAsr", data, "", null, 0, 0);
            engine.updateLexicon(request);
        }
    }


}
