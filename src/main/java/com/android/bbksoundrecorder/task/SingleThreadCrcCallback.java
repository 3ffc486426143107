/*
 * Tracks single-threaded CRC progress in a shared AtomicInteger: each onProgress adds one, and
 * onEnd jumps the counter to targetCount so a loop waiting for that target stops.
 */
package com.android.bbksoundrecorder.task;

import logging.Logger;

import java.util.concurrent.atomic.AtomicInteger;

class SingleThreadCrcCallback implements callback.ProgressCallback {

    final EasyTransferTask owner;
    final AtomicInteger counter;
    final int targetCount;

    SingleThreadCrcCallback(EasyTransferTask owner, AtomicInteger counter, int targetCount) {
        this.owner = owner;
        this.counter = counter;
        this.targetCount = targetCount;
    }

    @Override
    public void onProgress(int progress) {
        counter.getAndIncrement();
    }

    @Override
    public void onEnd() {
        counter.set(targetCount);
        Logger.d("SR/EasyTransferTask", "singleThreadStartCrc onEnd");
    }

}
