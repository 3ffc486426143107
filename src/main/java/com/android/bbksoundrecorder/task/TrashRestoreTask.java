/*
 * Carries everything one call to EasyTransferTask.runRestoreTrashDb needs: the trash JSON file,
 * the counters, the progress info and a result flag. run makes that call on whatever thread runs
 * the task.
 */
package com.android.bbksoundrecorder.task;

import com.vivo.easytransfer.chunk.ProgressCallBack;
import com.vivo.recordbase.core.data.bean.ProgressInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Restores the trash entries from their JSON on a worker thread; the restore polls isSuccess.
 */
class TrashRestoreTask implements Runnable {

    final EasyTransferTask owner;
    final ProgressCallBack callBack;
    final File trashFile;
    /**
     * The atomic counters, pgInfo and isSuccess are references the task shares with the caller,
     * not copies, so whatever the restore writes into them is what the caller reads afterwards.
     */
    final AtomicInteger allOperationsCount;
    final AtomicInteger currentCount;
    final AtomicLong currentCountCompress;
    final ProgressInfo pgInfo;
    final boolean[] isSuccess;

    TrashRestoreTask(EasyTransferTask owner, ProgressCallBack callBack, File trashFile, AtomicInteger allOperationsCount,
                     AtomicInteger currentCount, AtomicLong currentCountCompress, ProgressInfo pgInfo, boolean[] isSuccess) {
        this.owner = owner;
        this.callBack = callBack;
        this.trashFile = trashFile;
        this.allOperationsCount = allOperationsCount;
        this.currentCount = currentCount;
        this.currentCountCompress = currentCountCompress;
        this.pgInfo = pgInfo;
        this.isSuccess = isSuccess;
    }

    @Override
    public void run() {
        EasyTransferTask.runRestoreTrashDb(owner, callBack, trashFile, allOperationsCount, currentCount,
                currentCountCompress, pgInfo, isSuccess);
    }
}
