/*
 * Keeps one static upload list shared by every instance. concurrentUploadPrepare sorts the list by
 * priority and then drops every entry beyond the configured concurrency limit. The add, contains,
 * remove and size methods act on that same list.
 */
package com.vivo.disk.um.uploadlib;

import com.vivo.disk.commonlib.GlobalConfigManager;
import com.vivo.disk.um.uploadlib.util.UmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上传队列管理对象
 *
 */
public class UploadingQueue {
    private static final String TAG = "Transfer-UploadingQueue";
    private static final List<UploadInfo> sUploadings = new CopyOnWriteArrayList<>();

    /**
     * Puts higher priority first, so the sort is descending. When the right-hand item is already
     * uploading, the pair counts as equal.
     */
    private final Comparator<UploadInfo> mPriorityComparator = (lUpload, rUpload) -> {
        if (rUpload.isUploading()) {
            return 0;
        } else {
            return Integer.compare(rUpload.getPriority(), lUpload.getPriority());
        }
    };

    private void handlePriority() {
        final List<UploadInfo> items = new ArrayList<UploadInfo>(sUploadings);
        Collections.sort(items, mPriorityComparator);
        sUploadings.clear();
        sUploadings.addAll(items);
    }

    public void add(UploadInfo uploadInfo) {
        // The check uses equals, so adding an item equal to one already in the list leaves a
        // single copy.
        if (!sUploadings.contains(uploadInfo)) {
            sUploadings.add(uploadInfo);
        }
    }

    public void concurrentUploadPrepare() {
        final int maxCurrentUploadNum = GlobalConfigManager.getInstance().getConcurrentNum();
        final Set<UploadInfo> waitUploads = new HashSet<>();

        handlePriority();

        final List<UploadInfo> items = sUploadings;
        final int size = items.size();
        UmLog.v(TAG, "wait uploading queue:" + sUploadings);
        for (int i = 0; i < size; i++) {
            UploadInfo item = sUploadings.get(i);
            if (item != null) {
                // Only positions at or past the limit are dropped. With a limit of 3 and 5 items,
                // the items at indices 3 and 4 are removed.
                if (i >= maxCurrentUploadNum) {
                    waitUploads.add(item);
                }
            }
        }

        sUploadings.removeAll(waitUploads);
        UmLog.v(TAG, "final uploading queue:" + sUploadings);
    }

    public boolean contains(UploadInfo uploadInfo) {
        return sUploadings.contains(uploadInfo);
    }

    public void remove(UploadInfo uploadInfo) {
        sUploadings.remove(uploadInfo);
    }

    public int size() {
        return sUploadings.size();
    }
}
