/*
 * Holds the process-wide connection used to send asynchronous requests and passes service events
 * to registered listeners. sendAsyncRequest converts an ApiRequest and sends it over a
 * CommConnection built from the SDK context, either at construction or on the first send.
 * notifyResult and notifyDisconnect call every listener, such as AsyncRequestHandler, which queues
 * the events for its own thread.
 */
package aigc.client;

import com.vivo.daltetra.aigc.local.internal.ApiRequest;
import com.vivo.daltetra.aigc.local.internal.ResponseResult;
import com.vivo.aiservice.llm.LlmInfo;

import daltetra.core.SdkConfig;
import daltetra.llm.LlmCovert;
import app.comm.CommConnection;
import daltetra.util.DalteTraLog;

import java.util.ArrayList;

public class ServiceClient {

    private CommConnection commConnection;

    /**
     * IPC链接监听器列表.
     */
    private final ArrayList<ConnectionListener> listeners = new ArrayList<>(2);

    /**
     * 锁，保护链接建立创建.
     */
    private final Object lock = new Object();

    public static ServiceClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The connection is built only if the SDK context exists when the singleton is created.
     * Otherwise it stays null, and sendAsyncRequest tries again.
     */
    private ServiceClient() {
        if (SdkConfig.getInstance().getContext() != null) {
            commConnection = new CommConnection(SdkConfig.getInstance().getContext());
        }
    }

    /**
     * Returns null when the request is null, when no context allows a connection, or when the
     * conversion yields null. RequestTask turns a null return into an error result.
     */
    public ResponseResult sendAsyncRequest(ApiRequest request) {
        if (request == null) {
            return null;
        }

        if (commConnection == null) {
            // The lock makes concurrent first sends build only one connection. The context check
            // is inside it, so a send without a context leaves the field null.
            synchronized (lock) {
                if (SdkConfig.getInstance().getContext() != null) {
                    if (commConnection == null) {
                        commConnection = new CommConnection(SdkConfig.getInstance().getContext());
                    }
                }
            }
        }
        ResponseResult result = null;
        if (commConnection != null) {
            LlmInfo info = LlmCovert.covertRequest(request);
            if (info != null) {
                DalteTraLog.errorTagged("ServiceClient", "asyncRequest simple= " + request.toSummaryString());
                // Returns whatever requestAsync gives for this reqId.
                result = commConnection.requestAsync(request.getReqId(), info);
            }
        } else {
            DalteTraLog.errorTagged("ServiceClient", "asyncRequest mCommConnection  null");
        }
        return result;
    }

    /**
     * 通知服务断连.
     */
    public void notifyDisconnect() {
        // Listeners are called on a copy of the list, so a listener that adds another listener
        // from its callback cannot change the list during the loop.
        synchronized (listeners) {
            for (ConnectionListener listener : new ArrayList<>(listeners)) {
                listener.onServiceDisconnect();
            }
        }
    }

    public interface ConnectionListener {

        /**
         * 监听服务断连.
         */
        void onServiceDisconnect();

        /**
         * 监听异步请求结果回调.
         *
         * @param result
         */
        void onResult(ResponseResult result);
    }

    /**
     * 通知结果.
     */
    public void notifyResult(ResponseResult result) {
        if (result == null) {
            return;
        }
        // The listeners lock is held while the callbacks run, so addListener from another thread
        // waits until every listener has been called.
        synchronized (listeners) {
            for (ConnectionListener listener : new ArrayList<>(listeners)) {
                listener.onResult(result);
            }
        }

    }

    /**
     * 添加监听者.
     *
     * @param listener
     */
    public void addListener(ConnectionListener listener) {
        // Null listeners are ignored, but a listener added twice is kept twice and is called twice
        // per event.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public void release() {
        if (commConnection != null) {
            // Unbinds the service but leaves the field set, so later sends reuse the same
            // connection object.
            commConnection.unbindService();
        }
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call through class initialization, so all callers share
         * one client.
         */
        private static final ServiceClient INSTANCE = new ServiceClient();
    }
}
