/*
 * Describes one photo file by name, path, absolute path, size and last-modified time, alongside
 * the inherited add and modify timestamps.
 */
package com.android.bbksoundrecorder.bean.easytransfer;

public class  PhotoBean extends BaseDbBean {


    private String photoFileName;
    private String photoPath;
    /**
     * These three fields are package-private, so other classes in this package can read and write
     * them directly without the accessors.
     */
    long size;
    long lastModify;
    String absolutePath;

    public long getLastModify() {
        return lastModify;
    }

    public String getAbsolutePath() {
        return absolutePath;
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

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * The setter is named setPhotoAbsolutePath but the getter is getAbsolutePath, so bean-style
     * tools treat them as two separate properties.
     */
    public void setPhotoAbsolutePath(String absolutePath) { this.absolutePath = absolutePath; }

}
