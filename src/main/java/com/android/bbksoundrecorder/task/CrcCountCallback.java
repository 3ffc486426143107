/*
 * Adds one to a shared AtomicInteger on each onProgress call, so a polling loop can compare it
 * with the expected file count; onEnd does nothing.
 */
package com.android.bbksoundrecorder.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 压缩进度回调，每处理一个文件计数加一
 */
class CrcCountCallback implements callback.ProgressCallback {

    final EasyTransferTask owner;
    final AtomicInteger counter;

    CrcCountCallback(EasyTransferTask owner, AtomicInteger counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public void onProgress(int progress) {
        counter.getAndIncrement();
    }

    @Override
    public void onEnd() {
    }

}
