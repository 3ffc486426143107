/*
 * Runs pipeline audio through a VAD service and decides what reaches later stages. process maps
 * events onto the service (0 start, 4 check, 2 and 3 stop, 5 destroy, 7 service event 3). It
 * passes audio straight on only when neither denoising nor a keep limit is set. Otherwise audio
 * returns from the service through onVadData, which can hold pre-speech chunks in pendingQueue
 * until speech begins. onVadEvent turns VAD statuses into errors, states 101 and 102, the end
 * marker and tracker uploads. Each chunk sent downstream is also reported to the session collector
 * as event 3.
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

public class VadInterceptor extends BaseInterceptor implements VadListener {

    private static final String TAG = "VadInterceptor";
    private static final int NO_KEEP_LIMIT = Integer.MAX_VALUE;
    /**
     * Number of pre-speech chunks to keep, read from key_silence_count at event 0. NO_KEEP_LIMIT
     * turns queueing off.
     */
    private int keepCount = NO_KEEP_LIMIT;
    private boolean speechStarted = false;
    private boolean speechEnded = false;
    /**
     * Every VAD flag as a digit, logged with its length when the VAD reports status 2.
     */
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

    public VadInterceptor(IVadService vadService, int mode, ISessionCollect sessionCollect, boolean saveAudio, int asrType) {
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
        // Event 2 is never forwarded here, and event 4 only in the plain case. With denoise or a
        // keep limit, audio goes downstream from onVadData instead, so it is not sent twice.
        if (event == 4 || event == 2) {
            if (!this.denoise && !hasKeepLimit() && 2 != event) {
                forward(event, data, offset, length);
                notifySession(3, 2, data);
                return;
            }
            return;
        }
        // Event 3 is forwarded right after the stop, whereas event 2's end marker waits for VAD
        // status 2.
        forward(event, data, offset, length);
    }

    private boolean hasKeepLimit() {
        return this.keepCount != NO_KEEP_LIMIT;
    }

    private void flushQueue() {
        byte[] queued;
        // Drains the queue oldest first, posting each chunk and telling the session, and stops
        // when poll returns null.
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
        this.transcript.append(flag);
        // The first chunk flagged 1 marks speech start, and speechStarted is not cleared here, so
        // 101 is emitted once.
        if (!this.speechStarted && flag == 1) {
            this.speechStarted = true;
            emitState(101);
        }
        // Denoise without a keep limit sends each chunk as it arrives. Without denoise and without
        // a limit nothing is sent here, because process already forwarded the raw audio.
        if (this.denoise) {
            if (hasKeepLimit()) {
                if (this.speechStarted) {
                    flushQueue();
                    flushChunk(data, flag);
                } else {
                    // Before speech starts only the last keepCount chunks are kept
                    if (this.pendingQueue.size() >= this.keepCount) {
                        // Example with keepCount 3: chunks A, B and C fill the queue, and D evicts
                        // A, leaving B, C, D. When E arrives flagged 1, B, C and D are flushed and
                        // then E is sent.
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
            // With keepCount 0 the queue never takes a chunk, so all pre-speech audio is dropped.
            if (this.pendingQueue.size() >= this.keepCount) {
                this.pendingQueue.pollFirst();
            }
            if (this.pendingQueue.size() < this.keepCount) {
                this.pendingQueue.add(data);
            }
        }
    }

    /**
     * Every chunk is posted as data event 4 and sent to the session as event 3, and a chunk
     * flagged 1 also gives session event 4 first.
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
    public void onVadEvent(int status, int arg) {
        if (status == 0) {
            this.logger.i(TAG, "vad begin time out");
            // A begin timeout with arg 1 is error 30214 unless mode is 2, and every other begin
            // timeout is error 30200.
            if (arg == 1 && this.mode != 2) {
                postEvent(106, 30214);
            } else {
                postEvent(106, 30200);
            }
        }
        if (status == 1) {
            this.logger.i(TAG, "vad end time out");
            this.speechEnded = true;
            emitState(102);
        }
        if (status == 2) {
            Object[] formatArgs = new Object[2];
            formatArgs[0] = Integer.valueOf(this.transcript.toString().length());
            formatArgs[1] = this.transcript.toString();
            this.logger.i(TAG, String.format("vad check count=%d | %s", formatArgs));
            // Emits 102 only if speech began and status 1 has not already ended it.
            if (this.speechStarted && !this.speechEnded) {
                this.speechEnded = true;
                emitState(102);
            }
            // The end marker is sent after the VAD's last chunks, and then event 107 with 16 and
            // the VAD's arg closes this stage.
            if (this.lastEvent == 2) {
                postData(2, null);
            }
            postEvent(107, 16, arg);
        }
        // Tracker uploads 14 and 13 are skipped in offline mode or when no Tracker service was
        // found, and upload 13 carries the arg as mic.
        if (status == 6 && this.dataTracker != null && !this.offlineMode) {
            this.dataTracker.upload(14, new HashMap<String, String>());
        }
        if (status == 7 && this.dataTracker != null && !this.offlineMode) {
            Map<String, String> params = new HashMap<>();
            params.put("mic", String.valueOf(arg));
            this.dataTracker.upload(13, params);
        }
        // The microphone count goes both to later stages as event 105 code 5016 and to the session
        // as event 24.
        if (status == 8) {
            Bundle readyBundle = new Bundle();
            readyBundle.putInt("key_microphone_count", arg);
            postEvent(105, 5016, 0, readyBundle);
            notifySession(24, arg, null);
        }
    }

    private void notifySession(int type, int arg1, Object obj) {
        ISessionCollect iSessionCollect = this.sessionCollect;
        // Session events are dropped when no collector was given.
        if (iSessionCollect != null) {
            iSessionCollect.event(type, arg1, 0, obj);
        }
    }
}
