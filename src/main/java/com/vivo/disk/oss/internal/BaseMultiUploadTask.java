/*
 * Template for an upload run as a Callable, choosing a whole-file upload or a multipart one from
 * the request's needAsPart flag. uploadPart reads one slice of the file by index and sends it with
 * its digest through InternalRequestOperation. It then adds to the running byte count under a
 * static lock and reports to both the progress callback and the subclass's uploadPartFinish. The
 * instance owns a thread pool that releasePool drains. uploadConfirm hands the error code and
 * checksum to a separate confirm task.
 */
package com.vivo.disk.oss.internal;

import com.vivo.disk.CoApplication;
import com.vivo.disk.commonlib.util.CloseUtils;
import com.vivo.disk.commonlib.util.CoMd5Utils;
import com.vivo.disk.oss.exception.StopRequestException;
import com.vivo.disk.oss.model.CompleteMultipartUploadResult;
import com.vivo.disk.oss.model.MultiUploadRequest;
import com.vivo.disk.oss.model.UploadPartRequest;
import com.vivo.disk.oss.model.UploadPartResult;
import com.vivo.disk.oss.network.ExecutionContext;
import com.vivo.disk.oss.network.callback.MultiUploadProgressCallback;
import com.vivo.disk.oss.network.callback.OSSCompletedCallback;
import com.vivo.disk.oss.network.callback.OSSProgressCallback;
import com.vivo.disk.um.uploadlib.UploadCallbackConfirmTask;
import com.vivo.disk.um.uploadlib.UploadInfo;
import com.vivo.disk.um.uploadlib.util.UmLog;
import com.vivo.disk.um.uploadlib.util.UploadUtils;

import java.io.Closeable;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseMultiUploadTask<Request extends MultiUploadRequest,
        Result extends CompleteMultipartUploadResult> implements Callable<Result> {

    private static final String TAG = "BaseMultiUploadTask";

    public final int CPU_SIZE = 2 * Runtime.getRuntime().availableProcessors();
    /**
     * For example, 4 processors give CPU_SIZE 8, core 5 and maximum 8; threads beyond the core are
     * only added once the 5000-slot queue is full.
     */
    public final int MAX_CORE_POOL_SIZE = Math.min(CPU_SIZE, 5);
    public final int MAX_IMUM_POOL_SIZE = CPU_SIZE;
    public final int KEEP_ALIVE_TIME = 3000;
    public final int MAX_QUEUE_SIZE = 5000;
    public InternalRequestOperation mApiOperation;
    public Request mRequest;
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
    public MultiUploadProgressCallback mProgressCallback;
    public OSSCompletedCallback<Request, Result> mCompletedCallback;
    public ExecutionContext mContext;
    public UploadInfo mUploadInfo;
    public boolean mNeedAsPart;
    public String mMetaId;
    public File mUploadFile;
    public String mUploadFilePath;
    public long mFileLength;
    /**
     * Bytes of finished parts, updated only inside the sLock block in uploadPart.
     */
    public long mUploadedLength = 0;
    /**
     * Static, so it serializes part completion across every upload task in the process, not only
     * this instance's threads.
     */
    public static final Object sLock = new Object();

    /**
     * Forwards each part's currentSize and totalSize unchanged to the whole request's callback,
     * and asks UploadUtils whether writing should go on for this upload's info.
     */
    public OSSProgressCallback<UploadPartRequest> mPartUploadProgressCallback = new OSSProgressCallback<UploadPartRequest>() {
        @Override
        public void onProgress(UploadPartRequest request, long currentSize, long totalSize) {
            onProgressCallback(mRequest, currentSize, totalSize);
        }

        @Override
        public boolean shouldContinueWriting() {
            return UploadUtils.shouldContinueWriting(mUploadInfo);
        }
    };

    public BaseMultiUploadTask(InternalRequestOperation apiOperation, Request request,
                               OSSCompletedCallback<Request, Result> completedCallback,
                               ExecutionContext context) {
        mApiOperation = apiOperation;
        mRequest = request;
        mProgressCallback = request.getProgressCallback();
        mCompletedCallback = completedCallback;
        // mUploadInfo must be non-null, as its meta id is read right away for mMetaId.
        mUploadInfo = mRequest.getUploadInfo();
        mNeedAsPart = mRequest.isNeedAsPart();
        mMetaId = mUploadInfo.getMetaId();
        mContext = context;
    }

    @Override
    public Result call() throws StopRequestException {
        Result result;
        try {
            checkInitData();
            // The choice is fixed at construction from request.isNeedAsPart().
            if (mNeedAsPart) {
                result = doMultipartUpload();
            } else {
                result = doCommonUpload();
            }
            if (mCompletedCallback != null) {
                mCompletedCallback.onSuccess(mRequest, result);
            }
        } catch (StopRequestException e) {
            if (mCompletedCallback != null) {
                mCompletedCallback.onFailure(mRequest, e);
            }
            throw e;
        }
        return (Result) result;
    }

    private void checkInitData() {
        mUploadFilePath = mRequest.getUploadFilePath();
        mUploadFile = new File(mUploadFilePath);
        // File.length() gives 0 for a missing file, and that value becomes the total passed to
        // uploadPartFinish.
        mFileLength = mUploadFile.length();

    }

    public abstract void abortThisUpload();

    public abstract Result doCommonUpload() throws StopRequestException;

    /**
     * Called under sLock after each part, with the bytes done so far, the file length, the part
     * index and that part's digest string.
     */
    public abstract void uploadPartFinish(Request request, long uploadedLength,
                                          long totalLength, int partNumber,
                                          String checkSum) throws StopRequestException;

    public abstract Result doMultipartUpload() throws StopRequestException;

    public void preUploadPart(final int readIdx, final int byteCount, int partSum) {

    }

    public void onProgressCallback(Request request, long currentSize, long totalSize) {
        if (mProgressCallback != null) {
            mProgressCallback.onProgress(request, currentSize, totalSize);
        }
    }

    //分片信息化上传回调
    public void uploadConfirm(final int errorCode, final String checkSum, final int checkSumVersion) {
        // Passes the error code, the checksum and its version, with this upload's info and meta
        // id, to a new UploadCallbackConfirmTask, then calls execute() on it.
        UploadCallbackConfirmTask uploadCallbackConfirmTask = new UploadCallbackConfirmTask(mApiOperation, mUploadInfo, mMetaId, errorCode, checkSum, checkSumVersion);
        uploadCallbackConfirmTask.execute();
    }

    public void uploadPart(final int readIdx, final int byteCount, int partSum) throws StopRequestException {
        UmLog.v(TAG, "readIndex:" + readIdx + ",byteCount:" + byteCount + ",partSum:" + partSum);
        // Zero is accepted; a negative count or one above the part size stops with 477, which
        // getUploadExceptionType classes as EXCEPTION_BY_RESET.
        if (byteCount < 0 || byteCount > mRequest.getPartSize()) {
            throw new StopRequestException(477, "part upload error by byte count invalid " + byteCount);
        }
        // Set only after the file opens, so the finally block closes exactly what was opened.
        Closeable closeable = null;
        try {
            preUploadPart(readIdx, byteCount, partSum);

            RandomAccessFile file = new RandomAccessFile(mUploadFile, "r");
            closeable = file;
            UploadPartRequest request = new UploadPartRequest(URI.create(mUploadInfo.getAspartUploadUrl()),
                    readIdx);

            // Parts are laid out end to end by index: with part size 1000, readIdx 2 starts at
            // byte 2000.
            long offset = readIdx * mRequest.getPartSize();
            byte[] partContent = new byte[byteCount];
            file.seek(offset);
            // Throws EOFException if the file ends before byteCount bytes are read, and the
            // generic catch turns that into status 424.
            file.readFully(partContent);

            request.setPartContent(partContent);
            // The digest is taken over exactly the bytes sent and is reused for the completion
            // reports below.
            request.setCheckSum(CoMd5Utils.getByteMd5(partContent));
            request.setOpenId(CoApplication.getInstance().getAccountInfoCallback().getAccountAuth().getOpenId());
            request.setMetaId(mUploadInfo.getMetaId());
            // Fixed version string sent with every part.
            request.setCheckSumVersion("2");
            // Copies the upload's stored headers onto this part request.
            request.getRequestHeaders().putAll(mUploadInfo.getRequestHeaders());
            request.setProgressCallback(mPartUploadProgressCallback);
            // 上传分片
            UploadPartResult uploadPartResult = mApiOperation.uploadPart(request);

            // Guards the read-modify-write of mUploadedLength and makes the progress and finish
            // reports run one at a time.
            synchronized (sLock) {
                mUploadedLength = mUploadedLength + byteCount;
                mProgressCallback.partUploadComplete(true, readIdx, uploadPartResult, request.getCheckSum());
                uploadPartFinish(mRequest, mUploadedLength, mFileLength, readIdx, request.getCheckSum());
            }
        } catch (StopRequestException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, including I/O errors, becomes status 424, which
            // getUploadExceptionType classes as EXCEPTION_BY_CONTINUES.
            throw new StopRequestException(424, "multi upload error by " + e);
        } finally {
            CloseUtils.close(closeable);
        }
    }

    public void releasePool() {
        if (mPoolExecutor != null) {
            // Clearing the queue first drops parts not yet started; shutdown then lets running
            // parts finish and refuses new ones.
            mPoolExecutor.getQueue().clear();
            mPoolExecutor.shutdown();
        }
    }

}
