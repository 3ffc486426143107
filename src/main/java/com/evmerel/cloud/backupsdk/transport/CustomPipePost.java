/*
 * Fills the inherited buffer with either a progress packet (ACK header, then loop index, progress,
 * speed and remaining time) or a stop packet (END header only). The buffer is left flipped, so
 * position 0 and the limit mark exactly the bytes to send.
 */
package com.evmerel.cloud.backupsdk.transport;

import java.nio.Buffer;

/**
 * 用于处理自定义协议包普通格式的写回调
 */
public class CustomPipePost extends PipePost {
    private static final int TYPE_TAR_DIR = 5;

    /**
     * 写入进度包。
     * 一般用于上报进度使用。
     */
    public void embedProgress(int loopIndex, long curProcess, float speed, long remainTime) {
        ((Buffer) mByteBuffer).clear();
        // After the header, the four fields take 4 + 8 + 4 + 8 = 24 bytes in little-endian order.
        mByteBuffer.put(Message.OPT_MAP.get(Message.OPT.ACK));
        mByteBuffer.putInt(loopIndex);
        mByteBuffer.putLong(curProcess);
        mByteBuffer.putFloat(speed);
        mByteBuffer.putLong(remainTime);
        ((Buffer) mByteBuffer).limit(mByteBuffer.position());
        ((Buffer) mByteBuffer).flip();
    }

    /**
     * 写入结束包。
     * 一般用于停止进度上报。
     */
    public void embedProgressStop() {
        ((Buffer) mByteBuffer).clear();
        mByteBuffer.put(Message.OPT_MAP.get(Message.OPT.END));
        ((Buffer) mByteBuffer).limit(mByteBuffer.position());
        ((Buffer) mByteBuffer).flip();
    }
}
