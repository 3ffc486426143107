package com.vivo.speechsdk.base.io;

/**
 * 文本数据写出
 */
public interface DataWriter {
    boolean write(String data);

    /** Closes the writer; with delete the written file is removed too. */
    void close(boolean delete);
}
