/*
 * Lists the outcomes a retry decision can take; OSSRetryHandler returns only the first two.
 */
package com.vivo.disk.oss.network;

public enum OSSRetryType {
    OSSRetryTypeShouldNotRetry,
    OSSRetryTypeShouldRetry,
    OSSRetryTypeShouldFixedTimeSkewedAndRetry
}
