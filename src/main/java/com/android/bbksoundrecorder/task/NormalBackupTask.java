/*
 * Packs the arguments of one call to EasyTransferTask.runBackupNormalFiles so that the call can
 * run later on another thread. run makes that call with the arguments unchanged.
 */
package com.android.bbksoundrecorder.task;

import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.util.List;

/**
 * Writes the recordings' JSON on a worker thread; the backup polls backupSuccess.
 */
class NormalBackupTask implements Runnable {

    final EasyTransferTask owner;
    final ProgressCallBack callBack;
    final int allTrashCount;
    final List<Object> norWriteBeans;
    /**
     * These arrays are the caller's own objects, not copies, so the counts and the success flag
     * written during the run are seen by the code that created this task.
     */
    final int[] allEchoCount;
    final long[] currentCount;
    final boolean[] backupSuccess;

    NormalBackupTask(EasyTransferTask owner, ProgressCallBack callBack, int allTrashCount, List<Object> norWriteBeans,
                     int[] allEchoCount, long[] currentCount, boolean[] backupSuccess) {
        this.owner = owner;
        this.callBack = callBack;
        this.allTrashCount = allTrashCount;
        this.norWriteBeans = norWriteBeans;
        this.allEchoCount = allEchoCount;
        this.currentCount = currentCount;
        this.backupSuccess = backupSuccess;
    }

    @Override
    public void run() {
        EasyTransferTask.runBackupNormalFiles(owner, callBack, allTrashCount, norWriteBeans, allEchoCount, currentCount,
                backupSuccess);
    }
}
