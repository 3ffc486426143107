// Stand-in for the device's AI service (package com.vivo.aiservice, action
// "vivo.intent.action_AI_LLM_SERVICE"): the on-device language model that the speech SDK's local
// chat (localchat.LocalChatClient → aigc.client.ServiceClient → app.comm.CommConnection) binds to.
// The service and its model are not on this device. No model stands behind this one: a chat is
// answered from the request's text by the same rules as the loopback AI service
// (com.vivo.ai.service.LoopbackAiService), in one finished response; a cancel stops nothing,
// since every answer is complete when it is sent.
package com.vivo.aiservice.llm;

import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.ai.service.LoopbackAiService;

import org.json.JSONException;
import org.json.JSONObject;

import llm.ipc.LlmRequest;
import llm.ipc.LlmResponse;

public class LlmService extends Service {
    private static final int VERSION = 1;

    private final LlmRequest.LlmRequestStub binder = new LlmRequest.LlmRequestStub() {
        @Override
        public BaseBundle fetchBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("ver", VERSION);
            return bundle;
        }

        @Override
        public void submitInfo(LlmInfo info, LlmResponse callback) throws RemoteException {
            if (info == null || callback == null) {
                return;
            }
            LlmInfo response = answer(info);
            if (response != null) {
                callback.onResponse(response);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static LlmInfo answer(LlmInfo info) {
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(info.getContent());
            if ("cancel".equals(request.optString("type"))) {
                return null;
            }
            result.put("ver", VERSION);
            result.put("id", request.optInt("id"));
            result.put("type", request.optString("type"));
            String text = request.optString("data");
            if (text.isEmpty()) {
                result.put("code", 120003);
                result.put("msg", "empty text");
            } else {
                JSONObject chat = new JSONObject()
                        .put("request_id", String.valueOf(request.optInt("id")))
                        .put("data", new JSONObject().put("text", text));
                StringBuilder answer = new StringBuilder();
                for (String frame : LoopbackAiService.answer(chat.toString())) {
                    JSONObject data = new JSONObject(frame).optJSONObject("data");
                    String piece = data == null ? "" : data.optString("text");
                    if (!piece.isEmpty()) {
                        answer.append(answer.length() > 0 ? " " : "").append(piece);
                    }
                }
                result.put("jsonData", answer.toString());
                result.put("code", 0);
                result.put("msg", "success");
            }
            result.put("isFinish", true);
        } catch (JSONException e) {
            return null;
        }
        LlmInfo response = new LlmInfo();
        response.setType(2);
        response.setContent(result.toString());
        return response;
    }
}
