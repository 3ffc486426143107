/*
 * Implements every RecognizeListener callback as an empty body, so a subclass overrides only the
 * callbacks it needs and any other notification, such as audio, volume or record start and end, is
 * silently dropped. The class is abstract although it declares no abstract method, so it is used
 * only through subclasses, such as the anonymous one in IpcImpl that handles events, results, end,
 * errors and lexicon updates.
 */
package com.vivo.speechsdk.module.asripc;

import com.vivo.aiservice.speech.asr.LocalAsrResponse;

import app.asr.listener.RecognizeListener;

public abstract class AisCallbackAdapter implements RecognizeListener {

    private static final String TAG = "AIS_CALLBACK";

    @Override
    public void onEvent(int eventType, LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onError(int code, String message, LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onSpeechStart(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onSpeechEnd(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onRecordStart(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onRecordEnd(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onAudioReceived(byte[] data, int offset, int length,
            LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onVolumeChanged(int volume, LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onResult(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onEnd(LocalAsrResponse localAsrResponse) {

    }

    @Override
    public void onLexiconUpdated(String listName, int resultCode, String errorMsg,
            LocalAsrResponse localAsrResponse) {

    }
}
