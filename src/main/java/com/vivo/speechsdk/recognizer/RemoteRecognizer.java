/*
 * An AsrRecognizer built from the same builder does all the work, and each IRecognizer method
 * forwards to it unchanged. init prepares its session and engine from the field's stripped copy of
 * the builder bundle.
 */
package com.vivo.speechsdk.recognizer;

import android.os.Bundle;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;
import com.vivo.speechsdk.asr.api.ASREngine;
import com.vivo.speechsdk.asr.api.IRecognizer;
import com.vivo.speechsdk.asr.api.IRecognizerProListener;
import com.vivo.speechsdk.asr.api.IUpdateHotWordListener;

/**
 * 远程引擎模式(key_engine_mode 带 0x1000)的识别器. 识别服务进程不可用时, 同样的会话在本进程内运行:
 * 去掉远程标志后交给 AsrRecognizer.
 */
public class RemoteRecognizer implements IRecognizer {
    private final AsrRecognizer recognizer;
    private final Bundle params;

    public RemoteRecognizer(ASREngine.Builder builder) {
        recognizer = new AsrRecognizer(builder);
        // Copying leaves the builder's own bundle untouched when the mode is rewritten below.
        params = new Bundle(builder.getBundle());
        // For example, mode 0x1003 becomes 0x0003, and an absent mode reads 0 and stays 0.
        params.putInt("key_engine_mode", params.getInt("key_engine_mode") & ~0x1000);
    }

    /** Prepares the session and the engine on the calling thread, then reports to the listener. */
    public void init(InitListener listener) {
        // initEngine runs only after prepare returns 0. The first nonzero code reaches onError
        // synchronously, on this thread.
        int result = recognizer.prepareSession(params);
        if (result == 0) {
            // The no-op lambda discards every engine event raised during init.
            result = recognizer.initEngine((eventId, object) -> { });
        }
        if (result != 0) {
            listener.onError(new SpeechError(result));
        } else {
            listener.onSuccess();
        }
    }

    @Override
    public int start(Bundle params, IRecognizerProListener listener) {
        // This uses the caller's params, not the stripped copy kept from construction.
        return recognizer.start(params, listener);
    }

    @Override
    public void feedAudioData(byte[] data, int dataLength) {
        recognizer.feedAudioData(data, dataLength);
    }

    @Override
    public void stop() {
        recognizer.stop();
    }

    @Override
    public void cancel() {
        recognizer.cancel();
    }

    @Override
    public void destroy() {
        recognizer.destroy();
    }

    @Override
    public void doAction(int eventType, Bundle params) {
        recognizer.doAction(eventType, params);
    }

    @Override
    public boolean isListening() {
        return recognizer.isListening();
    }

    @Override
    public void updateHotWord(Bundle params, IUpdateHotWordListener listener) {
        recognizer.updateHotWord(params, listener);
    }
}
