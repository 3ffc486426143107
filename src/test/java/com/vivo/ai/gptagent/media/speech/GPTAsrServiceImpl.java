package com.vivo.ai.gptagent.media.speech;

import com.vivo.speechsdk.module.speechgpt.api.IGptAgentCallback;
import com.vivo.speechsdk.module.speechgpt.api.IGptAsrService;
import com.vivo.speechsdk.module.speechgpt.api.SpeechGptParam;

/** Test stand-in of the agent app's recognition service, which GptAgentAdapter loads by name. */
public class GPTAsrServiceImpl implements IGptAsrService {
    public static IGptAgentCallback callback;

    @Override
    public void start(SpeechGptParam param, IGptAgentCallback callback) {
        GPTAsrServiceImpl.callback = callback;
    }

    @Override
    public void feedAudioData(byte[] data) {
    }

    @Override
    public void stop() {
    }
}
