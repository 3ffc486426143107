/*
 * Asynchronous request that logs its lifecycle and tracks streaming state from its results.
 * onResult copies the finished flag and content type from each non-null ResponseResult, and
 * onTimeout cancels the FutureTask handed over through setFuture, interrupting it if it is
 * running. Instances come only from its Builder, which fills in a default timeout.
 */
package app.aigc;

import daltetra.util.DalteTraLog;
import com.vivo.daltetra.aigc.local.internal.ResponseResult;

import java.util.concurrent.FutureTask;

/**
 * 异步通用Request请求
 */
public class CommAsyncRequest extends ResultRequest {
    /**
     * Starts true, so a request with no result yet reports finished; onResult and setFinished
     * overwrite it.
     */
    private boolean finished = true;

    private FutureTask<ResponseResult> future;
    private CommAsyncRequest(Builder builder) {
        super(builder);
    }

    public void onResult(ResponseResult t) {

        DalteTraLog.infoTagged("CommAsyncRequest",
                "onResult reqId =" + getRequestId() + " api =" + getApi() + " type= " + getType() + " time= " +
                        getTimeout());
        // A null result leaves the finished flag and content type as they were.
        if (t != null) {
            finished = t.isFinished();
            contentType = t.getContentType();
            DalteTraLog.infoTagged("CommAsyncRequest", "onResult,isFinish: " + t.isFinished() + ", contentType: " + t.getContentType());
        }
        // A non-zero code is only logged; the finished flag and content type were still taken from
        // the result above.
        if (t != null && t.getCode() != 0) {
            DalteTraLog.infoTagged("CommAsyncRequest", "onResult,code: " + t.getCode() + ", msg: " + t.getMsg());
        }

    }

    public void setFuture(FutureTask<ResponseResult> future) {
        this.future = future;
    }

    public void setFinished(boolean b) {
        finished = b;
    }

    public void start() {
        DalteTraLog.infoTagged("CommAsyncRequest",
                "start reqId =" + getRequestId() + " api =" + getApi() + " type= " + getType() + " time= " +
                        getTimeout());
    }

    public void end() {
        DalteTraLog.infoTagged("CommAsyncRequest",
                "end reqId =" + getRequestId() + " api =" + getApi() + " type= " + getType() + " time= " +
                        getTimeout());
    }

    public void onTimeout() {
        DalteTraLog.warnTagged("CommAsyncRequest",
                "onTimeOut reqId =" + getRequestId() + " api =" + getApi() + " type= " + getType() + " time= " + getTimeout());
        try {
            // Does nothing until setFuture has been called; cancel(true) interrupts the task's
            // thread if it is running.
            if (future != null) {
                future.cancel(true);
            }
        } catch (Exception e) {
            DalteTraLog.errorTagged("CommAsyncRequest", "onTimeOut e =" + e);
        }
    }


    public static class Builder extends ResultRequest.Builder {
        public Builder() {
            super();
        }

        @Override
        public ResultRequest build() {

            // Catches an explicit zero or negative timeout: setTimeout(0) and setTimeout(-1) both
            // become 10000 ms, the same value the base Builder already starts with.
            if (timeout <= 0) {
                timeout = 10 * 1000;
            }
            return new CommAsyncRequest(this);
        }
    }

    private String contentType;

    public String getContentType() {
        return contentType;
    }

    public boolean isFinished() {
        return finished;
    }
}
