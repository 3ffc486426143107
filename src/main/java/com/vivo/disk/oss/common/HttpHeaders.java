package com.vivo.disk.oss.common;

/**
 * Names of the HTTP headers the transfer client sends; OSSHeaders adds the storage server's.
 */
public interface HttpHeaders {
}
