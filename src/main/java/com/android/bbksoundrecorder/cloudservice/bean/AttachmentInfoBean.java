/*
 * Holds one attachment's name, local path, size in bytes, MD5 and id. checkValid tells whether the
 * first three are usable, and toString gives a form for logs.
 */
package com.android.bbksoundrecorder.cloudservice.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 附件信息数据结构
 */
public class AttachmentInfoBean implements Serializable {

    // 附件名称
    private String mAttachmentName;
    // 附件本地存储路径
    private String mAttachmentPath;
    // 附件大小,byte为单位
    private long mAttachmentSize;
    // 附件MD5值
    private String mAttachmentMd5;

    private String mAttachmentId;

    /**
     * Needs a non-empty name and path, where TextUtils.isEmpty treats null and "" alike, and a
     * size above 0. MD5 and id are not checked. For example, a set name and path with size 0
     * returns false.
     */
    public boolean checkValid() {
        return (!TextUtils.isEmpty(mAttachmentName)
                && !TextUtils.isEmpty(mAttachmentPath)
                && mAttachmentSize > 0);
    }

    public String getAttachmentId() {
        return mAttachmentId;
    }

    public String getAttachmentMd5() {
        return mAttachmentMd5;
    }

    public String getAttachmentName() {
        return mAttachmentName;
    }

    public String getAttachmentPath() {
        return mAttachmentPath;
    }

    public long getAttachmentSize() {
        return mAttachmentSize;
    }

    public void setAttachmentId(String attachmentId) {
        mAttachmentId = attachmentId;
    }

    public void setAttachmentMd5(String attachmentMd5) {
        mAttachmentMd5 = attachmentMd5;
    }

    public void setAttachmentName(String attachmentName) {
        mAttachmentName = attachmentName;
    }

    public void setAttachmentPath(String attachmentPath) {
        mAttachmentPath = attachmentPath;
    }

    public void setAttachmentSize(long attachmentSize) {
        mAttachmentSize = attachmentSize;
    }

    @Override
    public String toString() {
        // Leaves out the attachment id, so two attachments differing only in id print the same.
        return "AttachmentInfo{" +
                "mAttachmentName='" + mAttachmentName + '\'' +
                ", mAttachmentPath='" + mAttachmentPath + '\'' +
                ", mAttachmentSize=" + mAttachmentSize + '\'' +
                ", mAttachmentMd5='" + mAttachmentMd5 + '\'' +
                '}';
    }

}
