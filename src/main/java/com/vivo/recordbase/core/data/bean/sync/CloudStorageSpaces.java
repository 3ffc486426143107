/*
 * Holds a string, a used-size long and a space-full flag, each set on its own with no link between
 * them. mData starts as an empty string rather than null, but setData can still store null.
 */
package com.vivo.recordbase.core.data.bean.sync;

import java.io.Serializable;

public class CloudStorageSpaces implements Serializable {

    private String mData = "";
    private long mUseSize;
    private boolean mIsSpaceFull;

    public String getData() {
        return mData;
    }

    public boolean isSpaceFull() {
        return mIsSpaceFull;
    }

    public long getUseSize() {
        return mUseSize;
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
