/*
 * Holds the arguments for one call to EasyTransferTask.runBackupTrashFiles and makes that call
 * from run, so the trash part of a backup can be handed to a thread or an executor.
 */
package com.android.bbksoundrecorder.task;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Writes the trash entries' JSON on a worker thread; the backup polls backupSuccess.
 */
class TrashBackupTask implements Runnable {

    final EasyTransferTask owner;
    final ProgressCallBack callBack;
    final int[] allEchoCount;
    final long[] currentCount;
    /**
     * Like the arrays, this counter is the caller's own object, so whatever the run adds to it is
     * read by the caller.
     */
    final AtomicLong currentCountCompress;
    final boolean[] backupSuccess;

    TrashBackupTask(EasyTransferTask owner, ProgressCallBack callBack, int[] allEchoCount, long[] currentCount,
                    AtomicLong currentCountCompress, boolean[] backupSuccess) {
        this.owner = owner;
        this.callBack = callBack;
        this.allEchoCount = allEchoCount;
        this.currentCount = currentCount;
        this.currentCountCompress = currentCountCompress;
        this.backupSuccess = backupSuccess;
    }

    @Override
    public void run() {
        EasyTransferTask.runBackupTrashFiles(owner, callBack, allEchoCount, currentCount, currentCountCompress,
                backupSuccess);
    }
}
