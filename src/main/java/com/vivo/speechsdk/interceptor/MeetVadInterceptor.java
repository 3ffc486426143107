/*
 * Runs pipeline audio through a VAD service and turns the service's callbacks into posted events.
 * process maps incoming events onto service calls. The listener reposts each VAD chunk as event
 * 110 with its flag, reports VAD begin and end as event 105 with codes 5012 and 5013, and reports
 * errors as event 106. VAD event 2 is also passed to the session collector. Nothing is forwarded
 * down the chain from process, so audio leaves this stage only through the listener.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

public class MeetVadInterceptor extends BaseInterceptor {

    private static final String TAG = "MeetVadInterceptor";
    private static final int LOG_INTERVAL = 125;
    /**
     * Holds VAD flags as digits while speechStarted is set, and is written to the verbose log
     * every 125 flags.
     */
    private StringBuilder logBuffer;
    private int logCount = 0;
    private boolean speechStarted = false;
    private ISessionCollect sessionCollect;
    private IVadService vadService;
    private VadListener vadListener = new VadListener() {
        @Override
        public void onError(int errorCode, String message) {
            // Service errors keep their code and message and are posted as event 106.
            MeetVadInterceptor.this.postEvent(106, errorCode, 0, message);
        }

        @Override
        public void onVadData(byte[] data, int flag) {
            if (MeetVadInterceptor.this.speechStarted) {
                if (MeetVadInterceptor.this.logCount == 0) {
                    // Each batch of flags starts in a new 256-char buffer. Once 125 flags have
                    // been appended, the count drops back to 0, so the next flag opens a new
                    // buffer.
                    MeetVadInterceptor.this.logBuffer = new StringBuilder(256);
                }
                MeetVadInterceptor.this.logCount = MeetVadInterceptor.this.logCount + 1;
                MeetVadInterceptor.this.logBuffer.append(flag);
                if (MeetVadInterceptor.this.logCount >= 125) {
                    MeetVadInterceptor.this.logCount = 0;
                    LogUtil.v(TAG, MeetVadInterceptor.this.logBuffer.toString());
                }
            }
            // Every chunk is reposted as event 110 with its flag and bytes, whether or not it was
            // logged.
            MeetVadInterceptor.this.postEvent(110, flag, 0, data);
        }

        @Override
        public void onVadEvent(int event, int mode) {
            // The mode is stored under key_vad_begin or key_vad_end, so later stages get it from
            // the Bundle of the 105 event.
            if (event == 4) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_vad_begin", mode);
                MeetVadInterceptor.this.postEvent(105, 5012, 0, bundle);
            }
            if (event == 5) {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("key_vad_end", mode);
                MeetVadInterceptor.this.postEvent(105, 5013, 0, bundle2);
            }
            // The collector is optional, so VAD event 2 reaches it only when one was passed to the
            // constructor.
            if (event == 2 && MeetVadInterceptor.this.sessionCollect != null) {
                MeetVadInterceptor.this.sessionCollect.event(2, 0, 0, null);
            }
        }
    };

    @Override
    public void process(int event, byte[] data, int offset, int length) {
        // Event 0 starts the service. Event 2 stops it and then also sends event 3, as event 7
        // does. Event 4 checks audio, 5 destroys, and anything else is ignored.
        if (event != 0) {
            if (event != 2) {
                if (event == 4) {
                    this.vadService.check(data);
                    return;
                } else if (event == 5) {
                    this.vadService.destroy();
                    return;
                } else if (event != 7) {
                    return;
                }
            } else {
                this.vadService.stop();
            }
            this.vadService.event(3);
            return;
        }
        // A nonzero start code is posted as error 106, and the stage then stays idle until the
        // next event.
        int code = this.vadService.start(this.config, this.vadListener);
        if (code != 0) {
            postEvent(106, code);
        }
    }

    public MeetVadInterceptor(IVadService vadService, ISessionCollect sessionCollect) {
        this.vadService = vadService;
        this.sessionCollect = sessionCollect;
    }
}
