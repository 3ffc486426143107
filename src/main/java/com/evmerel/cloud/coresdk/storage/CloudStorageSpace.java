/*
 * Holds a storage-space query result: the raw response text, the used size and whether the space
 * counts as full.
 */
package com.evmerel.cloud.coresdk.storage;

public class CloudStorageSpace {
    /**
     * QueryCloudStorageSimpleTask stores the whole response body here, not only its data part.
     */
    private String mData;
    private long mUseSize;
    private boolean mIsSpaceFull;

    public String getData() {
        return mData;
    }

    public long getUseSize() {
        return mUseSize;
    }

    public boolean isSpaceFull() {
        return mIsSpaceFull;
    }

    public void setData(String data) {
        this.mData = data;
    }

    public void setSpaceFull(boolean spaceFull) {
        this.mIsSpaceFull = spaceFull;
    }

    public void setUseSize(long useSize) {
        this.mUseSize = useSize;
    }
}
