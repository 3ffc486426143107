/*
 * Decoder contract: init from params, decode buffers, optionally with a frame type, then release.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

/**
 * 解码器
 */
public interface IDecoder {
    int init(Bundle params);

    byte[] decode(byte[] data, int size);

    byte[] decode(byte[] data, int size, int frameType);

    void release();
}
