/*
 * A serializable description of one attachment: id, name, path, size and MD5. It offers a validity
 * check and a log string.
 */
package com.vivo.recordbase.core.data.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AttachmentInfoBean implements Serializable{

    private String mAttachmentId;
    private String mAttachmentName;
    private String mAttachmentPath;
    private long mAttachmentSize;
    private String mAttachmentMd5;

    public AttachmentInfoBean() {

    }

    /**
     * Returns true only when the name and path are non-empty and the size is positive.
     * TextUtils.isEmpty treats both null and "" as empty. For example, name "a", path "/x" and
     * size 0 give false. Neither the id nor the MD5 is checked, so an attachment missing both can
     * still pass.
     */
    public boolean checkValid() {
        return !TextUtils.isEmpty(mAttachmentName) && !TextUtils.isEmpty(mAttachmentPath) && mAttachmentSize > 0;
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
        // The attachment id is left out of this string, so log output cannot tell apart two
        // attachments that differ only by id.
        return "AttachmentInfo{" +
                "mAttachmentName='" + mAttachmentName + '\'' +
                ", mAttachmentPath='" + mAttachmentPath + '\'' +
                ", mAttachmentSize=" + mAttachmentSize + '\'' +
                ", mAttachmentMd5='" + mAttachmentMd5 + '\'' +
                '}';
    }
}
