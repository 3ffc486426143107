/*
 * Parses a file-list metadata packet of up to 5120 bytes. read pulls one packet and caches its opt
 * code. parseToFileInfo decodes a META packet into a LocalFileInfo and returns null for any other
 * opt, resetting the position to 0 afterwards.
 */
package com.evmerel.cloud.backupsdk.transport;

import com.evmerel.cloud.backupsdk.ErrorInfo;
import com.evmerel.cloud.backupsdk.commondatabean.data.LocalFileInfo;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.charset.StandardCharsets;

/**
 * 用于处理文件列表Tar包时的读回调
 *
 */
public class ListPipeGet extends PipeGet {
    private static final String TAG = "ListPipeGet";
    private static final int TYPE_TAR_FILE = 0;
    private static final int TYPE_TAR_DIR = 5;
    private static final int LIST_META_SIZE = 80 * 64;

    public ListPipeGet() {
        super(LIST_META_SIZE);
    }

    /**
     * 专门用于列表tar的解析：将列表Tar的Data信息转换成FileInfo对象
     * <p>
     * 包的格式依次为：<br>
     * Opt(char, META) | int | DateAdded(long) | DateModified(long) | Type(int) | Size(long) | PathLen(int) | Path(String)
     *
     * @return 将二进制文件对象转换成FileInfo对象.
     */
    public LocalFileInfo parseToFileInfo() {
        ((Buffer) mByteBuffer).position(0);
        char opt = mByteBuffer.getChar();
        LocalFileInfo fi = null;
        // Byte offsets after the 2-byte opt: an int at 2, dateAdded at 6, dateModified at 14, type
        // at 22, size at 26, path length at 34 and the path from 38.
        if (OPT.META == opt) {
            fi = new LocalFileInfo();
            // The value of this int is read and discarded.
            mByteBuffer.getInt();
            long dateAdded = mByteBuffer.getLong();
            long dateModified = mByteBuffer.getLong();
            boolean isDir = false;
            // Type 5 marks a directory; every other value is treated as a file, and TYPE_TAR_FILE
            // is never compared.
            if (TYPE_TAR_DIR == mByteBuffer.getInt()) {
                isDir = true;
            }
            long size = mByteBuffer.getLong();
            int fileLen = mByteBuffer.getInt();
            int pos = mByteBuffer.position();
            // The path is decoded in place from the backing array without moving the position.
            String absolutePath =
                new String(mByteBuffer.array(), pos, fileLen, StandardCharsets.UTF_8);

            fi.setDir(isDir);
            fi.setAbsolutePath(absolutePath);
            fi.setDateAdded(dateAdded);
            fi.setDateModified(dateModified);
            fi.setSize(size);

            // Directories report size 0 whatever the packet's size field held.
            if (isDir) {
                fi.setSize(0);
            }
        }
        ((Buffer) mByteBuffer).position(0);
        // The position was rewound to 0, so the next parse or read starts from the beginning.
        return fi;
    }

    @Override
    public ErrorInfo read(InputStream inputStream) {

        ErrorInfo errInfo = super.read(inputStream);
        if (!errInfo.isSuccess()) {
            return errInfo;
        }

        ((Buffer) mByteBuffer).position(0);
        mOpt = mByteBuffer.getChar();
        return errInfo;
    }

}
