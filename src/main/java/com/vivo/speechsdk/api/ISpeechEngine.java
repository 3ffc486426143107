/*
 * An engine instance identified by an int id, which reports whether it is destroyed.
 */
package com.vivo.speechsdk.api;

/**
 * 语音引擎(带实例id)
 */
public interface ISpeechEngine {
    int getId();

    boolean isDestroy();
}
