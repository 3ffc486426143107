package com.vivo.recordbase.core.bean;

import java.util.ArrayList;

/**
 * Every recording file found for a transfer: the files, how many, and their size in bytes.
 */
public class AllFilePathResult {
    private ArrayList<TransferFileBean> files = new ArrayList<>();
    private int count;
    private long totalSize;

    public ArrayList<TransferFileBean> getFileBeans() {
        return files;
    }

    public void setFiles(ArrayList<TransferFileBean> files) {
        this.files = files;
    }

    public int getFileCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
