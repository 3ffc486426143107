package com.vivo.upgradelibrary.common.query.app.callback;

/**
 * Listener kept by a QueryThread; the thread only stores its listeners.
 */
public interface QueryListener<T> {
}
