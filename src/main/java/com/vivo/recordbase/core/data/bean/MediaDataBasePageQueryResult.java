/*
 * Adds a page offset and a boolean array to the parent query result. The array is read through
 * isSystemTimeCorrect and written through setSystemTimeCorrect.
 */
package com.vivo.recordbase.core.data.bean;

/**
 * 录音数据库分页查询结果
 */
public class MediaDataBasePageQueryResult extends SoundRecordQueryResult {
    private int offset;

    private boolean[] isSystemTimeCorrect;
    public int getOffset() {
        return offset;
    }
    public boolean[] isSystemTimeCorrect() {
        return isSystemTimeCorrect;
    }
    public void setOffset(int offset) {
        this.offset = offset;
    }
    /**
     * Stores the array reference as given, without copying it.
     */
    public void setSystemTimeCorrect(boolean[] systemTimeCorrect) {
        isSystemTimeCorrect = systemTimeCorrect;
    }
}
