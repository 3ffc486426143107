/*
 * Encoder contract: init from params, encode buffers, optionally with a sub id, then release.
 */
package com.vivo.speechsdk.module.api.coder;

import android.os.Bundle;

/**
 * 编码器
 */
public interface IEncoder {
    int init(Bundle params);

    byte[] encode(byte[] data, int size);

    byte[] encode(byte[] data, int size, int subId);

    void release();
}
