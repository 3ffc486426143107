/*
 * Builds outgoing file-content packets in the inherited buffer. The first packet of a transfer
 * carries the opt header, the int 8 (the byte length of the field that follows) and a long offset
 * before the data; later packets carry only data. The buffer is left flipped for sending, and
 * FilePipeGet.writeFileToSdk skips exactly this header by using 6 plus that int.
 */
package com.evmerel.cloud.backupsdk.transport;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于处理文件读写时候的数据包写回调
 *
 */
public class FilePipePost extends PipePost {

    /**
     * 首包的格式依次为：<br>
     * Opt | 8(int) | Offset(long) | Data(byte[])<br>
     * 后续包只包含Data。
     *
     * @param isFirst 是否是每次包的第一次，只有第一次才写文件头即偏移
     * @param length  数组的有效长度
     * @param offset  偏移
     * @param buf     包流
     * @param opt     读或者写
     */
    public void embedData(boolean isFirst, int length, long offset, @NonNull ByteBuffer buf, @Message.OPT int opt) {
        ((Buffer) mByteBuffer).clear();
        byte[] head = OPT_MAP.get(opt);
        // An opt code missing from OPT_MAP returns with the buffer cleared but not filled.
        if (null == head) {
            return;
        }
        if (isFirst) {
            // Each first packet gets a fresh buffer sized for the data plus 14 header bytes. A
            // non-first packet reuses the buffer only when its capacity equals the length exactly.
            mByteBuffer = ByteBuffer.allocate(length + 14).order(ByteOrder.LITTLE_ENDIAN);
            mByteBuffer.put(head);
            mByteBuffer.putInt(8);
            mByteBuffer.putLong(offset);
        } else if (mByteBuffer.capacity() != length) {
            mByteBuffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        }

        // Copies the remaining bytes of buf and advances buf's position; if buf holds more than
        // the space left, put throws BufferOverflowException.
        mByteBuffer.put(buf);
        ((Buffer) mByteBuffer).limit(mByteBuffer.position());
        ((Buffer) mByteBuffer).flip();
    }

}
