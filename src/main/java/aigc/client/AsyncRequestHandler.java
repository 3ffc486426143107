/*
 * Runs asynchronous service requests on a lazily started background looper thread and hands their
 * results to each request's callback on the main thread. A submitted request becomes a message. On
 * the looper thread it is started, its ApiRequest is sent from a pool thread through the shared
 * ServiceClient, and it is stored in pendingRequests by request id with a delayed timeout message.
 * Results arrive as MSG_END, either from the pool task or from onResult, while timeouts and
 * disconnects build their own results. After a main-thread callback runs, MSG_RELEASE removes the
 * entry on the looper thread.
 */
package aigc.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import daltetra.util.DalteTraLog;
import app.aigc.CommAsyncRequest;
import com.vivo.speechsdk.common.thread.ThreadPool2;

import com.vivo.daltetra.aigc.local.internal.ApiRequest;
import com.vivo.daltetra.aigc.local.internal.ResponseResult;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class AsyncRequestHandler implements Handler.Callback, ServiceClient.ConnectionListener {

    /**
     * 请求中消息类型，启动请求
     */
    private static final int MSG_START = 0X001;

    /**
     * 请求超时消息类型，超时请求
     */
    private static final int MSG_TIMEOUT = 0X002;

    /**
     * 请求结果消息类型
     */
    private static final int MSG_END = 0X003;

    /**
     * 释放请求，超时或者结束时释放持有的请求资源
     */
    private static final int MSG_RELEASE = 0X004;

    /**
     * 处理取消请求
     */
    private static final int MSG_CANCEL_REQUEST = 0X005;

    /**
     * 服务断连错误.
     */
    private static final int MSG_SERVICE_DISCONNECT = 0X006;

    /**
     * 正在进行的异步请求列表
     */
    private final SparseArray<CommAsyncRequest> pendingRequests = new SparseArray<>();

    /**
     * 服务客户端，需要处理和服务的IPC链接，发送请求
     */
    private static final ServiceClient client = ServiceClient.getInstance();

    /**
     * Owns the looper that runs handleMessage; it is created and started together with handler
     * inside getHandler.
     */
    private HandlerThread handlerThread;

    /**
     * Volatile so that the unsynchronized first check in getHandler sees a handler fully built by
     * another thread.
     */
    private volatile Handler handler;

    /**
     * Registers with the process-wide ServiceClient, so its result and disconnect notifications
     * are turned into messages for this handler.
     */
    public AsyncRequestHandler() {
        client.addListener(this);
    }

    /**
     * Double-checked lazy creation: the first caller starts the thread and builds the handler. The
     * lock is the class object, so it is shared by all instances, but each instance still builds
     * its own thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (AsyncRequestHandler.class) {
                if (handler == null) {
                    handlerThread = new HandlerThread("Cms-AsyncRequestThread");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper(), this);
                }
            }
        }
        return handler;
    }

    /**
     * 提交请求.
     *
     * @param asyncRequest
     */
    public void submitRequest(CommAsyncRequest asyncRequest) {
        // Once getHandler has run it has built a handler, so this mainly drops a null request
        // silently.
        if (asyncRequest == null || getHandler() == null) {
            return;
        }
        // Requests whose type is "cancel" are routed to MSG_CANCEL_REQUEST, and every other type
        // is routed to MSG_START.
        if ("cancel".equals(asyncRequest.getType())) {
            getHandler().obtainMessage(MSG_CANCEL_REQUEST, asyncRequest).sendToTarget();
        } else {
            getHandler().obtainMessage(MSG_START, asyncRequest).sendToTarget();
        }
    }

    /**
     * Handle messages of the async request thread.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every case runs one at a time on the handler thread, and pendingRequests is read and
        // changed only inside these cases.
        switch (msg.what) {
            case MSG_CANCEL_REQUEST: {
                if (msg.obj instanceof CommAsyncRequest) {
                    try {
                        CommAsyncRequest request = (CommAsyncRequest) msg.obj;
                        request.start();
                        RequestTask task = new RequestTask(request.getRequest(), getHandler());
                        FutureTask future = new FutureTask(task);
                        ThreadPool2.getExecutor().submit(future);
                        request.setFuture(future);
                    } catch (Exception e) {
                        DalteTraLog.errorTagged("CommAsyncReqHandler", "msg start error " + e);
                    }
                }
            }
            break;
            case MSG_START: {
                if (msg.obj instanceof CommAsyncRequest) {
                    try {
                        CommAsyncRequest request = (CommAsyncRequest) msg.obj;
                        request.start();
                        RequestTask task = new RequestTask(request.getRequest(), getHandler());
                        FutureTask future = new FutureTask(task);
                        ThreadPool2.getExecutor().submit(future);
                        // The FutureTask is kept on the request; its value is whatever
                        // RequestTask.execute returns.
                        request.setFuture(future);
                        // The task is submitted before the entry is stored. Any MSG_END it posts
                        // still queues behind this message on the same looper, so the entry exists
                        // by the time that result is handled.
                        synchronized (pendingRequests) {
                            pendingRequests.put(request.getRequestId(), request);
                            DalteTraLog.errorTagged("CommAsyncReqHandler"
                                    , "MSG_START put id= " + request.getRequestId());
                            // Carries the id as an Integer. Nothing removes this message when the
                            // request ends, so if it fires after a release, the lookup in
                            // MSG_TIMEOUT finds nothing and only logs.
                            Message timeoutMessage = new Message();
                            timeoutMessage.what = MSG_TIMEOUT;
                            timeoutMessage.obj = request.getRequestId();
                            if (getHandler() != null) {
                                // The delay is in milliseconds. For example, a timeout of 30000
                                // makes MSG_TIMEOUT arrive 30 s after the start, whether or not a
                                // result came first.
                                getHandler().sendMessageDelayed(timeoutMessage, request.getTimeout());
                            } else {
                                DalteTraLog.errorTagged("CommAsyncReqHandler",
                                        "handler is null ");
                            }
                        }
                    } catch (Exception e) {
                        DalteTraLog.errorTagged("CommAsyncReqHandler",
                                "msg start error " + e);
                    }
                }
            }
            break;
            case MSG_TIMEOUT: {
                if (msg.obj instanceof Integer) {
                    int requestId = (Integer) msg.obj;
                    synchronized (pendingRequests) {
                        // A missing entry means the request was already released, for example
                        // after its final result, so the timeout does nothing.
                        CommAsyncRequest request = pendingRequests.get(requestId);
                        if (request != null) {
                            // Builds the result with code 120006 and a message that includes the
                            // timeout. onTimeout, onResult and end run on the handler thread
                            // before the callback is posted.
                            final ResponseResult result = new ResponseResult();
                            result.setApi(request.getApi());
                            result.setType(request.getType());
                            result.setCode(120006);
                            result.setRespId(requestId);
                            result.setMsg("request timeout, time=" + request.getTimeout());
                            request.onTimeout();
                            request.onResult(result);
                            request.end();
                            DalteTraLog.errorTagged("CommAsyncReqHandler",
                                    "MSG_TIMEOUT id = " + requestId);
                            final CommAsyncRequest request1 = request;
                            // The callback runs on the main thread, and the release is queued back
                            // to the handler thread only after it returns. The entry therefore
                            // stays pending during the callback, and it is released here only when
                            // a callback is set.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (request1.getCallback() != null) {
                                            request1.getCallback().onReceive(result);
                                            if (getHandler() != null) {
                                                DalteTraLog.errorTagged("CommAsyncReqHandler",
                                                        "MSG_TIMEOUT main callback, send release isFinish = " + request1.isFinished());
                                                getHandler().obtainMessage(MSG_RELEASE,
                                                        (Integer) request1.getRequestId()).sendToTarget();
                                            }

                                        }
                                    } catch (Exception e) {
                                        DalteTraLog.errorTagged("CommAsyncReqHandler",
                                                "main thread callback error " + e);
                                    }
                                }
                            });
                        } else {
                            DalteTraLog.debugTagged("CommAsyncReqHandler",
                                    "MSG_TIMEOUT receive msg , but async req not in list "
                                            + "id = " + requestId);
                        }
                    }
                }

            }
            break;
            case MSG_END: {
                if (msg.obj instanceof ResponseResult) {
                    ResponseResult result = (ResponseResult) msg.obj;
                    synchronized (pendingRequests) {
                        // The result is matched by its respId, which must equal the id used as the
                        // pendingRequests key. Unknown ids only log a warning.
                        CommAsyncRequest request = pendingRequests.get(result.getRespId());
                        if (request != null) { // request is in pending
                            // Copies the pending request's API onto the incoming result before it
                            // reaches onResult and the callback.
                            result.setApi(request.getApi());
                            DalteTraLog.infoTagged("CommAsyncReqHandler",
                                    "MSG_END result id=" + result.getRespId() + " isFinish= " + result.isFinished() + " object= " + result);
                            request.onResult(result);
                            request.end();
                            final CommAsyncRequest request1 = request;
                            // Every MSG_END for a still-pending id reaches the callback. Which of
                            // them also triggers a release depends on the content type below.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (request1.getCallback() != null) {
                                            request1.getCallback().onReceive(result);
                                            if (request1.getContentType().equals("stream")) {
                                                // a stream request is only released after its last part
                                                if (request1.isFinished()) {
                                                    DalteTraLog.errorTagged("CommAsyncReqHandler",
                                                            "MSG_END main callback, send release isFinish = " + request1.isFinished() + " object= " + request1);
                                                    if (getHandler() != null) {
                                                        getHandler().obtainMessage(MSG_RELEASE,
                                                                (Integer) request1.getRequestId()).sendToTarget();
                                                    }
                                                }
                                            } else {
                                                // Any content type other than stream is released
                                                // after its first delivered result. A later MSG_END
                                                // for the same id, once the release is processed,
                                                // finds no entry.
                                                if (getHandler() != null) {
                                                    getHandler().obtainMessage(MSG_RELEASE,
                                                            (Integer) request1.getRequestId()).sendToTarget();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        DalteTraLog.errorTagged("CommAsyncReqHandler",
                                                "main thread callback error " + e);
                                    }
                                }
                            });
                        } else {
                            DalteTraLog.warnTagged("CommAsyncReqHandler",
                                    "MSG_END receive msg , but async req not in list " + result.toString());
                        }
                    }
                }

            }
            break;
            case MSG_RELEASE: {
                if (msg.obj instanceof Integer) {
                    int requestId = (Integer) msg.obj;
                    synchronized (pendingRequests) {
                        DalteTraLog.errorTagged("CommAsyncReqHandler", "MSG_RELEASE receive msg  id = " + requestId);
                        // Removing an id that is already gone is a no-op for SparseArray, so a
                        // duplicate release does no harm.
                        pendingRequests.remove(requestId);
                    }
                }
            }
            break;
            case MSG_SERVICE_DISCONNECT: {
                DalteTraLog.warnTagged("CommAsyncReqHandler", "MSG_SERVICE_DISCONNECT");
                synchronized (pendingRequests) {
                    // The loop never removes entries, so size and keyAt stay consistent. Each
                    // entry is removed later by its own MSG_RELEASE after the main-thread
                    // callback.
                    int size = pendingRequests.size();
                    for (int index = 0; index < size; index++) {
                        final int id = pendingRequests.keyAt(index);
                        final CommAsyncRequest request = pendingRequests.get(id);
                        if (request != null) {
                            DalteTraLog.warnTagged("CommAsyncReqHandler"
                                    , "reqId " + request.getRequestId());
                            // Unlike the timeout result, this one has no API or type, only the id,
                            // code 120009 and a message.
                            final ResponseResult result = new ResponseResult();
                            result.setRespId(request.getRequestId());
                            result.setMsg("service disconnect");
                            result.setCode(120009);
                            // Marks the request finished before onResult and end, so a stream
                            // request counts as complete as well.
                            request.setFinished(true);
                            request.onResult(result);
                            request.end();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (request.getCallback() != null) {
                                            request.getCallback().onReceive(result);
                                            if (getHandler() != null) {
                                                getHandler().obtainMessage(MSG_RELEASE, Integer.valueOf(request.getRequestId())).sendToTarget();
                                            }
                                        }
                                    } catch (Exception e) {
                                        DalteTraLog.errorTagged("CommAsyncReqHandler"
                                                , "main thread callback error " + e);
                                    }
                                }
                            });
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        // Returns true for every message, including unknown what values, so no message falls
        // through to another handler.
        return true;
    }

    /**
     * 异步请求任务.
     */
    private static class RequestTask implements Callable {

        /**
         * 请求信息
         */
        private ApiRequest request;

        /**
         * 异步请求线程的handler，用于回传结果.
         */
        private Handler handler;

        /**
         * Keeps the ApiRequest to send and the looper handler that any error result is posted to
         * as MSG_END.
         */
        public RequestTask(ApiRequest apiRequest, Handler handler) {
            this.request = apiRequest;
            this.handler = handler;
        }

        /**
         * Sends the request synchronously through ServiceClient and returns the service result or
         * a built error result. Only failures are posted back from here.
         */
        public ResponseResult execute() {
            ResponseResult result = null;
            try {
                // A null request, or a thread interrupted before sending (for instance by
                // cancelling the future with interruption), returns null and posts nothing.
                if (request == null || Thread.currentThread().isInterrupted()) {
                    DalteTraLog.infoTagged("CommAsyncReqHandler", "AsyncReqTask return null");
                    return null;
                }
                // Any other API value is logged and falls through to return null without posting,
                // so such a request is settled only by its timeout.
                if (16002 == request.getApi()) {
                    result = client.sendAsyncRequest(request);
                    // A null reply becomes a code 120001 result, with the respId taken from the
                    // request's reqId so that MSG_END can find the pending entry.
                    if (result == null) {
                        result = new ResponseResult();
                        result.setRespId(request.getReqId());
                        result.setApi(request.getApi());
                        result.setCode(120001);
                        result.setMsg("unexception error, result is null");
                        if (handler != null) {
                            handler.obtainMessage(MSG_END, result).sendToTarget();
                        }
                    } else {
                        // A non-zero code is posted at once. With code 0 nothing is posted here,
                        // so the entry waits for a later MSG_END, such as one from onResult, or
                        // for its timeout.
                        if (result.getCode() != 0) {
                            if (handler != null) {
                                handler.obtainMessage(MSG_END, result).sendToTarget();
                            }
                        }
                    }
                    return result;
                } else {
                    DalteTraLog.warnTagged("CommAsyncReqHandler",
                            "ASyncReqTask not support this api type req = " + request.toString());
                }
            } catch (Exception e) {
                DalteTraLog.errorTagged("CommAsyncReqHandler"
                        , "AsyncReqTask exception e = " + e);
                // Any exception during sending becomes a code 120001 result, which also carries
                // the request type, and is posted as MSG_END.
                result = new ResponseResult();
                result.setRespId(request.getReqId());
                result.setApi(request.getApi());
                result.setType(request.getType());
                result.setCode(120001);
                result.setMsg("AsyncReqTask error " + e.getMessage());
                if (handler != null) {
                    handler.obtainMessage(MSG_END, result).sendToTarget();
                }
            } finally {
                // Clears both fields after every run, including the early return. A second call on
                // the same task therefore returns null at the first check.
                request = null;
                handler = null;
            }
            DalteTraLog.infoTagged("CommAsyncReqHandler", "AsyncReqTask return null");
            return result;
        }

        @Override
        public Object call() {
            return execute();
        }

    }

    @Override
    public void onResult(ResponseResult result) {
        if (result != null && getHandler() != null) {
            getHandler().obtainMessage(MSG_END, result).sendToTarget();
        }
    }

    @Override
    public void onServiceDisconnect() {
        DalteTraLog.infoTagged("CommAsyncReqHandler", "onServiceDisconnectCallBack");
        if (getHandler() != null) {
            getHandler().obtainMessage(MSG_SERVICE_DISCONNECT).sendToTarget();
        }
    }

}
