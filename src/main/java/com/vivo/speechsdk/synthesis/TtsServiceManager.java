/*
 * Holds one process-wide TTS service and serialises start requests on it. The first start goes
 * straight to the service, one more is queued, and any further start is rejected with 40111 while
 * both slots are taken. When the service reports event 10007 through the wrapper, the current slot
 * is freed and the queued request is started. stop stops the service and clears both slots.
 * setService must be called before start or stop, since both dereference the service.
 */
package com.vivo.speechsdk.synthesis;

import android.os.Bundle;

import com.vivo.speechsdk.module.api.tts.AudioInfo;
import com.vivo.speechsdk.module.api.tts.ITTSService;
import com.vivo.speechsdk.module.api.tts.TTSServiceListener;

public final class TtsServiceManager {

    private static final String TAG = "TTSServiceManager";

    private static TtsServiceManager instance;

    private ITTSService ttsService;

    private PendingRequest currentRequest;
    private PendingRequest nextRequest;

    public static TtsServiceManager getInstance() {
        synchronized (TtsServiceManager.class) {
            if (null == instance) {
                instance = new TtsServiceManager();
            }
            return instance;
        }
    }

    private TtsServiceManager() {

    }

    public void setService(int type, ITTSService service) {
        ttsService = service;
    }

    /**
     * Example: with nothing running, A starts at once and B, arriving next, is queued and returns
     * 0, while C returns 40111. A nonzero code from the service frees the current slot, so the
     * next start is sent directly.
     */
    public int start(Bundle params, TTSServiceListener listener) {
        if (currentRequest == null) {
            currentRequest = new PendingRequest(params, listener);
            nextRequest = null;
            int code = ttsService.start(params, new ListenerWrapper(currentRequest));
            if (code != 0) {
                currentRequest = null;
            }
            return code;
        } else if (nextRequest == null) {
            nextRequest = new PendingRequest(params, listener);
        } else {
            // 已有等待中的请求
            return 40111;
        }
        return 0;
    }

    public void stop() {
        ttsService.stop();
        currentRequest = null;
        nextRequest = null;
    }

    private final class ListenerWrapper implements TTSServiceListener {

        private final TTSServiceListener outListener;

        private final Bundle bundle;

        public ListenerWrapper(PendingRequest request) {
            this.outListener = request.getListener();
            this.bundle = request.getBundle();
        }

        @Override
        public void onAudioInfo(AudioInfo audioInfo) {
            this.outListener.onAudioInfo(audioInfo);
        }

        @Override
        public void onError(int code, String err) {
            this.outListener.onError(code, err);
        }

        @Override
        public void onEvent(int code, Bundle bundle1) {
            this.outListener.onEvent(code, bundle1);
            // Event 10007 ends the current request. The queued one is passed back through start,
            // which now takes the first branch and clears nextRequest.
            if (code == 10007) {
                currentRequest = null;
                if (nextRequest != null) {
                    start(nextRequest.getBundle(), nextRequest.getListener());
                }
            }
        }

    }

    private static final class PendingRequest {

        private final Bundle bundle;
        private final TTSServiceListener listener;
        private String text;

        public PendingRequest(Bundle bundle, TTSServiceListener listener) {
            this.bundle = bundle;
            this.listener = listener;
            this.text = bundle.getString("key_text");
        }

        public Bundle getBundle() {
            return bundle;
        }

        public TTSServiceListener getListener() {
            return listener;
        }

    }
}
