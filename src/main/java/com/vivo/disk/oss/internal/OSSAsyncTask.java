package com.vivo.disk.oss.internal;

import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.response.OSSResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lombok.SneakyThrows;

/**
 * A submitted transfer task: wait for its result, or cancel it together with its HTTP call.
 */
public class OSSAsyncTask<T extends OSSResult> {

    private final Future<T> mFuture;
    private final ExecutionContext mContext;

    private OSSAsyncTask(Future<T> future, ExecutionContext context) {
        mFuture = future;
        mContext = context;
    }

    public static <T extends OSSResult> OSSAsyncTask<T> wrapRequestTask(Future<T> future,
            ExecutionContext context) {
        return new OSSAsyncTask<>(future, context);
    }

    /**
     * Blocks until the task ends; its failure, a StopRequestException, is thrown as it is.
     */
    @SneakyThrows
    public T getResult() {
        try {
            return mFuture.get();
        } catch (ExecutionException e) {
            throw e.getCause();
        }
    }

    public void cancel() {
        mContext.getCancellationHandler().cancel();
        mFuture.cancel(true);
    }
}
