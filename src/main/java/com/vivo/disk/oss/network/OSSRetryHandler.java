/*
 * Decides whether a failed request may be retried and how long to wait before the next attempt.
 * shouldRetry allows a retry only when the attempt count is below the maximum and the exception is
 * a StopRequestException. Its cause must also be non-null and neither an IllegalArgumentException
 * nor any IOException. timeInterval turns an allowed retry into an exponentially growing delay and
 * returns 0 otherwise.
 */
package com.vivo.disk.oss.network;

import com.vivo.disk.commonlib.StringBuilderFactory;
import com.vivo.disk.commonlib.util.ServerLog;
import com.vivo.disk.oss.exception.StopRequestException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

public class OSSRetryHandler {

    /**
     * The default of 2 is always overwritten by the constructor.
     */
    private int maxRetryCount = 2;

    /**
     * 重试最大数
     */
    public OSSRetryHandler(int max) {
        setMaxRetryCount(max);
    }

    public void setMaxRetryCount(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    public OSSRetryType shouldRetry(Exception e, int currentRetryCount) {
        ServerLog.logDebug("shouldRetry - " + currentRetryCount + ",maxRetryCount:" + maxRetryCount + ",e:" + e);
        // Checked first, so once the count reaches the maximum no exception can trigger a retry.
        // With a maximum of 2, only counts 0 and 1 may retry.
        if (currentRetryCount >= maxRetryCount) {
            return OSSRetryType.OSSRetryTypeShouldNotRetry;
        }
        if (e instanceof StopRequestException) {
            Exception ex = (Exception) e.getCause();
            if (ex == null) {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            } else if (ex instanceof InterruptedIOException) {
                // A SocketTimeoutException passes this check and is then matched by the
                // IOException test below.
                if (!(ex instanceof SocketTimeoutException)) {
                    ServerLog.logError("[shouldRetry] - is interrupted!");
                    return OSSRetryType.OSSRetryTypeShouldNotRetry;
                }
            }

            if (ex instanceof IllegalArgumentException) {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            } else if (ex instanceof IOException) {
                return OSSRetryType.OSSRetryTypeShouldNotRetry;
            }
            ServerLog.logDebug(StringBuilderFactory.newStringBuilder("shouldRetry - ")
                .append(e.toString()).toString());
            e.getCause().printStackTrace();
            return OSSRetryType.OSSRetryTypeShouldRetry;
        } else {
            return OSSRetryType.OSSRetryTypeShouldNotRetry;
        }
    }

    public long timeInterval(int currentRetryCount, OSSRetryType retryType) {
        if (retryType == OSSRetryType.OSSRetryTypeShouldRetry) {
            // Doubles per attempt from 200: counts 0, 1 and 2 give 200, 400 and 800.
            return (long) Math.pow(2, currentRetryCount) * 200;
        } else {
            return 0;
        }
    }
}
