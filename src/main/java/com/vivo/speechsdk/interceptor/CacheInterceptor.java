/*
 * Moves audio off the caller's thread. Id 4 frames are queued, and a worker thread started by id 0
 * takes them in order, re-emits each as event 4 with an optional volume event 108, and reports it
 * to the session collector. Stop (id 2) enqueues a sentinel behind the pending audio, so all
 * queued frames are delivered before the worker emits event 2. Cancel (3) and destroy (5) first
 * destroy the volume calculator and clear the queue. Ids other than 2 and 4 are forwarded at once.
 */
package com.vivo.speechsdk.interceptor;

import com.vivo.speechsdk.common.module.ModuleManager;
import com.vivo.speechsdk.common.utils.ILog;
import com.vivo.speechsdk.common.utils.LoggerManager;
import com.vivo.speechsdk.module.api.session.ISessionCollect;
import com.vivo.speechsdk.module.api.volume.IVolumeCalculater;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class CacheInterceptor extends BaseInterceptor {
    private static final String TAG = "CacheInterceptor";
    /**
     * Sentinel frame; the worker compares contents with Arrays.equals, not identity.
     */
    private static final byte[] STOP_SIGNAL = "STOP".getBytes();

    /**
     * Unbounded, so offer never fails or blocks for lack of capacity.
     */
    private LinkedBlockingQueue<byte[]> audioQueue;

    private boolean innerRecord = true;
    private IVolumeCalculater volumeCalculator;
    /**
     * Guards volumeCalculator between the worker's calculate call and the destroy in cases 3 and
     * 5.
     */
    private final Object volumeLock = new Object();

    private ILog logger;
    /**
     * Last of ids 2, 3 or 5 received; the worker checks it after its loop so that event 2 is
     * emitted only on stop.
     */
    private int endReason;
    private ISessionCollect sessionCollect;
    /**
     * Selects session route 1 when true and 3 when false.
     */
    private boolean sourceFlag = false;

    private void notifySession(int route, int type, int arg, Object data) {
        if (sessionCollect != null) {
            sessionCollect.event(route, type , arg, data);
        }
    }

    public CacheInterceptor(boolean volumeEnable, boolean sourceFlag, ISessionCollect session, int loggerId) {
        this.sourceFlag = sourceFlag;
        logger = LoggerManager.getLogger(loggerId);
        // The calculator is obtained only when volume is enabled and stays null otherwise; case 0
        // also nulls it if init returns non-zero.
        if (volumeEnable) {
            volumeCalculator = (IVolumeCalculater) ModuleManager.getInstance().getService(
                    "Volume", config);
        }
        sessionCollect = session;
        audioQueue = new LinkedBlockingQueue<>();
    }

    /**
     * Sent as the arg of every session event; it is 16 until case 0 reads the config key.
     */
    private int channelConfig = 16;
    private boolean isFirst = true;

    @Override
    public void process(int what, byte[] data, int arg1, int arg2) {
        switch (what){
            case 0:
                // A non-zero init discards the calculator, so the worker then reports volume 0.
                if (volumeCalculator != null && volumeCalculator.init() != 0) {
                    volumeCalculator = null;
                }
                isFirst = true;
                // Defaults to true, which makes event 108 go out even without a calculator.
                innerRecord = config.getBoolean("key_inner_record", true);
                channelConfig = config.getInt("key_channel_config");
                // Each id 0 starts a new worker, which ends when it takes the sentinel.
                new Thread(captureTask).start();
                break;
            case 4:
                if (isFirst) {
                    isFirst = false;
                    logger.d(TAG, "CacheInterceptor receive audio data.");
                }
                audioQueue.offer(data);
                break;
            case 2:
                // The sentinel goes behind the frames already queued, so all of them are delivered
                // first.
                endReason = what;
                audioQueue.offer(STOP_SIGNAL);
                break;
            case 3:
            case 5:
                endReason = what;
                // The worker calculates under the same lock, so it never uses the calculator
                // once it is destroyed here.
                synchronized (volumeLock) {
                    if (volumeCalculator != null) {
                        volumeCalculator.destroy();
                        volumeCalculator = null;
                    }
                }
                // Pending frames are dropped before the sentinel, so the worker exits without
                // emitting them.
                audioQueue.clear();
                audioQueue.offer(STOP_SIGNAL);
                break;
        }
        // Audio and stop are not forwarded here; the worker emits audio as event 4 and, after
        // draining, stop as event 2.
        if (4 != what && 2 != what) {
            forward(what, data, arg1, arg2);
        }
    }

    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            Thread.currentThread().setName("Cache_Thread");
            logger.d(TAG, "CacheInterceptor thread begin ");
            byte[] data;
            int frameCount = 0;
            try {
                // take blocks until an item arrives and never returns null, so the loop ends only
                // at the sentinel or on an exception such as interruption.
                while ((data = audioQueue.take()) != null) {
                    if (Arrays.equals(STOP_SIGNAL, data)) {
                        break;
                    }
                    frameCount++;
                    notifyEvent(4, data);
                    int vol = 0;
                    synchronized (volumeLock) {
                        if (volumeCalculator != null) {
                            vol = volumeCalculator.calculate(data, data.length);
                        }
                    }
                    // Volume 0 is reported when no calculator exists but innerRecord is set.
                    if (innerRecord || volumeCalculator != null) {
                        notifyEvent(108, vol, 0, data);
                    }
                    notifySession(
                            sourceFlag
                            ? 1
                            : 3,
                            1,
                            channelConfig, data);
                }
            } catch (Exception e) {
                logger.e(TAG, "", e);
            }

            // Only a stop ends with event 2, while cancel and destroy skip it; event 107 with 8 is
            // sent every time, even after an exception.
            if (endReason == 2) {
                notifyEvent(2, null);
            }
            notifyEvent(107, 8);
            logger.d(TAG, "CacheInterceptor thread end !!! receive frameCount = " + frameCount);
        }
    };
}
