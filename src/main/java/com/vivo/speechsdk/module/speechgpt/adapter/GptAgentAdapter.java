/*
 * Singleton adapter that loads an ASR service implementation by class name and passes start, stop
 * and audio data to it. It routes the service's results and errors to callbacks held in the
 * inherited registry. init must return true before start, stop, feedAudioData or destroy are
 * called, because mGptAsrService is only assigned there.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import android.os.Bundle;

import com.vivo.speechsdk.module.speechgpt.api.IGptAgentCallback;
import com.vivo.speechsdk.module.speechgpt.api.IGptAsrService;
import com.vivo.speechsdk.module.speechgpt.api.SpeechGptParam;

import org.json.JSONException;
import org.json.JSONObject;

public class GptAgentAdapter extends AbsSpeechAdapter {
    public static final String ENGINE_NAME_TTS = "tts";
    public static final String ENGINE_NAME_ASR = "asr";
    private static final String GPT_ASR_SERVICE_IMPL = "com.vivo.ai.gptagent.media.speech.GPTAsrServiceImpl";
    private static GptAgentAdapter sInstance;
    /**
     * Bridges the loaded ASR service back to the registered callbacks. Errors carry no type, so
     * they go to every callback with empty main and sub types.
     */
    private final IGptAgentCallback mCallback = new IGptAgentCallback() {

        @Override
        public void onError(int errorId, String errorMsg) {
            notifyError("", "", errorId, errorMsg);
        }

        @Override
        public void onResult(String engine, String result) {
            try {
                // The parsed object is discarded; parsing only rejects text that is not JSON, and
                // such results are dropped silently by the empty catch.
                new JSONObject(result);
                // Results carry no trace id: the callback registered under the engine name (key
                // "asr_<task id>") is found by the main-type fallback, and told the engine as type.
                ICallback callback = getCallbackByTraceId("", engine);
                if (callback != null) {
                    callback.onResult("", engine, result);
                }
            } catch (JSONException ignored) {
            }
        }
    };
    private static final int STARTED = 1;
    private static final int STOPPED = 0;
    private int mStatus = STOPPED;
    private final SpeechGptParam mGptParam;
    private IGptAsrService mGptAsrService;

    private GptAgentAdapter() {
        mGptParam = new SpeechGptParam();
    }



    public static GptAgentAdapter getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (GptAgentAdapter.class) {
            if (sInstance == null) {
                sInstance = new GptAgentAdapter();
            }
        }
        return sInstance;
    }

    @Override
    public boolean init(android.os.Bundle bundle) {
        try {
            // Any failure is turned into false and leaves mGptAsrService null. That includes a
            // missing class, no accessible no-argument constructor, or a class that does not
            // implement IGptAsrService.
            Class<?> asrServiceClass = Class.forName(GPT_ASR_SERVICE_IMPL);
            mGptAsrService = (IGptAsrService) asrServiceClass.newInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void createGptTask(int requestId, String traceId, String ClientType) {

    }

    @Override
    public void resetConfig(android.os.Bundle bundle) {

    }

    @Override
    public void destroy() {
        // The parameters are cleared before the service is stopped, so a later start sends a fresh
        // parameter set.
        mGptParam.reset();
        mGptAsrService.stop();
    }

    @Override
    public void feedAudioData(byte[] bytes, String traceId) {
        mGptAsrService.feedAudioData(bytes);
    }

    @Override
    public void sendMessage(String traceId, android.os.Bundle bundle) {

    }

    @Override
    public void setGptParam(String traceId, String specialId, Object data) {

    }

    @Override
    public void start(String bizName, String traceId, android.os.Bundle bundle) {
        // The same mGptParam instance returned by getGptParam is passed on every start, so callers
        // configure it in place beforehand; bizName and traceId are not used.
        mGptAsrService.start(mGptParam, mCallback);
    }



    @Override
    public void stop(String bizName, String traceId) {
        mGptAsrService.stop();
    }


    @Override
    public SpeechGptParam getGptParam() {
        return mGptParam;
    }

}
