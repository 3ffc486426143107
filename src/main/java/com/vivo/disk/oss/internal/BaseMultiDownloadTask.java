/*
 * Template for a multipart download run as a Callable. call() runs the checkInitData hook, then
 * the subclass's doMultipartDownload, and reports the outcome to the completion callback before
 * returning or rethrowing. Download state comes from the request's DownloadInfo, which is captured
 * once at construction. checkCancel can be called between steps to check two cancel sources. Each
 * instance builds its own single-thread executor.
 */
package com.vivo.disk.oss.internal;

import com.vivo.disk.dm.downloadlib.DownloadInfo;
import com.vivo.disk.dm.downloadlib.Downloads;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.CompleteMultipartDownloadResult;
import com.vivo.disk.oss.model.MultiDownloadRequest;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.TaskCancelException;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseMultiDownloadTask<Request extends MultiDownloadRequest, Result extends CompleteMultipartDownloadResult> implements Callable<Result> {

    public static final String TAG = "BaseMultiDownloadTask";
    /**
     * At least 2, since availableProcessors is at least 1, so both pool sizes below are always 1.
     */
    public final int CPU_SIZE = 2 * Runtime.getRuntime().availableProcessors();
    public final int MAX_CORE_POOL_SIZE = Math.min(CPU_SIZE, 1);
    public final int MAX_IMUM_POOL_SIZE = Math.min(CPU_SIZE, 1);
    public final int KEEP_ALIVE_TIME = 3000;
    public final int MAX_QUEUE_SIZE = 5000;
    public InternalRequestOperation mApiOperation;
    public final DownloadInfo mDownloadInfo;
    public Request mRequest;
    /**
     * Field initializers run in textual order, so the size constants must stay declared above this
     * one. With one thread and a 5000-slot bounded queue, a submit beyond that backlog is rejected
     * by the default policy.
     */
    public ThreadPoolExecutor mPoolExecutor = new ThreadPoolExecutor(
            MAX_CORE_POOL_SIZE, MAX_IMUM_POOL_SIZE,
            KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(MAX_QUEUE_SIZE),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "oss-android-multipart-thread");
                }
            }
    );
    public OSSProgressCallback<MultiDownloadRequest> mProgressCallback;
    public OSSCompletedCallback<Request, Result> mCompletedCallback;
    public ExecutionContext mContext;

    public BaseMultiDownloadTask(InternalRequestOperation apiOperation, Request request,
                                 OSSCompletedCallback<Request, Result> completedCallback,
                                 ExecutionContext context) {
        mApiOperation = apiOperation;
        mRequest = request;
        // The request must be non-null and already hold its DownloadInfo; mDownloadInfo is final,
        // so it keeps this reference even if the request's info is replaced later.
        mDownloadInfo = mRequest.getDownloadInfo();
        mProgressCallback = mRequest.getProgressCallback();
        mCompletedCallback = completedCallback;
        mContext = context;
    }

    @Override
    public Result call() throws StopRequestException {
        Result result;
        try {
            checkInitData();
            result = doMultipartDownload();
            if (mCompletedCallback != null) {
                mCompletedCallback.onSuccess(mRequest, result);
            }
        } catch (StopRequestException e) {
            if (mCompletedCallback != null) {
                mCompletedCallback.onFailure(mRequest, e);
            }
            throw e;
        }
        return result;
    }

    public void checkInitData() {

    }

    public void checkCancel() throws StopRequestException {
        // Context cancellation maps to status 490; a cancel status already set on DownloadInfo is
        // rethrown with that same status.
        if (mContext.getCancellationHandler().isCancelled()) {
            TaskCancelException e = new TaskCancelException("multipart cancel");
            throw new StopRequestException(490, e.getMessage(), e);
        }
        int status = mDownloadInfo.getStatus();
        if (Downloads.Impl.isCancel(mDownloadInfo.getStatus())) {
            throw new StopRequestException(status, "checkCancel");
        }
    }

    public abstract void abortThisDownload();

    public abstract Result doMultipartDownload() throws StopRequestException;

    public void preDownloadPart(final int start, final int end, final int readIdx) {

    }

}
