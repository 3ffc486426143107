/*
 * Describes a photo file by name, path, absolute path, size and last-modify time, on top of the
 * BaseDbBean add and modify times.
 */
package com.vivo.recordbase.core.bean;

import java.io.Serializable;

/**
 * @FileName: PhotoBean
 */
public class PhotoBean extends BaseDbBean implements Serializable {
    private String photoFileName;
    private String photoPath;
    /**
     * lastModify, size and absolutePath are package-private, so code in the same package can set
     * them directly without the setters.
     */
    long lastModify;
    long size;
    String absolutePath;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public long getSize() {
        return size;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * The setter's name differs from the field: it writes absolutePath, which getAbsolutePath then
     * returns.
     */
    public void setPhotoAbsolutePath(String photoAbsolutePath) {
        this.absolutePath = photoAbsolutePath;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
