package com.vivo.disk.oss.model;

import java.util.Date;

/**
 * upload part summary
 */
public class PartSummary {
    /**
     * Plain holder for one uploaded part; every field defaults to null or zero until set.
     */
    private String eTag;
    private Date lastModified;
    /**
     * Zero until setPartNumber is called, so an unset summary cannot be told from part zero.
     */
    private int partNumber;
    private long size;

    /**
     * get etag
     *
     * @return etag
     */
    public String getETag() {
        return eTag;
    }

    /**
     * get last modified timestamp
     *
     * @return time stamps
     */
    public Date getLastModified() {
        return lastModified;
    }

    /**
     * get part number
     *
     * @return part number
     */
    public int getPartNumber() {
        return partNumber;
    }

    /**
     * get size
     *
     * @return size
     */
    public long getSize() {
        return size;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setPartNumber(int partNumber) {
        this.partNumber = partNumber;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
