/*
 * Opens files ahead of use on a pool of worker threads, so a consumer can take streams that are
 * already open, and closes the returned streams on a second pool. Open workers poll filesQueue,
 * turn each existing file into a ZipEntry plus a FileInputStream, and put the pair into
 * readyQueue, which holds at most pipeSz pairs. Consumers take pairs with getFileEntity and hand
 * each finished one back through enqueueForClose, where close workers close it and count it. When
 * the last open worker exits, openingDone is set; both getFileEntity and the close workers use it
 * to tell "nothing yet" from "nothing more". close2 stops opening and moves any pairs not yet
 * taken to the close queue.
 */
package app.transfer;

import androidx.annotation.NonNull;

import com.vivo.recordbase.core.utils.RecorderLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import zip.ZipEntry;

public class AsyncFileOperator<E> {
    /**
     * Size of filesQueue when the constructor ran, used only in a log line.
     */
    private final int totalFileCount;
    private final AtomicInteger polledCount = new AtomicInteger(0);//统计从fileQueue poll file的个数，如果不对就有bug
    /**
     * Shared with the caller and polled without blocking, so a worker that finds it empty exits.
     */
    private final LinkedBlockingQueue<File> filesQueue;
    /**
     * Bounded by pipeSz, so put blocks open workers once that many pairs are waiting; pipeSz must
     * be at least 1 or the queue constructor throws.
     */
    private final LinkedBlockingQueue<OpenedFile> readyQueue;
    /**
     * Unbounded, so enqueueForClose never blocks.
     */
    private final LinkedBlockingQueue<OpenedFile> toCloseQueue;
    private final List<Thread> openThreads;
    private final List<Thread> closeThreads;
    /**
     * Counted down once by each open worker as it exits, whether it ends normally or by exception.
     */
    private final CountDownLatch openLatch;
    private final AtomicInteger openedCount = new AtomicInteger(0);//统计已经打开的文件个数
    /**
     * Becomes true only after openLatch reaches zero, so no open worker can still put a pair after
     * it is seen set.
     */
    private final AtomicBoolean openingDone = new AtomicBoolean(false);
    private final AtomicInteger closedCount = new AtomicInteger(0);//统计已经关闭的文件个数

    /**
     * Volatile because the worker threads read it while another thread sets it in close2.
     */
    private volatile boolean closed = false;

    public AsyncFileOperator(@NonNull LinkedBlockingQueue<File> filesQueue, int pipeSz, int openThreadSz, int closeThreadSz) {
        super();
        this.filesQueue = filesQueue;
        this.totalFileCount = this.filesQueue.size();
        this.readyQueue = new LinkedBlockingQueue<>(pipeSz);
        this.toCloseQueue = new LinkedBlockingQueue<>();
        // openThreadSz must be at least 1, because the pool below rejects a maximum size of zero.
        this.openLatch = new CountDownLatch(openThreadSz);
        // Core and maximum size both equal openThreadSz, so each submitted task gets its own
        // thread at once.
        Executor openPools = new ThreadPoolExecutor(openThreadSz, openThreadSz, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.openThreads = new ArrayList<>();
        for (int i = 0; i < openThreadSz; i++) {
            openPools.execute(new OpenFilesTask());
        }
        ((ThreadPoolExecutor) openPools).shutdown();
        Executor closePools = new ThreadPoolExecutor(closeThreadSz, closeThreadSz, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.closeThreads = new ArrayList<>();
        for (int i = 0; i < closeThreadSz; i++) {
            closePools.execute(new CloseFilesTask());
        }
        ((ThreadPoolExecutor) closePools).shutdown();
    }

    /**
     * Every stream taken from getFileEntity has to come back here, because close workers exit only
     * once closedCount equals openedCount.
     */
    public void enqueueForClose(OpenedFile file) {
        toCloseQueue.add(file);
    }

    /**
     * Returns null when close2 has run, when opening has finished and readyQueue is empty, or when
     * the wait is interrupted.
     */
    public OpenedFile getFileEntity() {
        if (this.closed) {
            return null;
        }
        try {
            OpenedFile file = readyQueue.poll();
            if (file == null) {
                // Once openingDone is set, every put has already finished, so this second poll
                // catches a pair that arrived between the first poll and the flag check.
                if (this.openingDone.get()) {
                    file = readyQueue.poll();
                } else {
                    RecorderLog.info("AsyncOperateFiles", "readyFileEntityQueue take begin");
                    // The last open worker may finish between the poll and the check above without
                    // putting anything, so wait in steps and recheck instead of a take forever.
                    while (file == null && !this.openingDone.get()) {
                        file = readyQueue.poll(50, TimeUnit.MILLISECONDS);
                    }
                    if (file == null) {
                        // Catches a pair put just before the flag was set, otherwise null marks
                        // the end.
                        return readyQueue.poll();
                    }
                    RecorderLog.info("AsyncOperateFiles", "readyFileEntityQueue take end, file=" + file.getEntry().describe());
                }
            }
            return file;
        } catch (Exception e) {
            RecorderLog.logError("AsyncOperateFiles", "getFileEntity InterruptedException = " + e.getMessage());
            return null;
        }
    }

    /**
     * Sets closed first so workers stop and getFileEntity returns null, then drains readyQueue;
     * draining frees space so a worker blocked in put can finish and exit, and the second drain
     * catches what it put.
     */
    public void close2() {
        this.closed = true;
        OpenedFile file = readyQueue.poll();
        while (file != null) {
            enqueueForClose(file);
            file = readyQueue.poll();
        }
        try {
            // The wait result is ignored; after 5 seconds the second drain runs whether or not all
            // workers have exited.
            openLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            RecorderLog.logError("AsyncOperateFiles", "openFileThreadCountDown await Exception = " + e.getMessage());
        }
        file = readyQueue.poll();
        while (file != null) {
            enqueueForClose(file);
            file = readyQueue.poll();
        }
    }

    private class OpenFilesTask implements Runnable {

        byte[] readBuffer = new byte[1024 * 128];

        @Override
        public void run() {
            try {
                // The loop ends either on close2 or on the first empty poll.
                while (!AsyncFileOperator.this.closed) {
                    File file = filesQueue.poll();
                    if (file != null) {
                        // Counted for every polled file, so polled minus opened gives the files
                        // that were missing or failed to open.
                        AsyncFileOperator.this.polledCount.getAndIncrement();
                        if (file.exists()) {
                            ZipEntry entry;
                            long lastModified = file.lastModified();
                            entry = new ZipEntry(file.getAbsolutePath(), file.length());

                            entry.setSize(file.length());
                            // File.lastModified returns 0 when the time cannot be read, so the
                            // extra bytes and time are set only for a real timestamp; a 2048-byte
                            // file gets the extra bytes of the text "2048".
                            if (lastModified != 0) {
                                entry.setExtra(Long.toString(file.length()).getBytes("UTF-8"));
                                entry.setTime(lastModified);
                            }
                            // Checked again so no stream is opened after close2 has begun.
                            if (!AsyncFileOperator.this.closed) {
                                try {
                                    // The stream is opened before put, and put may block while
                                    // readyQueue is full; openedCount rises only after the put
                                    // succeeds.
                                    AsyncFileOperator.this.readyQueue.put(new OpenedFile<>(entry, new FileInputStream(file)));
                                    AsyncFileOperator.this.openedCount.getAndIncrement();
                                } catch (FileNotFoundException e) {
                                    RecorderLog.logError("AsyncOperateFiles", "file open failed, path = " + file.getAbsolutePath() + ", e = " + e.getMessage());
                                }
                            }
                        } else {
                            RecorderLog.logError("AsyncOperateFiles", "file is not exists, path = " + file.getAbsolutePath());
                        }
                    } else {
                        RecorderLog.info("AsyncOperateFiles", "OpenFilesDataRun end, no more files to open. polledFilesCount = " + polledCount.get() + ", openedFilesCount = " + openedCount.get() + ",init total = " + AsyncFileOperator.this.totalFileCount);
                        break;
                    }
                }
                RecorderLog.info("AsyncOperateFiles", "OpenFilesDataRun filesQueue size = " + AsyncFileOperator.this.filesQueue.size() + ",isClosed = " + AsyncFileOperator.this.closed);
            } catch (Exception e) {
                RecorderLog.logError("AsyncOperateFiles", "OpenFilesDataRun Exception = " + e.getMessage());
            } finally {
                // In finally so the latch still reaches zero when a worker ends by exception.
                openLatch.countDown();
                RecorderLog.info("AsyncOperateFiles", "OpenFilesDataRun openFileThreadCountDown = " + openLatch.getCount());
                if (openLatch.getCount() == 0) {
                    AsyncFileOperator.this.openingDone.set(true);
                }
            }
        }
    }

    private class CloseFilesTask implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    OpenedFile file = AsyncFileOperator.this.toCloseQueue.poll();
                    // A pair with a null stream is dropped without being counted.
                    if (file == null || file.getStream() == null) {
                        // openedCount no longer changes once openingDone is set, so equal counts
                        // mean every opened stream was closed; with 3 opened and 2 closed the
                        // worker keeps polling every 50 ms.
                        if (AsyncFileOperator.this.openingDone.get() && AsyncFileOperator.this.closedCount.get() == AsyncFileOperator.this.openedCount.get()) {
                            RecorderLog.info("AsyncOperateFiles", "CloseFilesDataRun end, no more files to close. closed = " + AsyncFileOperator.this.closedCount.get());
                            break;
                        }
                        // Waits briefly for a stream so the exit check above is repeated once the
                        // counts match.
                        file = AsyncFileOperator.this.toCloseQueue.poll(50, TimeUnit.MILLISECONDS);
                        if (file != null && file.getStream() != null) {
                            file.getStream().close();
                            AsyncFileOperator.this.closedCount.getAndIncrement();
                            RecorderLog.info("AsyncOperateFiles", "CloseFilesDataRun  closed = " + file.getEntry().describe());
                        }
                    } else {
                        file.getStream().close();
                        AsyncFileOperator.this.closedCount.getAndIncrement();
                    }
                }
            } catch (InterruptedException e) {
                RecorderLog.logError("AsyncOperateFiles", "toCloseQueue size = " + AsyncFileOperator.this.toCloseQueue.size() + ", CloseFilesDataRun InterruptedException = " + e.getMessage());
            } catch (Exception e) {
                RecorderLog.logError("AsyncOperateFiles", "CloseFilesDataRun Exception = " + e.getMessage());
            }
            RecorderLog.info("AsyncOperateFiles", "CloseFilesDataRun end. remain(0) = " + AsyncFileOperator.this.toCloseQueue.size());
        }
    }

    /**
     * Pairs a ZipEntry with its open stream; both are fixed at construction.
     */
    public static class OpenedFile<E extends Closeable> {
        private final E stream;
        private final ZipEntry entry;


        public OpenedFile(ZipEntry zipEntry, E out) {
            super();
            entry = zipEntry;
            stream = out;
        }

        public E getStream() {
            return stream;
        }

        public ZipEntry getEntry() {
            return entry;
        }
    }
}
