package com.vivo.disk.dm.downloadlib;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.dm.downloadlib.util.DmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载队列管理对象
 *
 */
public class DownloadingQueue {
    private static final String TAG = "Transfer-DownloadingQueue";
    private static final List<DownloadInfo> sDownloadings = new CopyOnWriteArrayList<>();

    /**
     * Orders higher priority first: comparing r's priority to l's sorts in descending order. When
     * the right-hand item is already downloading, the pair counts as equal. This keeps it from being
     * moved behind a waiting item. The ordering is not consistent, so where running items end up
     * depends on the sort's merge steps.
     */
    private final Comparator<DownloadInfo> mPriorityComparator = (lDownload, rDownload) -> {
        if (rDownload.isDownloading()) {
            return 0;
        } else {
            return Integer.compare(rDownload.getPriority(), lDownload.getPriority());
        }
    };

    private void handlePriority() {
        // Sorts a snapshot and then writes it back. A CopyOnWriteArrayList cannot be sorted in
        // place through its iterator. Between clear and addAll, other threads can briefly see an
        // empty queue.
        final List<DownloadInfo> items = new ArrayList<DownloadInfo>(sDownloadings);
        Collections.sort(items, mPriorityComparator);
        sDownloadings.clear();
        sDownloadings.addAll(items);
    }

    public void add(DownloadInfo downloadInfo) {
        // Guards against duplicates by equals. The check and the add are not atomic with each
        // other.
        if (!sDownloadings.contains(downloadInfo)) {
            sDownloadings.add(downloadInfo);
        }
    }

    /**
     * Trims the queue to at most the configured concurrent count and keeps the first N after
     * priority sorting. For example, with 5 items and a limit of 2, items 3 to 5 are removed. A
     * limit of zero or below empties the queue.
     */
    public void concurrentDownloadPrepare() {
        final int maxCurrentDownloadNum = GlobalConfigManager.getInstance().getConcurrentNum();
        final Set<DownloadInfo> waitDownloads = new HashSet<>();

        handlePriority();

        // This is the same shared list, not a copy. size is read once, so items added concurrently
        // after this point are neither counted nor trimmed.
        final List<DownloadInfo> items = sDownloadings;
        final int size = items.size();
        DmLog.v(TAG, "wait downloading queue:" + sDownloadings);
        for (int i = 0; i < size; i++) {
            DownloadInfo item = sDownloadings.get(i);
            if (item != null) {
                if (i >= maxCurrentDownloadNum) {
                    waitDownloads.add(item);
                }
            }
        }

        // Removes by equality, so an equal entry elsewhere in the list is dropped too. The add
        // method skips duplicates, which keeps this to one removal per item.
        sDownloadings.removeAll(waitDownloads);
        DmLog.v(TAG, "final downloading queue:" + sDownloadings);
    }

    public boolean contains(DownloadInfo downloadInfo) {
        return sDownloadings.contains(downloadInfo);
    }

    public void remove(DownloadInfo downloadInfo) {
        sDownloadings.remove(downloadInfo);
    }

    public int size() {
        return sDownloadings.size();
    }
}
