/*
 * Recorder contract: init, then start with a listener, then stop and release, with a settable
 * buffer size and delivery interval.
 */
package com.vivo.speechsdk.module.api.record;

/**
 * 录音
 */
public interface IRecord {
    int init();

    boolean isInit();

    int start(RecordListener listener);

    void stop();

    void release();

    void setRecordBufferSize(int bufferSize);

    void setRecordInterval(int intervalMs);
}
