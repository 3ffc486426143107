/*
 * Drives the "Record" service and feeds its audio into the pipeline. Event 0 looks up the
 * recorder, initialises it if needed and starts it with this object as listener. Events 2, 3 and 5
 * stop or release it. Recorded chunks come back through onRecord and are posted as data event 4.
 * The stop reaches later stages through onRecordStop rather than through process.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.module.api.record.IRecord;
import com.vivo.speechsdk.module.api.record.RecordListener;

public class RecordInterceptor extends BaseInterceptor implements RecordListener {
    private IRecord recorder;
    /**
     * Set by event 3 so that onRecordStop does not send the end marker (data event 2) downstream.
     */
    private boolean stopRequested = false;

    @Override
    public void process(int event, byte[] data, int offset, int length) {
        int code;
        if (event == 0) {
            IRecord iRecord = (IRecord) ModuleManager.getInstance().getService("Record", this.config);
            this.recorder = iRecord;
            if (iRecord == null) {
                // Every failure at start posts error 106 and then event 107 with 4. A missing
                // service uses code 11000, and an init or start failure uses the recorder's own
                // code.
                postEvent(106, 11000);
                postEvent(107, 4);
            } else {
                // init runs only when isInit reports false, and a zero code falls through to
                // start.
                if (!iRecord.isInit() && (code = this.recorder.init()) != 0) {
                    postEvent(106, code);
                    postEvent(107, 4);
                } else {
                    int code2 = this.recorder.start(this);
                    if (code2 != 0) {
                        postEvent(106, code2);
                        postEvent(107, 4);
                    }
                }
            }
        } else if (event == 5) {
            this.recorder.release();
        } else if (event == 2) {
            this.recorder.stop();
        } else if (event == 3) {
            this.stopRequested = true;
            this.recorder.stop();
        }
        // Audio and stop events are withheld: audio reaches later stages through onRecord, and the
        // stop through onRecordStop, so neither is sent twice.
        if (4 != event && 2 != event) {
            forward(event, data, offset, length);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        postEvent(106, errorCode, 0, message);
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        postEvent(105, 5017, 0, bundle);
    }

    @Override
    public void onRecord(byte[] data, int size) {
        // Copies only the first size bytes into a new array, so downstream stages get an array
        // exactly as long as the recorded data.
        byte[] buffer = new byte[size];
        System.arraycopy(data, 0, buffer, 0, size);
        postData(4, buffer);
    }

    @Override
    public void onRecordStart() {
        emitState(103);
    }

    @Override
    public void onRecordStop() {
        // After a stop from event 2 or from the recorder itself, the end marker is sent once the
        // recorder reports it has stopped. Event 3 skips it because it was already forwarded.
        if (!this.stopRequested) {
            postData(2, null);
        }
        emitState(104);
        postEvent(107, 4);
    }
}
