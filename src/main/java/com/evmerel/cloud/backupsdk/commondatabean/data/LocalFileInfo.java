/*
 * Describes a local file or directory by path, name, size, added and modified times and a
 * directory flag, plus a directory name used only on restore. Unlike the IJson beans beside it,
 * this class only writes JSON, using short keys without the m prefix, and has no method that reads
 * them back.
 */
package com.evmerel.cloud.backupsdk.commondatabean.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地文件描述
 */
public class LocalFileInfo {
    private String mAbsolutePath;
    private String mFileName;
    private long mSize;
    private long mDateAdded;
    private long mDateModified;
    private boolean mIsDir;
    /**
     * 恢复时使用的目录名，不写入 toJsonString 的结果
     */
    private String mDirNameWhenRestore;

    public LocalFileInfo() {}

    public String getAbsolutePath() {
        return mAbsolutePath;
    }

    public long getDateAdded() {
        return mDateAdded;
    }

    public long getDateModified() {
        return mDateModified;
    }

    public String getDirNameWhenRestore() {
        return mDirNameWhenRestore;
    }

    public String getFileName() {
        return mFileName;
    }

    public long getSize() {
        return mSize;
    }

    public boolean isDir() {
        return mIsDir;
    }

    public void setAbsolutePath(String absolutePath) {
        mAbsolutePath = absolutePath;
    }

    public void setDateAdded(long dateAdded) {
        mDateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setDir(boolean dir) {
        mIsDir = dir;
    }

    public void setDirNameWhenRestore(String dirNameWhenRestore) {
        mDirNameWhenRestore = dirNameWhenRestore;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public void setSize(long size) {
        mSize = size;
    }

    /**
     * Builds a JSON string of six fields and leaves out mDirNameWhenRestore, so that value is not
     * carried by this string. Under org.json put rules a null path or name drops its key, and put
     * supplies the JSONException.
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("absolutePath", mAbsolutePath);
        jsonObject.put("dateAdded", mDateAdded);
        jsonObject.put("dateModified", mDateModified);
        jsonObject.put("fileName", mFileName);
        jsonObject.put("isDir", mIsDir);
        jsonObject.put("size", mSize);
        return jsonObject.toString();
    }
}
