/*
 * Checked exception that stops a transfer and carries an integer final status along with a message
 * and an optional cause. Static helpers sort status codes into retry, continue or reset
 * categories, with separate tables for downloads and uploads. A further helper turns an HTTP code
 * into an upload status.
 */
package com.vivo.disk.oss.exception;

import com.vivo.disk.um.uploadlib.Uploads;

/**
 * Raised by methods deep inside downloader when it needs to stop the download.
 */
public class StopRequestException extends Exception {
    private static final long serialVersionUID = -538399264924068849L;

    /**
     * Category values returned by the two classifiers; EXCEPTION_BY_RESET comes only from
     * getUploadExceptionType.
     */
    public static final int EXCEPTION_RETRY = 1;
    public static final int EXCEPTION_BY_CONTINUES = 2;
    public static final int EXCEPTION_BY_RESET = 3;
    private final int mFinalStatus;

    /**
     * report request is stop
     */
    public StopRequestException(int finalStatus, String message) {
        super(message);
        mFinalStatus = finalStatus;
    }

    /**
     * The throwable must be non-null, since its message is read before the cause is attached.
     */
    public StopRequestException(int finalStatus, Throwable throwable) {
        this(finalStatus, throwable.getMessage());
        super.initCause(throwable);
    }

    public StopRequestException(int finalStatus, String message, Throwable cause) {
        this(finalStatus, message);
        super.initCause(cause);
    }

    public int getFinalStatus() {
        return mFinalStatus;
    }

    public static int getDownloadExceptionType(final int errorCode) {
        // Seven codes retry; every other code, including 0, maps to EXCEPTION_BY_CONTINUES.
        switch (errorCode) {
            case 194:
            case 500:
            case 503:
            case 491:
            case 492:
            case 494:
            case 495:
                return EXCEPTION_RETRY;
            default:
                return EXCEPTION_BY_CONTINUES;
        }
    }

    public static int getUploadExceptionType(final int errorCode) {
        // Upload retries on more codes than download; for example, 400 retries here but continues
        // for a download.
        switch (errorCode) {
            case 194:
            case 400:
            case 500:
            case 503:
            case 550:
            case 491:
            case 492:
            case 494:
            case 495:
            case 470:
            case 471:
            case 472:
                // 重试
                return EXCEPTION_RETRY;
            case 421:
            case 426:
            case 460:
            case 477:
                // 重置状态，重新计算参数
                return EXCEPTION_BY_RESET;
            default:
                return EXCEPTION_BY_CONTINUES;
        }
    }

    //信息化通过httpcode约定错误状态码
    public static int getUploadErrorByHttpCode(int httpcode) {
        // A code that Uploads.Impl.isStatusError accepts is kept as is; otherwise codes 300 to 399
        // become 493 and all remaining codes become 494.
        int status;
        if (Uploads.Impl.isStatusError(httpcode)) {
            status = httpcode;
        } else if (httpcode >= 300 && httpcode < 400) {
            status = 493;
        } else {
            status = 494;
        }
        return status;
    }

}
