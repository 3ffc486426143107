/*
 * Singleton that fronts the native Opus library. It creates and destroys encoder and decoder
 * handles, records each handle's sample rate in two static maps, and routes coding calls through
 * two bridge objects that add the stored rate and a frame or Opus type. Creating and releasing
 * handles lock the manager. Encoding locks the encode bridge and decoding locks the decode bridge,
 * so one encode can run alongside one decode but never alongside a second encode. The header
 * methods put an Ogg header in front of the wrapped packet when the sub id asks for one.
 */
package com.vivo.speechsdk.module.opus;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class OpusManager {

    private static final String TAG = "OpusManager";

    /**
     * Value for "no handle"; the frame methods return null when given it.
     */
    public static final long NULL_PTR = 0;

    public static final int SAMPLE_RATE_16K = 16000;
    public static final int SAMPLE_RATE_24K = 24000;
    public static final int SAMPLE_RATE_32K = 32000;
    public static final int SAMPLE_RATE_48K = 48000;
    /**
     * Frame types passed unchanged to the native encode, decode and ogg calls.
     */
    public static final int FRAME_TYPE_NORMAL = 1;
    public static final int FRAME_TYPE_FEC = 2;
    public static final int FRAME_TYPE_PLC = 5;
    public static final int FRAME_TYPE_DTX = 6;

    /**
     * Opus type selectors. The encode bridge's ogg wrapper always passes DEFAULT and the decode
     * bridge's always passes ALT.
     */
    public static final int OPUS_TYPE_DEFAULT = 1;
    public static final int OPUS_TYPE_ALT = 2;

    /**
     * Each handle's rate, kept by the initEncoder or initDecoder that made it, so instances with
     * different rates don't affect each other; a handle not found here counts as 16000.
     */
    private static final Map<Long, Integer> sEncodeSampleRates = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> sDecodeSampleRates = new ConcurrentHashMap<>();


    /**
     * Each bridge also serves as the lock for its direction.
     */
    private final OpusEncodeBridge encodeBridge;
    private final OpusDecodeBridge decodeBridge;

    /**
     * Shared zero-length result that the coders return when they hold no handle.
     */
    public final static byte[] EMPTY_BYTES = new byte[0];

    private OpusManager() {
        encodeBridge = new OpusEncodeBridge();
        decodeBridge = new OpusDecodeBridge();
    }

    /**
     * This creates native handles but discards the returned pointers, so it has no lasting effect
     * on the rates of other handles.
     */
    public synchronized void setSampleRates(int enc, int dec) {
        initEncoder(enc);
        initDecoder(dec);
    }

    public void initDefault() {
        // Creates one encoder handle and one decoder handle at 16000 Hz through setSampleRates.
        setSampleRates(SAMPLE_RATE_16K, SAMPLE_RATE_16K);
    }

    public static OpusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public long initEncoder(int sampleRate) {
        synchronized (this) {
            // If the library check fails, 30119 is returned in place of a handle and nothing is
            // stored in the rate map.
            if (!Opus.a()) {
                LogUtil.w(TAG, "libvopus_v5.so load failed");
                return 30119L;
            }
            long nativePtr = Opus.initOpusEncoder(sampleRate);
            // Stores the rate under the new handle, so every later call on that handle looks it up
            // here.
            sEncodeSampleRates.put(nativePtr, sampleRate);
            return nativePtr;
        }
    }

    public long initDecoder(int sampleRate) {
        synchronized (this) {
            if (!Opus.a()) {
                LogUtil.w(TAG, "libvopus_v5.so load failed");
                return 30119L;
            }
            long nativePtr = Opus.initOpusDecoder(sampleRate);
            sDecodeSampleRates.put(nativePtr, sampleRate);
            return nativePtr;
        }
    }

    public synchronized void releaseEncoder(long nativePtr) {
        // The rate entry is removed after the native destroy, so a later lookup of the same value
        // falls back to 16000.
        Opus.destroyEncoder(nativePtr);
        sEncodeSampleRates.remove(nativePtr);
    }

    public byte[] encodeFrame(long nativePtr, short[] frame, int type) {
        synchronized (encodeBridge) {
            if (frame == null || nativePtr == NULL_PTR) {
                return null;
            }
            // The rate comes from the map; a handle with no entry is treated as 16000.
            return encodeBridge.encodeFrame(nativePtr, frame, sEncodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), type);
        }
    }

    /**
     * Same as the three-argument form with FRAME_TYPE_NORMAL.
     */
    public byte[] encodeFrame(long nativePtr, short[] frame) {
        synchronized (encodeBridge) {
            if (frame == null || nativePtr == NULL_PTR) {
                return null;
            }
            return encodeBridge.encodeFrame(nativePtr, frame, sEncodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), FRAME_TYPE_NORMAL);
        }
    }

    public byte[] decodeFrame(long nativePtr, byte[] bytes, int type) {
        synchronized (decodeBridge) {
            if (bytes == null || nativePtr == NULL_PTR) {
                return null;
            }
            return decodeBridge.decodeFrame(nativePtr, bytes, sDecodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), type);
        }
    }

    public byte[] decodeFrame(long nativePtr, byte[] bytes) {
        synchronized (decodeBridge) {
            if (bytes == null || nativePtr == NULL_PTR) {
                return null;
            }
            return decodeBridge.decodeFrame(nativePtr, bytes, sDecodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), FRAME_TYPE_NORMAL);
        }
    }

    public synchronized void releaseDecoder(long nativePtr) {
        Opus.destroyDecoder(nativePtr);
        sDecodeSampleRates.remove(nativePtr);
    }

    /**
     * Returns null for null data. Otherwise it returns the wrapped packet, preceded by an Ogg
     * header when subId is 0. Unlike the frame methods, it does not check for NULL_PTR.
     */
    public byte[] encodeWithHeader(long nativePtr, byte[] data, int subId) {

        synchronized (encodeBridge) {
            if (data == null) {
                return null;
            }
            byte[] headData = null;
            if (subId == 0) {
                headData = encodeBridge.createHeader(sEncodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K));
            }
            byte[] bytes = encodeBridge.wrapOgg(nativePtr, data, sEncodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), subId);
            byte[] out;
            if (headData != null) {
                // Example: with a 40-byte header and a 100-byte packet, out holds 140 bytes, with
                // the header at offset 0 and the packet from offset 40.
                out = new byte[headData.length + bytes.length];
                System.arraycopy(headData, 0, out, 0, headData.length);
            } else {
                out = new byte[bytes.length];
            }
            // The packet goes to offset 0 when there is no header, and directly after the header
            // otherwise.
            System.arraycopy(bytes, 0, out, headData == null ? 0 : headData.length, bytes.length);
            return out;
        }
    }

    public byte[] decodeWithHeader(long nativePtr, byte[] data, int subId) {
        synchronized (decodeBridge) {
            byte[] headData = null;
            // A header is added for subId 0 or 3. data is not checked for null in this method.
            if (subId == 0 || subId == 3) {
                headData = decodeBridge.createHeader(sDecodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K));
            }
            byte[] bytes = decodeBridge.wrapOgg(nativePtr, data, sDecodeSampleRates.getOrDefault(nativePtr, SAMPLE_RATE_16K), subId);
            byte[] out;
            if (headData != null) {
                out = new byte[headData.length + bytes.length];
                System.arraycopy(headData, 0, out, 0, headData.length);
            } else {
                out = new byte[bytes.length];
            }
            System.arraycopy(bytes, 0, out, headData == null ? 0 : headData.length, bytes.length);
            return out;
        }
    }

    /**
     * The JVM loads this holder the first time getInstance reads INSTANCE, so the manager is built
     * lazily and only once, with no locking in getInstance.
     */
    private static class InstanceHolder {
        private static final OpusManager INSTANCE = new OpusManager();
    }

    /**
     * Direct pass-through to the native calls; the manager holds this object's lock around each
     * use.
     */
    private static class OpusEncodeBridge {
        public byte[] encodeFrame(long nativePtr, short[] data, int sampleRate, int frameType) {
            return Opus.encode(nativePtr, data, sampleRate, frameType);
        }

        public byte[] createHeader(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

        public byte[] wrapOgg(long nativePtr, byte[] data, int sampleRate, int frameType) {
            // The encode-side ogg call always passes OPUS_TYPE_DEFAULT, whatever opusType the
            // encoder instance holds.
            return Opus.ogg(nativePtr, data, sampleRate, frameType, OpusManager.OPUS_TYPE_DEFAULT);
        }
    }

    private static class OpusDecodeBridge {
        public byte[] decodeFrame(long nativePtr, byte[] data, int sampleRate, int frameType) {
            return Opus.decode(nativePtr, data, sampleRate, frameType);
        }

        public byte[] createHeader(int sampleRate) {
            return Opus.oggHead(sampleRate);
        }

        public byte[] wrapOgg(long nativePtr, byte[] data, int sampleRate, int frameType) {
            // The decode-side ogg call always passes OPUS_TYPE_ALT.
            return Opus.ogg(nativePtr, data, sampleRate, frameType, OpusManager.OPUS_TYPE_ALT);
        }
    }
}
