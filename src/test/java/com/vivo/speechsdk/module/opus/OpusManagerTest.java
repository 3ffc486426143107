/*
 * Checks that two Opus encoders built with different sample rates each encode at their own rate
 * rather than a shared one. encoderAt builds each encoder from a Bundle and requires init to
 * return 0. The NativeOpus shadow replaces the native Opus calls: each initOpusEncoder hands out a
 * new handle, and encode returns one byte holding the sample rate in kHz. The test multiplies that
 * byte by 1000, so 16 becomes 16000 and 48 becomes 48000.
 */
package com.vivo.speechsdk.module.opus;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Opus encoders of different sample rates side by side. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vivo.speechsdk.module.opus", shadows = OpusManagerTest.NativeOpus.class)
public class OpusManagerTest {

    @Test
    public void eachEncoderEncodesAtItsOwnSampleRate() {
        // Both encoders exist at once. A rate held in shared state would make the first encoder
        // report 48000 here.
        OpusEncoder first = encoderAt(16000);
        OpusEncoder second = encoderAt(48000);
        // 640 bytes and 1920 bytes both make 20 ms of 16-bit audio: 320 samples at 16 kHz, and 960
        // samples at 48 kHz.
        assertEquals(16000, first.encode(new byte[640], 640)[0] * 1000);
        assertEquals(48000, second.encode(new byte[1920], 1920)[0] * 1000);
    }

    private static OpusEncoder encoderAt(int sampleRate) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_sample_rate", sampleRate);
        OpusEncoder encoder = new OpusEncoder();
        assertEquals(0, encoder.init(bundle));
        return encoder;
    }

    /** The native codec (not here): a handle per encoder, and a frame that tells the rate it was encoded at, in kHz. */
    @Implements(Opus.class)
    public static class NativeOpus {
        /**
         * The counter is static, so handles count up across encoders: the first gets 1 and the
         * second gets 2.
         */
        private static long handles;

        @Implementation
        protected static boolean a() {
            return true;
        }

        @Implementation
        protected static long initOpusEncoder(int sampleRate) {
            return ++handles;
        }

        @Implementation
        protected static byte[] encode(long nativePtr, short[] data, int sampleRate, int frameType) {
            // Only rates below 128 kHz survive the byte cast unchanged; 48000 gives 48.
            return new byte[]{(byte) (sampleRate / 1000)};
        }
    }
}
