package com.evmerel.cloud.backupsdk.transport;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.charset.StandardCharsets;

/**
 * 用于处理文件列表Tar包传输时候的写回调
 *
 */
public class ListPipePost extends PipePost {
    private static final int TYPE_TAR_DIR = 5;

    /**
     * Meta包的格式依次为:<br>
     * Opt(META) | Type(int) | DateAdded(long) | DateModified(long) | Size(long) | HasData(char) | PathLen(int) | Path(byte[])
     *
     * @param isDir        是否为文件夹
     * @param dateAdded    date add
     * @param dateModified 修改时间
     * @param size         文件大小
     * @param hasData      是否还有后续数据
     * @param fileAbsPath  文件的绝对路径
     */
    public void embedMeta(boolean isDir, long dateAdded, long dateModified, long size,
        boolean hasData, @NonNull String fileAbsPath) {
        ((Buffer) mByteBuffer).clear();
        mByteBuffer.put(OPT_MAP.get(Message.OPT.META));
        mByteBuffer.putInt(isDir ? TYPE_TAR_DIR : 0);
        mByteBuffer.putLong(dateAdded);
        mByteBuffer.putLong(dateModified);
        mByteBuffer.putLong(size);
        mByteBuffer.putChar(hasData ? '1' : '0');
        byte[] byteName = fileAbsPath.getBytes(StandardCharsets.UTF_8);
        mByteBuffer.putInt(byteName.length);
        mByteBuffer.put(byteName);
        ((Buffer) mByteBuffer).limit(mByteBuffer.position());
        ((Buffer) mByteBuffer).flip();
    }
}
