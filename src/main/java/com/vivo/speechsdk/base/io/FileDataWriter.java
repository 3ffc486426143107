/*
 * Writes each string as UTF-8 bytes to one file that the constructor opens, either appending or
 * truncating.
 */
package com.vivo.speechsdk.base.io;

import com.vivo.speechsdk.common.utils.IoUtil;
import com.vivo.speechsdk.common.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 写入文件的 DataWriter (append 为 false 时覆盖原文件)
 */
public class FileDataWriter implements DataWriter {
    private static final String TAG = "FileDataWriter";
    private final File file;
    private FileOutputStream out;

    public FileDataWriter(String path, boolean append) {
        file = new File(path);
        try {
            // If opening fails the error is only logged; out stays null, so every later write
            // returns false.
            out = new FileOutputStream(file, append);
        } catch (IOException e) {
            LogUtil.w(TAG, "open failed " + path, e);
        }
    }

    @Override
    public boolean write(String data) {
        if (out == null || data == null) {
            return false;
        }
        try {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.w(TAG, "write failed", e);
            return false;
        }
    }

    @Override
    public void close(boolean delete) {
        IoUtil.closeQuietly(out);
        // Clearing out makes any write after close return false instead of touching a closed
        // stream.
        out = null;
        if (delete) {
            file.delete();
        }
    }
}
