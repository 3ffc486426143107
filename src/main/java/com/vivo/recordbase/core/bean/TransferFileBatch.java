/*
 * Groups a list of TransferFileBean entries with a count and a total size. Nothing here derives
 * count or totalSize from the list, so whoever fills a batch must set all three so they agree.
 */
package com.vivo.recordbase.core.bean;

import java.util.ArrayList;

public class TransferFileBatch {
    private int count;
    private ArrayList<TransferFileBean> files;
    private long totalSize;

    public ArrayList<TransferFileBean> getFiles() {
        return files;
    }

    public int getCount() {
        return count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setFiles(ArrayList<TransferFileBean> files) {
        this.files = files;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
