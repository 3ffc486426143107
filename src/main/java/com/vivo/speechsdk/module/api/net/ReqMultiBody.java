package com.vivo.speechsdk.module.api.net;

/**
 * 分片上传的请求体: 文本内容(mContent)之外, 还带文件 uri 中从 offset 开始的 blockSize 个字节
 */
public class ReqMultiBody extends ReqBody {
    public final long mFileLength;
    public final String mUri;
    public final long mOffset;
    public final int mBlockSize;
    public final String mFileName;

    public ReqMultiBody(String contentType, long fileLength, String uri, long offset, int blockSize, String fileName) {
        super(contentType, null);
        mFileLength = fileLength;
        mUri = uri;
        mOffset = offset;
        mBlockSize = blockSize;
        mFileName = fileName;
    }

    /** The number of file bytes this slice carries; the last slice may be shorter. */
    public int sliceLength() {
        return (int) Math.max(0, Math.min(mBlockSize, mFileLength - mOffset));
    }
}
