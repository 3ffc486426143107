/*
 * Recording callbacks: start, each chunk of data with a size, stop, other events with a Bundle,
 * and errors.
 */
package com.vivo.speechsdk.module.api.record;

import android.os.Bundle;

/**
 * 录音回调
 */
public interface RecordListener {
    void onRecordStart();

    void onRecord(byte[] data, int size);

    void onRecordStop();

    void onEvent(int event, Bundle bundle);

    void onError(int code, String message);
}
