/*
 * Drives a fake progress value by reposting Runnables on a shared Handler and sends each new value
 * to that Handler as a message with what = 7 and the value in arg1. progressRunnable climbs slowly
 * and stops at 95. quickRunnable then runs the same counter quickly up to 100. Both must be posted
 * by the caller. finished and quickFinished are the stop flags the two loops check on every tick.
 */
package com.vivo.draritia.fileupload;

import android.os.Handler;
import android.os.Message;

import draritia.DrariTiaLog;

public class ProgressTimer {

    /**
     * The raw counter that both runnables share; mapProgress converts it into the
     * startProgress..startProgress+progressRange band.
     */
    public int progress;
    /**
     * 开始进度
     */
    public int startProgress = 10;
    /**
     * 进度范围
     */
    public int progressRange = 70;

    /**
     * Milliseconds until the next tick; the runnables overwrite it as progress rises.
     */
    public int delay = 100;

    public boolean finished;

    public boolean quickFinished;

    public Handler handler;

    public ProgressTimer(Handler handler) {
        this.handler = handler;
    }

    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // finish() sets this flag, so a tick that was already queued still stops here instead
            // of counting.
            if (finished) {
                finish();
                return;
            }
            progress++;
            DrariTiaLog.debug("ProgressGenerator", "run: p = " + progress);
            // The counter is incremented before this check, so 96 is never sent and 95 is the last
            // value reported.
            if (progress > 95) {
                finish();
                return;
            }
            // The checks run in order and the last match wins: 75 gives 100 ms, 85 gives 150 ms
            // and 93 gives 200 ms, so the bar slows as it nears the cap.
            if (progress > 70) {
                delay = 100;
            }
            if (progress > 80) {
                delay = 150;
            }
            if (progress > 90) {
                delay = 200;
            }
            // Dropping any unhandled progress message first means at most one is queued, and it
            // carries the newest value.
            handler.removeMessages(7);
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = progress;
            handler.sendMessage(msg);
            // Removing before reposting keeps exactly one pending copy of this Runnable, even if
            // the caller posted it twice.
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }
    };

    /**
     * 快速的将进度跑到100
     */
    public Runnable quickRunnable = new Runnable() {
        @Override
        public void run() {
            if (quickFinished) {
                DrariTiaLog.debug("ProgressGenerator", "quickEnd: ");
                quickFinished = true;
                handler.removeCallbacks(quickRunnable);
                return;
            }
            // Continues from wherever progressRunnable stopped and does not check finished; with
            // 30 ms ticks, going from 95 to 100 takes about 150 ms.
            progress++;
            delay = 30;
            DrariTiaLog.debug("ProgressGenerator", "run: quick p = " + progress);
            // 100 is sent, and 101 only ends the loop without being reported.
            if (progress > 100) {
                DrariTiaLog.debug("ProgressGenerator", "quickEnd: ");
                quickFinished = true;
                handler.removeCallbacks(quickRunnable);
                return;
            }
            handler.removeMessages(7);
            Message msg = Message.obtain();
            msg.what = 7;
            msg.arg1 = progress;
            handler.sendMessage(msg);
            handler.removeCallbacks(this);
            handler.postDelayed(this, delay);
        }
    };

    /**
     * Example with the defaults: 50 maps to 10 + 50 * 70 / 100 = 45, and 100 maps to 80; the float
     * math truncates toward zero.
     */
    public int mapProgress(int progress) {
        return startProgress + (int) (progress * 1f * progressRange / 100);
    }

    /**
     * finish 计时器
     */
    public void finish() {
        DrariTiaLog.debug("ProgressGenerator", "end: ");
        finished = true;
        // Cancels only progressRunnable; quickRunnable is unaffected and keeps its own flag.
        handler.removeCallbacks(progressRunnable);
    }
}
