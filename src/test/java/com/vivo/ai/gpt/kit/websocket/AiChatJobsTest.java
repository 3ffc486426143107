package com.vivo.ai.gpt.kit.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.ai.gpt.kit.core.KitContext;
import com.vivo.ai.gpt.kit.core.flow.ChatFlowSplice;
import com.vivo.ai.gpt.kit.core.utils.GsonUtils;
import com.vivo.ai.gpt.kit.websocket.bean.BaseRequestParams;
import com.vivo.ai.gpt.kit.websocket.bean.base.BaseGptParams;
import com.vivo.ai.gpt.kit.websocket.bean.intention.BaseIntentionRequest;
import com.vivo.ai.gpt.kit.websocket.bean.recommend.BaseRecommendRequest;
import com.vivo.ai.service.LoopbackAiService;

import kotlin.Unit;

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
 * The AI jobs over the kit's chat socket and its stream splice, as the cloud chat client joins
 * them, against the loopback AI service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AiChatJobsTest {
    private static final String RECORDING = "We met on Monday about the garden. The budget for the garden was approved. "
            + "Ana will buy the seeds on Friday. The next meeting is in May.";

    private LoopbackAiService service;
    private WebSocketHandler socket;
    private final List<JSONObject> frames = new ArrayList<>();
    private final CountDownLatch end = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        service = LoopbackAiService.start();
        ShadowSystemProperties.override("sys.copilot_ws_host", service.host());
        KitContext.INSTANCE.setApp(RuntimeEnvironment.getApplication());
        ChatFlowSplice splice = new ChatFlowSplice((result, isLast) -> {
            try {
                JSONObject frame = new JSONObject(result);
                frames.add(frame);
                if (frame.optBoolean(ChatFlowSplice.Companion.getMULTI_TASK_END())) {
                    end.countDown();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return Unit.INSTANCE;
        });
        socket = OkWebSocket.Companion.create();
        socket.setWebSocketListener(null, message -> {
            splice.processInput(message);
            return Unit.INSTANCE;
        }, null);
    }

    @After
    public void tearDown() {
        socket.disconnect();
        service.stop();
    }

    private void send(Object request) {
        BaseGptParams params = new BaseRequestParams();
        params.setMainType("cmd");
        params.setSubsType("intention");
        params.setRequestId("r1");
        params.setData(request);
        socket.sendMessage(GsonUtils.toJson(params));
    }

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

        assertEquals("We met on Monday about the garden.The budget for the garden was approved."
                + "Ana will buy the seeds on Friday.", streamedText());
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

        assertEquals("Ana will buy the seeds on Friday.", streamedText());
    }

    @Test
    public void recommendationsAskAboutTheRecordingsTopic() throws Exception {
        BaseRecommendRequest request = new BaseRecommendRequest();
        request.setFirstIntention("rec_system");
        request.setText(RECORDING);
        send(request);

        assertTrue(end.await(10, TimeUnit.SECONDS));
        JSONObject frame = frames.get(0);
        assertEquals("recommend", frame.getString("subs_type"));
        assertEquals("What does the recording say about garden?", frame.getJSONObject("data")
                .getJSONArray("recommendations").getJSONObject(0).getString("content"));
    }
}
