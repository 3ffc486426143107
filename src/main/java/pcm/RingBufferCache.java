/*
 * Keeps bytes in a fixed-size circular array shared by a writer that blocks until there is room
 * and a reader that takes a requested number of bytes. startPosition and endPosition mark the
 * readable span. Equal positions mean empty, and both are reset to 0 whenever a read empties the
 * buffer. A read asking for more than is stored gets the stored bytes followed by bytes from
 * wrapBuffer, which is zeroed at construction, and leaves the buffer empty.
 */
package pcm;

public class RingBufferCache {
    //缓存数据
    protected byte[] buffer = null;
    //包裹读取的数据
    protected byte[] wrapBuffer = null;
    //缓存读写锁
    protected final Object lock = new Object();

    //缓存名称
    protected String name;

    private boolean notEnoughSize = false;
    //缓存读写位置
    protected int startPosition;
    protected int endPosition;

    public RingBufferCache(int size,String name) {
        buffer = new byte[size];
        wrapBuffer = new byte[size];
        clearArray(wrapBuffer);

        startPosition = 0;
        endPosition = 0;
        this.name=name;
    }
    private static void clearArray(byte[] buffer) {
        if (buffer != null) {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = 0;
            }
        }
    }
    /**
     * 读取数据
     */
    public byte[] read(int len) {
        synchronized (lock) {
            byte[] valid = null;
            // Requests longer than the capacity return null, as does a read from an empty buffer.
            if (len > buffer.length) {
                return null;
            }
            valid = new byte[len];
            if (startPosition < endPosition) {
                if (len <= endPosition - startPosition) {
                    System.arraycopy(buffer, startPosition, valid, 0, len);
                    startPosition += len;
                    if (startPosition == endPosition) {
                        startPosition = endPosition = 0;
                    }
                } else {
                    System.arraycopy(buffer, startPosition, valid, 0, endPosition - startPosition);
                    System.arraycopy(wrapBuffer, 0, valid, endPosition - startPosition, len - endPosition + startPosition);
                    startPosition = endPosition = 0;
                }
            } else if (startPosition > endPosition) {
                if (len <= buffer.length - startPosition) {
                    System.arraycopy(buffer, startPosition, valid, 0, len);
                    startPosition += len;
                    if (startPosition == endPosition) {
                        startPosition = endPosition = 0;
                    }
                } else if (len <= buffer.length - startPosition + endPosition) {
                    // Wrapped span: for example capacity 8, start 6, end 2 and len 4 copies bytes
                    // 6-7 then 0-1 and sets start to 4 - 2 = 2. That equals end, so both reset to
                    // 0.
                    System.arraycopy(buffer, startPosition, valid, 0, buffer.length - startPosition);
                    System.arraycopy(buffer, 0, valid, buffer.length - startPosition, len - (buffer.length - startPosition));
                    startPosition = len - (buffer.length - startPosition);
                    if (startPosition == endPosition) {
                        startPosition = endPosition = 0;
                    }
                } else {
                    System.arraycopy(buffer, startPosition, valid, 0, buffer.length - startPosition);
                    System.arraycopy(buffer, 0, valid, buffer.length - startPosition, endPosition);
                    System.arraycopy(wrapBuffer, 0, valid, buffer.length - startPosition + endPosition, len - (buffer.length - startPosition + endPosition));
                    startPosition = endPosition = 0;
                }
            } else {
                valid = null;
            }
            return valid;
        }

    }

    /**
     * Space counts as insufficient unless it strictly exceeds the data length, keeping one byte
     * free so a full buffer never looks empty. For example capacity 8, start 0, end 5 leaves 3
     * free, so a 3-byte write waits and a 2-byte write goes ahead.
     */
    protected boolean isSpaceInsufficient(byte[] ins) {
        return ((startPosition < endPosition && ins.length >= buffer.length - endPosition + startPosition) ||
                (startPosition > endPosition && ins.length >= startPosition - endPosition));
    }
    /**
     * 写入数据
     */
    public int write(byte[] data) {
        // Returns -1 for null, 1 without writing when an empty buffer gets data at least as long
        // as the capacity, and 0 otherwise. The wait polls every 40 ms while holding this object's
        // monitor. read locks only on lock, so it can still free space meanwhile.
        synchronized (RingBufferCache.this) {
            if (data == null) {
                return -1;
            }
            if (startPosition == endPosition && startPosition == 0 && data.length >= buffer.length) {
                return 1;
            }
            boolean notEnoughSize = isSpaceInsufficient(data);
            while (notEnoughSize) {
                try {
                    Thread.sleep(40);
                } catch (Exception e) {
                }
                notEnoughSize = isSpaceInsufficient(data);
            }
            synchronized (lock) {
                if ((startPosition < endPosition && data.length < buffer.length - endPosition + startPosition)) {
                    if (data.length < buffer.length - endPosition) {
                        System.arraycopy(data, 0, buffer, endPosition, data.length);
                        endPosition += data.length;
                    } else {
                        // Data reaching past the array end is split: for example capacity 8, start
                        // 3, end 6 and 4 bytes writes 2 at 6-7 and 2 at 0-1, leaving end at 2.
                        System.arraycopy(data, 0, buffer, endPosition, buffer.length - endPosition);
                        System.arraycopy(data, buffer.length - endPosition, buffer, 0, data.length - (buffer.length - endPosition));
                        endPosition = data.length - (buffer.length - endPosition);
                    }
                } else if ((startPosition > endPosition && data.length < startPosition - endPosition)) {
                    System.arraycopy(data, 0, buffer, endPosition, data.length);
                    endPosition += data.length;
                } else if (startPosition == endPosition && startPosition == 0 && data.length < buffer.length) {
                    startPosition = 0;
                    System.arraycopy(data, 0, buffer, 0, data.length);
                    endPosition = data.length;
                }
            }
            return 0;
        }
    }
    @Override
    public String toString() {
        return "RingBufferCache{" +
                ", mStartPosition=" + startPosition +
                ", mEndPosition=" + endPosition +
                ", mName='" + name + '\'' +
                ", mIsNotEnoughSize=" + notEnoughSize +
                '}';
    }

}
