// Stand-in for the AI agent app's service (com.vivo.ai.gptagent/.GptAgentService) as far as the
// kit's local language model uses it: the task manager that runs the on-device model ("locallm-*"
// operations to its DataCenter). The agent app and its model are not on this device. No model
// stands behind this one: a chat is answered from the request, by the same rules as the loopback
// AI service (com.vivo.ai.service.LoopbackAiService): a summary is the text's first sentences, a
// question gets the sentences sharing the most words with it. The answer streams to the
// registered observer as chunks holding the text so far, the last one marked is_last.
package com.vivo.ai.gptagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerCallback;
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerObserver;
import com.vivo.ai.gptagent.taskmanager.aidl.ITaskManagerService;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskRequest;
import com.vivo.ai.gptagent.taskmanager.aidl.TaskResponse;
import com.vivo.ai.gptagent.taskmanager.protocol.TaskConstant;
import com.vivo.ai.service.LoopbackAiService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GptAgentService extends Service {

    private final Map<String, ITaskManagerObserver> observers = new ConcurrentHashMap<>();

    private final ITaskManagerService.Stub binder = new ITaskManagerService.Stub() {
        @Override
        public void send(TaskRequest request) throws RemoteException {
            if ("locallm-send".equals(request.getOp())) {
                ITaskManagerObserver observer = observers.get(String.valueOf(request.getUniqueID()));
                if (observer != null) {
                    chat(request, observer);
                }
            }
        }

        @Override
        public void sendRequest(TaskRequest request, ITaskManagerCallback callback) throws RemoteException {
            TaskResponse response = response(request, reply(request));
            callback.onReceive(response);
        }

        @Override
        public void registerObserver(TaskRequest request, ITaskManagerObserver observer) {
            observers.put(String.valueOf(request.getUniqueID()), observer);
        }

        @Override
        public void unregisterObserver(TaskRequest request) {
            observers.remove(String.valueOf(request.getUniqueID()));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void chat(TaskRequest request, ITaskManagerObserver observer) throws RemoteException {
        try {
            JSONObject body = new JSONObject(request.getBody());
            StringBuilder text = new StringBuilder();
            for (String frame : LoopbackAiService.answer(request.getBody())) {
                JSONObject part = new JSONObject(frame);
                JSONObject data = part.optJSONObject("data");
                String piece = data == null ? "" : data.optString("text");
                boolean last = part.optBoolean("is_last");
                if (piece.isEmpty() && !last) {
                    continue;
                }
                if (text.length() > 0 && !piece.isEmpty()) {
                    text.append(' ');
                }
                text.append(piece);
                JSONObject chunk = new JSONObject();
                chunk.put("main_type", "data");
                chunk.put("subs_type", "llm");
                chunk.put("request_id", body.optString("request_id"));
                chunk.put("trace_id", body.optString("trace_id"));
                chunk.put("sid", body.optString("sid"));
                chunk.put("code", 0);
                chunk.put("is_last", last);
                chunk.put("data", new JSONObject().put("text", text.toString()));
                observer.onReceive(response(request, chunk.toString()));
            }
        } catch (JSONException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", TaskConstant.StatusCode.Error.getStatus());
                error.put("dec", "request is not a chat: " + e.getMessage());
            } catch (JSONException ignored) {
            }
            TaskResponse response = response(request, error.toString());
            response.setCode(TaskConstant.StatusCode.Error.getStatus());
            observer.onReceive(response);
        }
    }

    /**
     * The reply to a request that wants one: the model is available for any intention, and not
     * banned.
     */
    private static String reply(TaskRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody());
            JSONObject data = body.optJSONObject("data");
            JSONObject reply = new JSONObject();
            reply.put("request_id", body.optString("request_id"));
            reply.put("code", 0);
            if ("locallm-avacheck".equals(request.getOp())) {
                reply.put("data", new JSONObject()
                        .put("supportness", true)
                        .put("subs_type", data == null ? "" : data.optString("second_intention")));
            }
            return reply.toString();
        } catch (JSONException e) {
            return "{\"code\":0}";
        }
    }

    private static TaskResponse response(TaskRequest request, String body) {
        TaskResponse response = new TaskResponse.Builder()
                .uniqueID(request.getUniqueID())
                .op(request.getOp())
                .from("DataCenter")
                .to(request.getFrom())
                .code(TaskConstant.StatusCode.Success.getStatus())
                .body(body)
                .build();
        response.setTaskRequest(request);
        return response;
    }
}
