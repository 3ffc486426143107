/*
 * Inits a SpeechGptEngine without the speech SDK and expects code 20002 through the listener. The
 * test then keeps the engine's private work thread busy with a 300 ms task, calls destroy and at
 * once calls init again, and expects that second init to be answered too. The listener pushes each
 * answer onto errors, and nextAnswer takes them off while idling the main looper.
 */
package com.vivo.speechsdk.gpt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.speechsdk.api.InitListener;
import com.vivo.speechsdk.api.SpeechError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The GPT engine's init, destroy and init again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeechGptEngineTest {
    /**
     * The queue is shared between listener callbacks and the test, so it must be thread-safe;
     * LinkedBlockingQueue is.
     */
    private final BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();

    @Test
    public void initRightAfterDestroyIsAnswered() throws Exception {
        SpeechGptEngine engine = SpeechGptEngine.createEngine();
        InitListener listener = new InitListener() {
            @Override
            public void onError(SpeechError error) {
                errors.add(error.getCode());
            }

            @Override
            public void onSuccess() {
                // Success enqueues 0, so an unexpected success fails the 20002 check with the
                // value 0.
                errors.add(0);
            }
        };
        // Without the speech SDK, init answers 20002.
        engine.init(new Bundle(), listener);
        assertEquals(20002, nextAnswer());

        // The work thread is still busy, so still alive, when destroy is followed by init.
        Field field = SpeechGptEngine.class.getDeclaredField("workHandler");
        field.setAccessible(true);
        // The latch is released from inside the posted task, so once await returns the work thread
        // is known to be running the 300 ms sleep when destroy is called.
        CountDownLatch busy = new CountDownLatch(1);
        ((Handler) field.get(engine)).post(() -> {
            busy.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
        });
        // The boolean returned by await is not checked, so after 5 seconds the test goes on even
        // if the task never started.
        busy.await(5, TimeUnit.SECONDS);
        engine.destroy();
        engine.init(new Bundle(), listener);
        assertEquals(20002, nextAnswer());
    }

    private int nextAnswer() throws InterruptedException {
        Integer code = null;
        // The loop tries up to 50 times, idling the main looper and then waiting up to 100 ms on
        // the queue, about 5 seconds in all. This lets callbacks posted to the main thread run.
        for (int i = 0; i < 50 && code == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            code = errors.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no init callback", code);
        return code;
    }
}
