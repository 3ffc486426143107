/*
 * Filters pipeline audio through a VAD service, like VadInterceptor, with a request mode read from
 * key_request_mode at event 0. process starts, checks, stops or destroys the service and forwards
 * audio directly only when neither denoise nor a keep limit is set. Otherwise onVadData delivers
 * chunks, queueing up to keepCount of them before speech begins. onVadEvent maps VAD statuses to
 * errors, states 101 and 102, the end marker and tracker uploads. When request mode is off, begin
 * and end timeouts are ignored and the flags are neither recorded nor logged.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.asr.SessionTracker;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.tracker.IDataTracker;
import com.vivo.speechsdk.module.api.vad.IVadService;
import com.vivo.speechsdk.module.api.vad.VadListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

public class VadRequestInterceptor extends BaseInterceptor implements VadListener {

    private static final String TAG = "VadInterceptor";
    private static final int NO_KEEP_LIMIT = Integer.MAX_VALUE;
    /**
     * Number of pre-speech chunks kept, read from key_silence_count at event 0. NO_KEEP_LIMIT
     * means every chunk passes on at once.
     */
    private int keepCount = NO_KEEP_LIMIT;
    private boolean speechStarted = false;
    private boolean speechEnded = false;
    /**
     * Stays true until event 0 reads key_request_mode. A missing key gives Bundle's default 0,
     * which turns the mode off.
     */
    private boolean requestMode = true;
    private StringBuilder transcript = new StringBuilder();
    private boolean denoise = false;
    private boolean offlineMode = false;
    private boolean saveAudio = false;
    private ConcurrentLinkedDeque<byte[]> pendingQueue = new ConcurrentLinkedDeque<>();
    private int mode;
    private ILog logger;
    /**
     * Last stop request, either 2 or 3. Only 2 makes status 2 send the end marker.
     */
    private int lastEvent;
    private IDataTracker dataTracker;
    private ISessionCollect sessionCollect;
    private IVadService vadService;

    public VadRequestInterceptor(IVadService vadService, int mode, ISessionCollect sessionCollect, boolean saveAudio, int asrType) {
        this.logger = LoggerManager.getLogger(asrType);
        this.saveAudio = saveAudio;
        this.mode = mode;
        this.vadService = vadService;
        this.sessionCollect = sessionCollect;
        this.dataTracker = (IDataTracker) ModuleManager.getInstance().getService("Tracker", null);
        this.offlineMode = ModuleManager.getInstance().getSpeechContext().isOfflineMode();
    }

    @Override
    public void process(int event, byte[] data, int offset, int length) {
        if (event == 0) {
            this.keepCount = config.getInt("key_silence_count", NO_KEEP_LIMIT);
            this.denoise = config.getBoolean("key_denoise");
            this.requestMode = config.getInt("key_request_mode") != 0;
            this.logger.d(TAG, "KEEP_COUNT | " + this.keepCount);
            int code = this.vadService.start(this.config, this);
            if (code != 0) {
                postEvent(106, code);
                postEvent(107, 16);
            }
        } else if (event == 7) {
            this.vadService.event(3);
        } else if (event == 2 || event == 3) {
            this.lastEvent = event;
            this.vadService.stop();
        } else if (event == 5) {
            this.vadService.destroy();
        } else if (event == 4) {
            this.vadService.check(data);
        }
        // Event 2 is never forwarded, and event 4 only when no denoise and no limit apply. In the
        // other cases audio goes downstream from onVadData, so nothing is sent twice.
        if (event == 4 || event == 2) {
            if (!this.denoise && !hasKeepLimit() && 2 != event) {
                forward(event, data, offset, length);
                notifySession(3, 2, data);
                return;
            }
            return;
        }
        // Event 3 goes on at once, while the end marker for event 2 waits for VAD status 2.
        forward(event, data, offset, length);
    }

    private boolean hasKeepLimit() {
        return this.keepCount != NO_KEEP_LIMIT;
    }

    private void flushQueue() {
        byte[] queued;
        // Posts queued chunks oldest first, each also sent to the session as event 3, until poll
        // returns null.
        if (!this.pendingQueue.isEmpty()) {
            do {
                queued = this.pendingQueue.poll();
                if (queued != null) {
                    postData(4, queued);
                    notifySession(3, 2, queued);
                    continue;
                }
            } while (queued != null);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        postEvent(106, errorCode, 0, message);
    }

    @Override
    public void onVadData(byte[] data, int flag) {
        if (this.logger.isPrivateLog()) {
            this.logger.v(TAG, String.format("data=%d flag=%d keep=%s queue=%d", new Object[]{Integer.valueOf(data.length), Integer.valueOf(flag), keepLabel(), Integer.valueOf(this.pendingQueue.size())}));
        }
        if (this.saveAudio) {
            // Only the flag is posted as event 110, not the chunk.
            postEvent(110, flag);
        }
        SessionTracker.getInstance().track(3);
        // Flags are kept only in request mode, and the transcript is logged at status 2.
        if (this.requestMode) {
            this.transcript.append(flag);
        }
        // speechStarted is not cleared here, so state 101 is emitted at most once, on the first
        // chunk flagged 1.
        if (!this.speechStarted && flag == 1) {
            this.speechStarted = true;
            emitState(101);
        }
        // Denoise without a keep limit sends each chunk as it comes. With neither setting nothing
        // is sent here, because process already forwarded the raw audio.
        if (this.denoise) {
            if (hasKeepLimit()) {
                if (this.speechStarted) {
                    flushQueue();
                    flushChunk(data, flag);
                } else {
                    // Before speech starts only the last keepCount chunks are kept
                    if (this.pendingQueue.size() >= this.keepCount) {
                        // Example with keepCount 2: A and B are queued, C evicts A, and a chunk D
                        // flagged 1 releases B and C and then D.
                        this.pendingQueue.pollFirst();
                    }
                    if (this.pendingQueue.size() < this.keepCount) {
                        this.pendingQueue.add(data);
                    }
                }
            } else {
                flushChunk(data, flag);
            }
        } else if (hasKeepLimit()) {
            if (this.speechStarted) {
                flushQueue();
                flushChunk(data, flag);
                return;
            }
            // A keepCount of 0 or less never queues anything, so pre-speech audio is dropped.
            if (this.pendingQueue.size() >= this.keepCount) {
                this.pendingQueue.pollFirst();
            }
            if (this.pendingQueue.size() < this.keepCount) {
                this.pendingQueue.add(data);
            }
        }
    }

    /**
     * Every chunk goes downstream as data event 4 and to the session as event 3, and a flag of 1
     * adds session event 4 before it.
     */
    private void flushChunk(byte[] data, int flag) {
        postData(4, data);
        if (flag == 1) {
            notifySession(4, 0, null);
        }
        notifySession(3, 2, data);
    }

    private String keepLabel() {
        int i = this.keepCount;
        if (i == NO_KEEP_LIMIT) {
            return "all";
        }
        return String.valueOf(i);
    }

    @Override
    public void onVadEvent(int event, int arg) {
        // A begin timeout is an error only in request mode: arg 1 gives 30214 unless mode is 2,
        // and any other arg gives 30200.
        if (event == 0 && this.requestMode) {
            this.logger.i(TAG, "vad begin time out");
            if (arg == 1 && this.mode != 2) {
                postEvent(106, 30214);
            } else {
                postEvent(106, 30200);
            }
        }
        // Outside request mode an end timeout is ignored, so 102 comes only from status 2.
        if (event == 1 && this.requestMode) {
            this.logger.i(TAG, "vad end time out");
            this.speechEnded = true;
            emitState(102);
        }
        if (event == 2) {
            if (this.requestMode) {
                Object[] formatArgs = new Object[2];
                formatArgs[0] = Integer.valueOf(this.transcript.toString().length());
                formatArgs[1] = this.transcript.toString();
                this.logger.i(TAG, String.format("vad check count=%d | %s", formatArgs));
            }
            // This covers both modes, so 102 is emitted here only when speech began and no end
            // timeout set speechEnded first.
            if (this.speechStarted && !this.speechEnded) {
                this.speechEnded = true;
                emitState(102);
            }
            // The end marker follows the VAD's final chunks only for a stop from event 2, and then
            // event 107 with 16 and arg ends this stage.
            if (this.lastEvent == 2) {
                postData(2, null);
            }
            postEvent(107, 16, arg);
        }
        // Tracker uploads are skipped offline or without a Tracker service, and upload 13 carries
        // arg under the key mic.
        if (event == 6 && this.dataTracker != null && !this.offlineMode) {
            this.dataTracker.upload(14, new HashMap<String, String>());
        }
        if (event == 7 && this.dataTracker != null && !this.offlineMode) {
            Map<String, String> params = new HashMap<>();
            params.put("mic", String.valueOf(arg));
            this.dataTracker.upload(13, params);
        }
        // The microphone count is reported both as event 105 code 5016 and as session event 24.
        if (event == 8) {
            Bundle readyBundle = new Bundle();
            readyBundle.putInt("key_microphone_count", arg);
            postEvent(105, 5016, 0, readyBundle);
            notifySession(24, arg, null);
        }
    }

    private void notifySession(int type, int arg1, Object obj) {
        ISessionCollect iSessionCollect = this.sessionCollect;
        // Without a collector, session events are silently skipped.
        if (iSessionCollect != null) {
            iSessionCollect.event(type, arg1, 0, obj);
        }
    }
}
