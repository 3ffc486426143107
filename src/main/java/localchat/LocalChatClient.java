package localchat;

import aigc.client.AsyncRequestManager;
import app.aiclient.ResultCallback;
import app.aiclient.ServiceClient;
import app.aigc.CommAsyncRequest;
import com.vivo.daltetra.aigc.local.internal.ResponseResult;
import daltetra.util.DalteTraLog;
import idgen.RandomIdGenerator;

/**
 * 一次端侧大模型对话: 文本经 SDK 的异步请求通道(AsyncRequestManager → ServiceClient → AI 服务)发送,
 * 结果交给 ResultCallback
 */
public class LocalChatClient extends ServiceClient {
    private static final String TAG = "LocalChatClient";

    /**
     * The api the async request handler sends to the AI service.
     */
    private static final int API_LLM = 16002;

    private static final String TYPE_CHAT = "chat";

    private static final String TYPE_CANCEL = "cancel";

    private static final int STATE_RUNNING = 1;

    LocalChatClient(ResultCallback cb) {
        super(cb);
    }

    /**
     * Sends the text with its extras (JSON); the answer, or an error such as the service not
     * being reachable, comes back through the callback on the main thread.
     */
    public void send(String text, String extras, long timeout) {
        CommAsyncRequest request = build(RandomIdGenerator.nextId(), TYPE_CHAT, text, timeout);
        request.getRequest().setExtras(extras);
        setCurrentState(request);
        setState(STATE_RUNNING);
        DalteTraLog.infoTagged(TAG, "send reqId=" + request.getRequestId());
        AsyncRequestManager.getInstance().dispatch(request);
    }

    /**
     * Asks the service to stop the running request; its later results are dropped.
     */
    public void cancel() {
        CommAsyncRequest current = currentState;
        if (current == null) {
            return;
        }
        DalteTraLog.infoTagged(TAG, "cancel reqId=" + current.getRequestId());
        reset();
        AsyncRequestManager.getInstance().dispatch(build(current.getRequestId(), TYPE_CANCEL, null, 0));
    }

    private CommAsyncRequest build(int requestId, String type, String text, long timeout) {
        return (CommAsyncRequest) new CommAsyncRequest.Builder()
                .setRequestId(requestId)
                .setApi(API_LLM)
                .setType(type)
                .setData(text)
                .setTimeout(timeout)
                .setApiCallback(resultListener)
                .build();
    }

    @Override
    public void handleResult(ResponseResult result) {
        CommAsyncRequest current = currentState;
        if (result == null || current == null || result.getRespId() != current.getRequestId()) {
            DalteTraLog.warnTagged(TAG, "handleResult for no running request " + result);
            return;
        }
        ResultCallback cb = callback;
        if (result.getCode() != 0) {
            reset();
            if (cb != null) {
                cb.onError(result.getCode(), result.getMsg(), result);
            }
            return;
        }
        if (result.isFinished()) {
            reset();
        }
        if (cb != null) {
            cb.onResult(result);
            if (result.isFinished()) {
                cb.onEnd(result);
            }
        }
    }
}
