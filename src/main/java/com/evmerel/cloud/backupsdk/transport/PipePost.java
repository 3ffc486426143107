/*
 * Keeps pipe message bytes in the buffer inherited from Message and writes them to an output
 * stream. Four shared messages each hold one code from OPT_MAP. embedErr rebuilds an instance's
 * buffer to carry an error. Each build ends with a flip, so call sends the bytes between position
 * and limit.
 */
package com.evmerel.cloud.backupsdk.transport;

import androidx.annotation.WorkerThread;

import com.evmerel.cloud.backupsdk.ErrorInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 管道消息传递者
 *
 */
public class PipePost extends Message {

    private static final String TAG = "PipePost";

    private static final int DEFAULT_CAPACITY = 4100;

    public final static PipePost REQUEST_TRUE;
    public final static PipePost REQUEST_ACK;

    public final static PipePost REQUEST_END;

    public final static PipePost REQUEST_ERR;

    static {
        // Each constant is built once, at class load, and every caller gets the same instance.
        REQUEST_TRUE = new PipePost(OPT_MAP.get(7));
        REQUEST_ACK = new PipePost(OPT_MAP.get(5));
        REQUEST_END = new PipePost(OPT_MAP.get(8));
        REQUEST_ERR = new PipePost(OPT_MAP.get(6));
    }

    /**
     * 创建空的管道消息，数据在之后写入
     */
    public PipePost() {
        super(DEFAULT_CAPACITY);
    }

    private PipePost(byte[] code) {
        super(DEFAULT_CAPACITY);
        mByteBuffer.put(code);
        mByteBuffer.limit();
        // The flip sets position to 0 and limit to the end of the code, so call sends just the
        // code.
        mByteBuffer.flip();
    }

    /**
     * 将消息体数据写到云端
     *
     * @param outputStream 管道输出流
     * @throws IOException IO Exception
     */
    @WorkerThread
    public void call(OutputStream outputStream) throws IOException {
        // Writing from the backing array leaves position and limit unchanged, so the same message
        // can be written again.
        outputStream.write(mByteBuffer.array(), mByteBuffer.position(), mByteBuffer.remaining());
        outputStream.flush();
    }

    /**
     * 将错误信息存入管道消息
     *
     * @param errorInfo {@link ErrorInfo}
     * @return PipePost
     */
    public PipePost embedErr(ErrorInfo errorInfo) {
        // The layout is the error code, a 4-byte int code, a 4-byte byte length, then the message
        // bytes; for example, "abc" adds 4 + 4 + 3 = 11 bytes after the code.
        mByteBuffer.clear();
        mByteBuffer.put(OPT_MAP.get(6));
        mByteBuffer.putInt(errorInfo.getCode());
        int msgLen = errorInfo.getMsg().getBytes().length;
        mByteBuffer.putInt(msgLen);
        mByteBuffer.put(errorInfo.getMsg().getBytes());
        mByteBuffer.limit(mByteBuffer.position());
        mByteBuffer.flip();
        return this;
    }
}
