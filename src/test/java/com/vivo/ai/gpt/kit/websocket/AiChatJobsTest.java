/*
 * Runs the kit's cloud chat client against a loopback AI service started for each test, reaching
 * it through the "sys.copilot_ws_host" system property. setUp registers a listener that parses
 * every chat result into frames and releases the end latch on onEnd. Each test builds an intention
 * or recommend request over the same recording text, sends it with request id "r1", waits for the
 * end, and checks the streamed frames. tearDown unregisters the listener and stops the service.
 */
package com.vivo.ai.gpt.kit.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.core.IChatListener;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;
import com.vivo.ai.service.LoopbackAiService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AI jobs over the kit's cloud chat client, against the loopback AI service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiChatJobsTest {
    /**
     * Four sentences; the summary test expects the first three, and the question test expects the
     * third.
     */
    private static final String RECORDING = "We met on Monday about the garden. The budget for the garden was approved. "
            + "Ana will buy the seeds on Friday. The next meeting is in May.";

    private LoopbackAiService service;
    private WebSocketToCloudImpl ws;
    private final List<JSONObject> frames = new ArrayList<>();
    /**
     * Released once by onEnd, so each test can wait for exactly one finished conversation.
     */
    private final CountDownLatch end = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        service = LoopbackAiService.start();
        // The property is set before the client is created or any request is sent, so traffic goes
        // to the loopback service.
        ShadowSystemProperties.override("sys.copilot_ws_host", service.host());
        KitContext.INSTANCE.setApp(RuntimeEnvironment.getApplication());
        ws = new WebSocketToCloudImpl();
        ws.registerListener(new IChatListener() {
            @Override
            public void onChatResult(String resultJson) {
                try {
                    frames.add(new JSONObject(resultJson));
                } catch (Exception e) {
                    // A result that is not valid JSON is rethrown as an assertion error instead of
                    // being silently dropped from frames.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onEnd() {
                end.countDown();
            }
        });
    }

    @After
    public void tearDown() {
        ws.unregisterListener();
        service.stop();
    }

    /**
     * Every request gets request id "r1". A BaseRecommendRequest goes to sendRecommend; any other
     * object is cast to BaseIntentionRequest, so passing a different type fails with
     * ClassCastException.
     */
    private void send(Object request) {
        BaseGptParams params = new BaseRequestParams();
        params.setRequestId("r1");
        if (request instanceof BaseRecommendRequest) {
            ws.sendRecommend((BaseRecommendRequest) request, params);
        } else {
            ws.sendIntention((BaseIntentionRequest) request, params);
        }
    }

    /**
     * Waits up to 10 s for onEnd, then concatenates each frame's data.text. optString yields an
     * empty string when text is absent, so frames without text add nothing.
     */
    private String streamedText() throws Exception {
        assertTrue(end.await(10, TimeUnit.SECONDS));
        StringBuilder text = new StringBuilder();
        for (JSONObject frame : frames) {
            text.append(frame.getJSONObject("data").optString("text"));
        }
        return text.toString();
    }

    @Test
    public void summaryOfARecordingStreamsItsFirstSentences() throws Exception {
        BaseIntentionRequest request = new BaseIntentionRequest();
        request.setFirstIntention("final_chat");
        request.setSecondIntention("recorder_summary");
        request.setText(RECORDING);
        send(request);

        // The pieces arrive one sentence each without the space that separated them in RECORDING,
        // so the joined text has none between sentences.
        assertEquals("We met on Monday about the garden.The budget for the garden was approved."
                + "Ana will buy the seeds on Friday.", streamedText());
        // More than two frames shows that the summary was streamed in pieces rather than sent as a
        // single frame.
        assertTrue(frames.size() > 2);
        assertEquals("r1", frames.get(0).getString("request_id"));
    }

    @Test
    public void questionAboutARecordingIsAnsweredFromItsText() throws Exception {
        BaseRecommendRequest request = new BaseRecommendRequest();
        request.setFirstIntention("final_chat");
        request.setSecondIntention("Who will buy the seeds?");
        request.setText(RECORDING);
        send(request);

        // Only the single sentence of RECORDING that answers the question comes back.
        assertEquals("Ana will buy the seeds on Friday.", streamedText());
    }

    @Test
    public void recommendationsAskAboutTheRecordingsTopic() throws Exception {
        BaseRecommendRequest request = new BaseRecommendRequest();
        request.setFirstIntention("rec_system");
        request.setText(RECORDING);
        send(request);

        // This waits on the latch directly because a recommendation frame carries no data.text to
        // join.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        JSONObject frame = frames.get(0);
        assertEquals("recommend", frame.getString("subs_type"));
        assertEquals("What does the recording say about garden?", frame.getJSONObject("data")
                .getJSONArray("recommendations").getJSONObject(0).getString("content"));
    }
}
