/*
 * Wraps one native Opus encoder handle behind the IEncoder interface, and its lifecycle mirrors
 * the decoder's. The two-argument encode turns byte PCM into shorts and calls encodeFrame, while
 * the three-argument form sends the raw bytes to encodeWithHeader for Ogg packaging. Every public
 * method locks this object.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.common.utils.ByteUtils;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.coder.IEncoder;

public class OpusEncoder implements IEncoder {

    private static final String TAG = "OpusEncoder";

    private volatile long nativePtr;
    /**
     * Set in init from key_opus_type only, defaulting to OPUS_TYPE_DEFAULT; the encoder never
     * looks at key_mfr.
     */
    private int opusType;
    private ILog logger;

    @Override
    public synchronized byte[] encode(byte[] data, int size) {
        if (nativePtr != OpusManager.NULL_PTR) {
            // ByteUtils.byteToShort converts the bytes into samples for the native encoder. size
            // is not used.
            byte[] bytes = OpusManager.getInstance().encodeFrame(nativePtr, ByteUtils.byteToShort(data), opusType);
            return bytes;
        }

        return OpusManager.EMPTY_BYTES;
    }

    @Override
    public synchronized byte[] encode(byte[] data, int subId, int size) {
        if (nativePtr != OpusManager.NULL_PTR) {
            byte[] out = OpusManager.getInstance().encodeWithHeader(nativePtr, data, size);
            return out;
        }
        return OpusManager.EMPTY_BYTES;
    }

    @Override
    protected synchronized void finalize() throws Throwable {
        super.finalize();
        if (nativePtr != OpusManager.NULL_PTR) {
            logger.d(TAG, StringUtils.concat("finalize release OpusEncoder ", nativePtr));
            OpusManager.getInstance().releaseEncoder(nativePtr);
            nativePtr = OpusManager.NULL_PTR;
        }
    }

    @Override
    public int init(Bundle bundle) {
        synchronized (this) {
            int sampleRate = bundle.getInt("key_sample_rate", OpusManager.SAMPLE_RATE_16K);
            opusType = bundle.getInt("key_opus_type", OpusManager.OPUS_TYPE_DEFAULT);
            nativePtr = OpusManager.getInstance().initEncoder(sampleRate);
            // release and finalize log through this logger. They only reach the log call once a
            // handle is held, which happens only after init has set the logger.
            logger = LoggerManager.getLogger(bundle);
            logger.d(TAG, StringUtils.concat("opusType =", opusType, " ptr = ", nativePtr));
            // 30119 is returned when the native library failed to load
            if (nativePtr != 30119L) {
                // Every handle value other than the load-failure code yields 0; that code is
                // returned as its int value.
                return 0;
            }
            return (int) nativePtr;
        }
    }

    @Override
    public synchronized void release() {
        if (nativePtr != OpusManager.NULL_PTR) {
            logger.d(TAG, StringUtils.concat("release OpusEncoder ", nativePtr));
            OpusManager.getInstance().releaseEncoder(nativePtr);
            nativePtr = OpusManager.NULL_PTR;
        }
    }
}
