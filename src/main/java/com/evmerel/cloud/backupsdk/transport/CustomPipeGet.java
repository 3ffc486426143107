/*
 * Reads one custom-protocol packet of up to 5120 bytes (80 × 64) from a stream and records its
 * leading opt code, so callers can test it with the is*() checks inherited from PipeGet.
 */
package com.evmerel.cloud.backupsdk.transport;

import com.evmerel.cloud.backupsdk.ErrorInfo;

import java.io.InputStream;
import java.nio.Buffer;

/**
 * 用于处理自定义协议包读回调
 */
public class CustomPipeGet extends PipeGet {
    private static final String TAG = "CustomPipeGet";
    private static final int CUSTOM_SIZE = 80 * 64;

    public CustomPipeGet() {
        super(CUSTOM_SIZE);
    }

    @Override
    public ErrorInfo read(InputStream inputStream) {
        ErrorInfo errInfo = super.read(inputStream);
        if (!errInfo.isSuccess()) {
            return errInfo;
        }

        ((Buffer) mByteBuffer).position(0);
        // The opt code is the first two bytes, read as a little-endian char after rewinding to 0.
        mOpt = mByteBuffer.getChar();
        return errInfo;
    }
}
