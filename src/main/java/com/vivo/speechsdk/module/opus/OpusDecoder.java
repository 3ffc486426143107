/*
 * Wraps one native Opus decoder handle behind the IDecoder interface. init creates the handle
 * through the OpusManager singleton and picks an Opus type, and each decode call passes that
 * handle to the manager. release or finalize destroys the handle and puts NULL_PTR back in the
 * field. Every public method locks this object, so decoding cannot overlap a release on the same
 * instance. Before init, or after release, both decode methods return the shared empty array
 * without calling native code.
 */
package com.vivo.speechsdk.module.opus;

import android.os.Bundle;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.common.utils.StringUtils;
import com.vivo.speechsdk.module.api.coder.IDecoder;

public class OpusDecoder implements IDecoder {

    private static final String TAG = "OpusDecoder";

    /**
     * Handle returned by initDecoder; NULL_PTR means none is held. Volatile, although every read
     * and write here also happens under this object's lock.
     */
    private volatile long nativePtr;

    /**
     * Frame type that the two-argument decode hands to decodeFrame; init sets it.
     */
    private int opusType = OpusManager.OPUS_TYPE_DEFAULT;

    private ILog logger;

    @Override
    public synchronized byte[] decode(byte[] data, int size) {
        if (nativePtr != OpusManager.NULL_PTR) {
            return OpusManager.getInstance().decodeFrame(nativePtr, data, opusType);
        }

        return OpusManager.EMPTY_BYTES;
    }

    @Override
    public synchronized byte[] decode(byte[] data, int seqId, int size) {

        if (nativePtr != OpusManager.NULL_PTR) {

            // PLC frames are decoded directly, everything else goes through the ogg path
            if (size == OpusManager.FRAME_TYPE_PLC) {
                return OpusManager.getInstance().decodeFrame(nativePtr, data, OpusManager.FRAME_TYPE_PLC);
            }
            // decodeWithHeader puts an Ogg header in front of the packet when size is 0 or 3, and
            // returns the packet alone for any other value.
            return OpusManager.getInstance().decodeWithHeader(nativePtr, data, size);
        }

        return OpusManager.EMPTY_BYTES;
    }

    @Override
    protected synchronized void finalize() throws Throwable {
        super.finalize();
        // finalize and release both reset the pointer, so whichever runs first destroys the
        // handle, and the other then finds NULL_PTR and does nothing.
        if (nativePtr != OpusManager.NULL_PTR) {
            logger.d(TAG, StringUtils.concat("finalize release OpusDecoder ", nativePtr));
            OpusManager.getInstance().releaseDecoder(nativePtr);
            nativePtr = OpusManager.NULL_PTR;
        }
    }

    @Override
    public int init(Bundle bundle) {
        synchronized (this) {
            logger = LoggerManager.getLogger(bundle);
            // Without key_sample_rate the decoder runs at 16000 Hz.
            int sampleRate = bundle.getInt("key_sample_rate", OpusManager.SAMPLE_RATE_16K);

            // An explicit key_opus_type takes precedence. Otherwise key_mfr decides: "i" gives
            // OPUS_TYPE_ALT, and any other value, or no key, gives the default.
            if (bundle.containsKey("key_opus_type")) {
                opusType = bundle.getInt("key_opus_type");
            } else {
                String mfr = bundle.getString("key_mfr", "v");
                if ("i".equals(mfr)) {
                    opusType = OpusManager.OPUS_TYPE_ALT;
                } else {
                    opusType = OpusManager.OPUS_TYPE_DEFAULT;
                }
            }

            // The manager keeps this rate for this decoder's handle alone.
            nativePtr = OpusManager.getInstance().initDecoder(sampleRate);
            logger.d(TAG, StringUtils.concat("opusType =", opusType, " ptr = ", nativePtr));
            // 30119 is returned when the native library failed to load
            if (nativePtr != 30119L) {
                // Every handle value other than the load-failure code yields 0; that code is
                // returned to the caller as its int value.
                return 0;
            }
            return (int) nativePtr;
        }
    }

    @Override
    public synchronized void release() {
        if (nativePtr != OpusManager.NULL_PTR) {
            logger.d(TAG, StringUtils.concat("release OpusDecoder ", nativePtr));
            OpusManager.getInstance().releaseDecoder(nativePtr);
            nativePtr = OpusManager.NULL_PTR;
        }
    }
}
