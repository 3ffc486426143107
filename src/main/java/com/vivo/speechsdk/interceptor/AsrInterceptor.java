/*
 * Bridges pipeline messages to an ASR service and runs its no-speech timeout. process acts on each
 * message id by feeding, stopping, cancelling or destroying the service, then always forwards the
 * message. Audio that arrives before start is queued in pendingAudio and drained in order by
 * flushCachedAudio. Timeouts are what==1 and what==2 messages posted to a Handler on the supplied
 * Looper, and handleMessage turns them into events 106 and 107. Id 1 may arm the timeout, ids 6
 * and 10 re-arm it, VAD reports (id 7) re-arm or clear it, and id 11 pushes its deadline later.
 */
package com.vivo.speechsdk.interceptor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.asr.IASRService;

import java.util.concurrent.ConcurrentLinkedDeque;

public class AsrInterceptor extends BaseInterceptor implements Handler.Callback {
    private static final String TAG = "ASRInterceptor";
    /**
     * Delay before the stop-side timeout (what==2) fires when no VAD begin had been seen by the
     * time of stop.
     */
    private static final int MESSAGE_DELAY_MS = 5000;

    private IASRService asrService;
    private ILog logger;
    private boolean started = false;
    /**
     * Set by ids 2, 3 and 5 and read under the monitor by ids 6, 7 and 10, so ids 6 and 10 arm no
     * new timeout once the session has ended.
     */
    private volatile boolean stopped = false;
    /**
     * Set when a VAD begin (id 7 with arg1 1) arrives; while it is still false at stop, a 5000 ms
     * stop timeout is posted.
     */
    private boolean vadBegun = false;

    private int engineMode;
    private int asrTimeOut;
    private int notalkTimeOut;
    private boolean vadEnable;
    private int silenceCount;
    private int retryCount = 0;
    private int sampleRate = 16000;
    /**
     * Absolute uptime at which the start timeout is due; it stays 0 until scheduleTimeout first
     * runs, and case 11 only extends it after that.
     */
    private long deadline = 0;
    /**
     * Holds audio received before id 1; it is fed to the service first, so frames stay in arrival
     * order.
     */
    private ConcurrentLinkedDeque<byte[]> pendingAudio;

    private Handler handler;
    private static final int MSG_TIMEOUT_START = 1;
    private static final int MSG_TIMEOUT_STOP = 2;
    /**
     * These share the value 1 with MSG_TIMEOUT_START, so removing them in cases 3 and 5 removes
     * the pending start timeout.
     */
    private static final int MSG_TIMEOUT_CANCEL = 1;
    private static final int MSG_TIMEOUT_DESTROY = 1;

    public AsrInterceptor(IASRService service, Bundle config, Looper looper, int loggerId) {
        asrService = service;

        logger = LoggerManager.getLogger(loggerId);
        engineMode = config.getInt("key_engine_mode");
        asrTimeOut = config.getInt("key_asr_time_out");
        // Falls back to asrTimeOut when the key is absent, so the gpt path in case 1 uses the
        // general timeout unless a separate one is configured.
        notalkTimeOut = config.getInt("key_notalk_time_out", asrTimeOut);
        vadEnable = config.getBoolean("key_vad_enable");
        silenceCount = config.getInt("key_silence_count");
        pendingAudio = new ConcurrentLinkedDeque<>();

        // Timeout messages reach handleMessage on the thread of the given looper, not on the
        // thread that calls process.
        handler = new Handler(looper, this);

        Bundle bundle = config.getBundle("key_tts_bundle");
        if (bundle != null) {
            // Only overridden when a nested bundle carries the key, otherwise 16000 is kept. It
            // drives the byte-to-millisecond conversion in case 11.
            sampleRate = bundle.getInt("key_sample_rate", sampleRate);
        }
    }

    @Override
    public void process(int what, byte[] data, int arg1, int arg2) {
        switch (what) {
            // Start: audio cached before start is drained before any new frame is fed.
            case 1:
                started = true;
                flushCachedAudio();

                // The timeout is armed only outside engine mode 4, and only when VAD is off or has
                // no silence limit (Integer.MAX_VALUE).
                if (engineMode != 4) {
                    if (!vadEnable
                            || (silenceCount == Integer.MAX_VALUE)) {
                        // Reads the ability from the inherited config bundle; the gpt ability uses
                        // the no-talk timeout instead of the ASR one.
                        if ("gpt".equals(config.getString("key_ability"))) {
                            scheduleTimeout(notalkTimeOut);
                        } else {
                            scheduleTimeout(asrTimeOut);
                        }
                    }
                }
                break;
            case 2:
                // The stopped flag and the timeout change are made under the same monitor that
                // cases 6, 7 and 10 use, so those cases see both together.
                synchronized (this) {
                    stopped = true;
                    rescheduleTimeout();
                    // Nothing was started, so the cached audio would never be fed; it is dropped
                    // here.
                    if (!started) {
                        pendingAudio.clear();
                    }
                }
                // This is posted after rescheduleTimeout, which may clear every message, so the
                // stop timeout survives. Without a VAD begin, handleMessage reports event 107 with
                // 2 after 5000 ms unless a later clear removes it.
                if (!vadBegun) {
                    handler.removeMessages(MSG_TIMEOUT_STOP);
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT_STOP, MESSAGE_DELAY_MS);
                }
                asrService.stop();
                break;
            case 3:
                // Clears the cache under the same monitor as flushCachedAudio, so a drain and this
                // clear cannot interleave.
                synchronized (this) {
                    stopped = true;
                    handler.removeMessages(MSG_TIMEOUT_CANCEL);
                    pendingAudio.clear();
                }
                asrService.cancel();
                break;
            case 5:
                // Same locking as cancel: the cache is emptied under the monitor before the
                // service is destroyed.
                synchronized (this) {
                    stopped = true;
                    handler.removeMessages(MSG_TIMEOUT_DESTROY);
                    pendingAudio.clear();
                }
                asrService.destroy();
                break;
            case 4:
                // Once started, leftover cached frames are sent first to keep the order; before
                // start, frames are queued. Null data is only logged and is still forwarded.
                if (data != null) {
                    if (started) {
                        flushCachedAudio();
                        asrService.feedAudioData(data, data.length);
                    } else {
                        logger.i(TAG, "cache voice data, mAlreadyStarted:" + started);
                        pendingAudio.add(data);
                    }
                } else {
                    logger.i(TAG, "voice data is null");
                }
                break;
            // VAD report, where arg1 1 means speech began. For a gpt session that is still
            // running, arg2 1 emits event 113 with a rising retry count only while no start
            // timeout is pending. The bound lets retryCount reach 2, so at most two such events go
            // out until an arg2 other than 1 resets it to 0 and restarts the timeout. Other
            // abilities, or a stopped session, drop all timeouts.
            case 7:
                synchronized (this) {
                    if (arg1 == 1) {
                        vadBegun = true;
                        if ("gpt".equals(config.getString("key_ability"))
                                && !stopped) {
                            if (arg2 == 1) {
                                if (!handler.hasMessages(MSG_TIMEOUT_START) && retryCount <= 1) {
                                    notifyEvent(113, 30201, ++retryCount, null);
                                }
                            } else {
                                retryCount = 0;
                                rescheduleTimeout();
                            }
                        } else {
                            handler.removeCallbacksAndMessages(null);
                        }
                    } else {
                        rescheduleTimeout();
                    }
                }
                break;
            case 8:
                // Clears both timeouts and anything else queued on this handler.
                handler.removeCallbacksAndMessages(null);
                break;
            case 6:
            // Re-arms the full ASR timeout from now unless the session is stopped.
            case 10:
                synchronized (this) {
                    if (!stopped) {
                        scheduleTimeout(asrTimeOut);
                    }
                }
                break;
            case 11:
                // 按已播放音频时长与经过的时间顺延超时
                if (handler.hasMessages(MSG_TIMEOUT_START)) {
                    // Converts arg1 bytes to ms at two bytes per sample: 32000 bytes at 16000 Hz
                    // gives 32000*1000/32000 = 1000 ms.
                    int duration = arg1 * 1000 / (sampleRate * 2);
                    if (deadline != 0) {
                        long now = SystemClock.uptimeMillis();
                        long fixDelta = now - lastTickTime;
                        lastTickTime = now;
                        // Example: deadline 10000, last tick 9000, now 9500 and 500 ms of audio
                        // give a new deadline of 10000+500+500 = 11000, and lastTickTime becomes
                        // 9500.
                        deadline += duration + fixDelta;
                        handler.removeMessages(MSG_TIMEOUT_START);
                        handler.sendEmptyMessageAtTime(MSG_TIMEOUT_START, deadline);
                    }
                }
                break;
        }
        // Every id, handled or not, is passed on after the local handling.
        forward(what, data, arg1, arg2);
    }

    /**
     * Synchronized with stop, cancel and destroy; it polls until the queue is empty, so frames are
     * fed oldest first and none remain.
     */
    private synchronized void flushCachedAudio() {
        if (!pendingAudio.isEmpty()) {
            logger.i(TAG, "缓存音频队列大小 size=" + pendingAudio.size());
            byte[] data;
            while ((data = pendingAudio.poll()) != null) {
                logger.i(TAG, "送缓存队列数据 data=" + data.length);
                asrService.feedAudioData(data, data.length);
            }
        }
    }

    /**
     * Uptime of the last schedule or extension; case 11 adds the time elapsed since then to the
     * deadline.
     */
    private long lastTickTime = 0;

    /**
     * Restarts the start timeout with the full asrTimeOut only if one is pending and the session
     * has started; otherwise it clears every pending message, the stop timeout included.
     */
    private void rescheduleTimeout() {
        if (handler.hasMessages(MSG_TIMEOUT_START) && started) {
            scheduleTimeout(asrTimeOut);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Records now as the last tick and posts the start timeout at an absolute uptime, replacing
     * any earlier one so only one is pending.
     */
    private void scheduleTimeout(int timeout) {
        long now = SystemClock.uptimeMillis();
        lastTickTime = now;
        deadline = now + timeout;

        handler.removeMessages(MSG_TIMEOUT_START);
        handler.sendEmptyMessageAtTime(MSG_TIMEOUT_START, deadline);
    }

    /**
     * Returning false lets the Handler's own handleMessage run as well, per the Handler.Callback
     * contract.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT_START) {
            // The start timeout expired with no reset: event 106 with 30201.
            notifyEvent(106, 30201);
        }
        if (msg.what == MSG_TIMEOUT_STOP) {
            notifyEvent(107, 2);
        }
        return false;
    }
}
