package com.vivo.speechsdk.tts.api;

/**
 * 合成回调(与 ISynthesizeProListener 相同)
 */
public interface ISynthesizeListener extends ISynthesizeProListener {
}
