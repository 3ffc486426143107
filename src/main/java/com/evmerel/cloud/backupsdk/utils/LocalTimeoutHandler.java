/*
 * Acts as a watchdog that checks, once per period on its own HandlerThread, whether the value
 * given to updateValue has changed since the last check was scheduled. A changed value resets the
 * trigger count and schedules the next check. An unchanged value triggers the timeout unless the
 * watchdog is paused. start resets state and schedules the first check, stop cancels, and the lock
 * guards the thread, handler and snapshot.
 */
package com.evmerel.cloud.backupsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * 本地超时处理器
 *
 */
public class LocalTimeoutHandler {

    private static final String TAG = "LocalTimeoutHandler";

    /**
     * 超时触发次数默认值
     */
    private static final int DEFAULT_TIMEOUT_COUNT = 0;

    /**
     * 超时周期
     */
    private volatile long sTimeoutPeriod = 10000L;

    /**
     * 超时触发次数
     */
    private final AtomicInteger mTimeoutTriggerCount = new AtomicInteger(DEFAULT_TIMEOUT_COUNT);

    /**
     * Runnable
     */
    private Runnable mWrapLastTimeoutValueRunnable;

    /**
     * 最后一次超时值
     */
    private final Consumer<CheckableValue> mLastTimeoutValueConsumer;

    /**
     * 超时值
     */
    private volatile long mTimeoutValue;

    /**
     * 超时动作
     */
    private Runnable mTimeoutAction;

    /**
     * 是否触发
     */
    private volatile boolean mIsTimeoutTriggered = false;

    private volatile boolean mIsEnd = false;

    private volatile boolean mIsPause = false;

    private final CheckableValue mCheckableValue = new CheckableValue();

    private HandlerThread mHandlerThread;

    private Handler mHandler;

    private final Object mHandlerLock = new Object();

    /**
     * 构造器
     */
    public LocalTimeoutHandler() {
        // Compares the snapshot taken at scheduling time with the current value. For example, with
        // a 10 s period, updateValue(1) at 3 s makes the 10 s check reschedule with snapshot 1;
        // with no later update, the 20 s check fires the timeout.
        mLastTimeoutValueConsumer = (checkableValue) -> {
            if (checkableValue.getValue() == mTimeoutValue) {
                // When paused, the count is not incremented and checks keep rescheduling.
                // Otherwise the count goes from 0 to 1, which is not below 0, so the first
                // unchanged check triggers.
                if (mIsPause || mTimeoutTriggerCount.incrementAndGet() < 0) {
                    runTimeout();
                } else {
                    triggerTimeout();
                }
            } else {
                mTimeoutTriggerCount.set(DEFAULT_TIMEOUT_COUNT);
                runTimeout();
            }
        };
    }

    /**
     * 取消
     */
    private void cancel() {
        // Quits the looper, drops any pending check, and sets mIsEnd so that a check already
        // running cannot reschedule.
        synchronized (mHandlerLock) {
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            if (mHandler != null) {
                if (mWrapLastTimeoutValueRunnable != null) {
                    mHandler.removeCallbacks(mWrapLastTimeoutValueRunnable);
                }
                mHandler = null;
            }
            mIsEnd = true;
        }
    }

    /**
     * 处理超时
     */
    private void handleTimeout() {
        mIsTimeoutTriggered = true;
        if (mTimeoutAction != null) {
            mTimeoutAction.run();
        }
    }

    /**
     * 重置
     */
    private void reset() {
        // Clearing mIsEnd after cancel is what lets runTimeout schedule again.
        cancel();
        mTimeoutValue = 0;
        mIsTimeoutTriggered = false;
        mIsEnd = false;
    }

    /**
     * 超时执行
     */
    private void runTimeout() {
        synchronized (mHandlerLock) {
            if (mIsEnd) {
                return;
            }

            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("LocalTimeoutHandler");
                mHandlerThread.start();
            }

            if (mHandler == null) {
                mHandler = new Handler(mHandlerThread.getLooper());
            }

            // Stores the value as of scheduling, for the next check to compare against.
            mCheckableValue.setValue(mTimeoutValue);
            mWrapLastTimeoutValueRunnable = () -> {
                mLastTimeoutValueConsumer.accept(mCheckableValue);
            };
            mHandler.postDelayed(mWrapLastTimeoutValueRunnable, getTimeoutPeriod());
        }
    }

    private void triggerTimeout() {
        cancel();
        // Cancelling before the action means no further checks run; the action runs on the handler
        // thread.
        handleTimeout();
    }

    /**
     * 获取超时周期
     *
     * @return long
     */
    protected long getTimeoutPeriod() {
        // This is read each time a check is scheduled, so a new period applies from the next check
        // on.
        return sTimeoutPeriod;
    }

    /**
     * 获取超时触发次数
     *
     * @return int
     */
    public int getTimeoutTriggerCount() {
        return mTimeoutTriggerCount.get();
    }

    /**
     * 是否触发超时
     *
     * @return boolean
     */
    public boolean isTimeoutTriggered() {
        return mIsTimeoutTriggered;
    }

    public void pause() {
        mIsPause = true;
    }

    /**
     * 恢复
     */
    public void resume() {
        mIsPause = false;
    }

    /**
     * 设置超时动作
     *
     * @param timeoutAction 超时动作
     */
    public void setTimeoutAction(Runnable timeoutAction) {
        this.mTimeoutAction = timeoutAction;
    }

    /**
     * 设置超时周期
     *
     * @param timeoutPeriod 超时周期
     */
    public void setTimeoutPeriod(long timeoutPeriod) {
        this.sTimeoutPeriod = timeoutPeriod;
    }

    /**
     * 启动
     */
    public void start() {
        reset();
        runTimeout();
    }

    /**
     * 停止
     */
    public void stop() {
        cancel();
    }

    /**
     * 更新值
     *
     * @param value value
     */
    public void updateValue(long value) {
        this.mTimeoutValue = value;
    }

    private static class CheckableValue {

        private long value;

        /**
         * 获取值
         *
         * @return long
         */
        public long getValue() {
            return value;
        }

        /**
         * 设置值
         *
         * @param value value
         */
        public void setValue(long value) {
            this.value = value;
        }
    }
}
