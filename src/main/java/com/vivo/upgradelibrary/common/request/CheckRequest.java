package com.vivo.upgradelibrary.common.request;

/**
 * A fresh query of the server for what the update is now (before a silent install).
 */
public interface CheckRequest<T> {
    /** The server's answer for the params, or null when there is none. */
    T request(Object params);
}
