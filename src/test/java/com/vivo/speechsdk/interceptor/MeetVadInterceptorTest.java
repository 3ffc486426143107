/*
 * Builds an InterceptorChain holding only a MeetVadInterceptor over a fake IVadService that
 * records which of its methods are called. It fires the session's event 0 and then one 640-byte
 * data chunk with event 4. It expects exactly one start followed by one check, so the service is
 * started by the event and not by the first audio.
 */
package com.vivo.speechsdk.interceptor;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.base.chain.InterceptorChain;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The meeting VAD stage starts its service with the session, before the recorder's audio. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeetVadInterceptorTest {

    @Test
    public void serviceStartsWithTheSessionBeforeAudio() {
        // Only start and check are recorded, so event, stop and destroy calls do not affect the
        // assertion.
        List<String> calls = new ArrayList<>();
        IVadService vad = new IVadService() {
            @Override
            public int start(Bundle params, VadListener listener) {
                calls.add("start");
                // start reports 0 to the interceptor.
                return 0;
            }

            @Override
            public void check(byte[] data) {
                calls.add("check");
            }

            @Override
            public void event(int type) {
            }

            @Override
            public void stop() {
            }

            @Override
            public void destroy() {
            }
        };
        // The chain's handler is on the main looper, which the test runs on.
        InterceptorChain<Object> chain = new InterceptorChain<>(new Handler(Looper.getMainLooper()), new Bundle(), 1);
        chain.addInterceptor(new MeetVadInterceptor(vad, null));
        // the session's start, then the recorder's first chunk (the engine not yet started)
        chain.fireEvent(0);
        chain.fireData(4, new byte[640], 0, 640);
        // ArrayList.toString gives "[start, check]"; a missing start, a repeated one, or check
        // before start all change the string.
        assertEquals("[start, check]", calls.toString());
    }
}
