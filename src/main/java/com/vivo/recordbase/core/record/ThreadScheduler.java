/*
 * Two values, MAIN and THREAD, that tell the main thread apart from another thread.
 */
package com.vivo.recordbase.core.record;

public enum ThreadScheduler {

    MAIN,

    THREAD
}
