/*
 * Holds a service client's request state code, its current CommAsyncRequest and the caller's
 * callback. Results arriving at resultListener are cast and passed to the subclass's handleResult,
 * while reset, setState and setCurrentState change state under one lock.
 */
package app.aiclient;

import com.vivo.daltetra.aigc.local.internal.ResponseResult;

import daltetra.llm.AbstractRequestCallback;
import daltetra.util.DalteTraLog;
import app.aigc.CommAsyncRequest;

public abstract class ServiceClient {

    /**
     * Static, so a single lock is shared by every ServiceClient instance rather than one per
     * client.
     */
    protected static final Object stateLock = new Object();

    protected volatile int state = -1;

    protected volatile ResultCallback callback;

    protected volatile CommAsyncRequest currentState;

    protected AbstractRequestCallback<ResponseResult> resultListener = new AbstractRequestCallback() {
        @Override
        public void onReceive(Object o) {
            this.handleResult((ResponseResult) o);
        }

        public void handleResult(ResponseResult result) {
            // Qualified with ServiceClient.this; an unqualified call would resolve to this
            // listener's own handleResult and recurse without end.
            ServiceClient.this.handleResult(result);
        }
    };

    public void reset() {
        DalteTraLog.infoTagged("IServiceClient", "handleOnEnd");
        synchronized (stateLock) {
            // -1 is the value state starts with, so reset returns the client to its initial state.
            state = -1;
            currentState = null;
        }
    }

    public ServiceClient(ResultCallback cb) {
        this.callback = cb;
    }

    public void setState(int st) {
        DalteTraLog.infoTagged("IServiceClient", "setState " + st);
        synchronized (stateLock) {
            this.state = st;
        }
    }

    public void setCurrentState(CommAsyncRequest ast) {
        synchronized (stateLock) {
            currentState = ast;
        }
    }

    public abstract void handleResult(ResponseResult result);

}
