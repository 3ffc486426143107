/*
 * Base reader. read fills the buffer with one stream read and sets the position and limit to cover
 * the bytes received; subclasses then cache the opt code, which the is*() methods compare with the
 * OPT constants. parseToErrorInfo decodes an ERR packet. reset and clear both empty the buffer,
 * but only reset forgets the opt code.
 */
package com.evmerel.cloud.backupsdk.transport;

import com.evmerel.cloud.backupsdk.ErrorInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.charset.Charset;

import vivo.util.VLog;

/**
 * 整个读回调的根节点，使用的时候可以直接使用或者继承之后再使用。
 */
public class PipeGet extends Message {

    private static final String TAG = "PipeGet";
    private static final int DEFAULT_SIZE = 64 * 1024;

    public PipeGet() {
        this(DEFAULT_SIZE);
    }

    public PipeGet(int size) {
        super(size);
    }

    public void clear() {
        ((Buffer) mByteBuffer).clear();
    }

    /**
     * 是否为错误Opt
     *
     * @return true:是错误Opt,false:不是
     */
    public boolean isErr() {
        return Message.OPT.ERR == mOpt;
    }

    /**
     * 是否为返回True的Opt
     *
     * @return true:是返回True的Opt,false:不是
     */
    public boolean isTrue() {
        return Message.OPT.TRUE == mOpt;
    }

    /**
     * 是否需要读
     *
     * @return true:需要读,false:不需要
     */
    public boolean isRead() {
        return Message.OPT.READ == mOpt;
    }

    /**
     * 获取具体错误信息
     *
     * @return 错误信息，不是错误Opt时为null
     */
    public ErrorInfo parseToErrorInfo() {
        // Returns null unless the last read's opt code was ERR.
        if (!isErr()) {
            return null;
        }
        ((Buffer) mByteBuffer).position(2);
        // The error code is a 2-byte char right after the opt, at bytes 2–3.
        char errCode = mByteBuffer.getChar();

        // Scans for the NULL terminator or the limit; want ends just past the terminator, so the
        // string from byte 4 to want includes that byte when one is found.
        while (mByteBuffer.hasRemaining()) {
            byte bt = mByteBuffer.get();
            if (bt == NULL) {
                break;
            }
        }
        int want = mByteBuffer.position();
        // Decoded with the platform default charset, not the UTF-8 used for file paths.
        String req = new String(mByteBuffer.array(), 4, want - 4, Charset.defaultCharset());
        mErrInfo = new ErrorInfo(errCode, req, null);
        return mErrInfo;
    }

    /**
     * 是否需要写
     *
     * @return true:需要写,false:不需要
     */
    public boolean isWrite() {
        return Message.OPT.WRITE == mOpt;
    }

    /**
     * 是否为结束Opt
     *
     * @return true:是结束Opt,false:不是
     */
    public boolean isEnd() {
        return Message.OPT.END == mOpt;
    }

    /**
     * 是否为Meta Opt
     *
     * @return true:是Meta Opt,false:不是
     */
    public boolean isMeta() {
        return Message.OPT.META == mOpt;
    }

    /**
     * 是否为Data Opt
     *
     * @return true:是Data Opt,false:不是
     */
    public boolean isData() {
        return Message.OPT.DATA == mOpt;
    }

    /**
     * 读取输入流中的数据
     *
     * @param inputStream 输入流
     */
    public ErrorInfo read(InputStream inputStream) {
        int length = 0;
        try {
            ((Buffer) mByteBuffer).clear();
            // One read into the backing array; the stream may return fewer bytes than a full
            // packet, and the limit records how many arrived.
            length = inputStream.read(mByteBuffer.array());
            if (length <= 0) {
                // A result of 0 or -1 (end of stream) is reported as failure code 0, the same code
                // used for an IOException below.
                return new ErrorInfo(0, "read len is " + length);
            }
            ((Buffer) mByteBuffer).position(0);
            ((Buffer) mByteBuffer).limit(length);
        } catch (IOException e) {
            VLog.e(TAG, "read failed.", e);
            return new ErrorInfo(0, "buffer exception, " + e);
        }
        return new ErrorInfo(1, "");
    }

    public void reset() {
        // NONE matches none of the is*() checks, so all of them return false until the next read
        // sets mOpt.
        mOpt = Message.OPT.NONE;
        ((Buffer) mByteBuffer).clear();
    }
}
