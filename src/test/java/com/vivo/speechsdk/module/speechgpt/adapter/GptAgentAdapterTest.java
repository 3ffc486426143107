/*
 * Checks that a recognition result from the agent app's ASR service reaches a callback registered
 * on the GptAgentAdapter singleton under type "asr". The test runs init, then addCallback, then
 * start, and only after that fires the service's static callback.
 */
package com.vivo.speechsdk.module.speechgpt.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.vivo.ai.gptagent.media.speech.GPTAsrServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The agent app's recognition results reach the speech service registered for them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GptAgentAdapterTest {

    @Test
    public void asrResultReachesTheAsrCallback() {
        List<String> got = new ArrayList<>();
        GptAgentAdapter adapter = GptAgentAdapter.getInstance();
        // init must succeed on an empty Bundle before callbacks are added.
        assertTrue(adapter.init(new Bundle()));
        // as AsrGptServiceImpl.doInit registers its callback
        adapter.addCallback(3, "asr", new ICallback() {
            @Override
            public void onError(String traceId, String code, int level, String message) {
            }

            @Override
            public void onResult(String traceId, String type, String content) {
                got.add(type + " " + content);
            }

            @Override
            public void onEnd() {
            }
        });
        // start is called with empty strings and an empty Bundle; the test needs only that the
        // adapter starts, not what these arguments carry.
        adapter.start("", "", new Bundle());
        // This drives the agent service's static callback directly, as the agent app would deliver
        // a result.
        GPTAsrServiceImpl.callback.onResult("asr", "{\"type\":\"asr\"}");
        // Each delivery is recorded as type, a space, then content, so exactly one delivery prints
        // as this single-element list.
        assertEquals("[asr {\"type\":\"asr\"}]", got.toString());
    }
}
