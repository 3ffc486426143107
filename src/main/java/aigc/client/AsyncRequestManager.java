/*
 * Process-wide entry point that forwards each asynchronous request to one AsyncRequestHandler,
 * created with the singleton.
 */
package aigc.client;

import app.aigc.CommAsyncRequest;

public class AsyncRequestManager {

    /**
     * 异步请求线程池.
     */
    private final RequestExecutor threadPools = new RequestExecutor();

    /**
     * 异步请求执行类.
     */
    private final AsyncRequestHandler requestHandler = new AsyncRequestHandler();

    private AsyncRequestManager() {

    }

    public static AsyncRequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatch(CommAsyncRequest asyncRequest) {
        requestHandler.submitRequest(asyncRequest);
    }

    /**
     * The holder defers creating the instance until getInstance is first called, and class
     * initialization makes that happen only once.
     */
    private static class InstanceHolder {
        private static final AsyncRequestManager INSTANCE = new AsyncRequestManager();
    }
}
