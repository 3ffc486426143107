/*
 * Byte array output stream that exposes its byte count and lets callers swap the internal buffer
 * and count directly.
 */
package app.transfer;

import java.io.ByteArrayOutputStream;

public class ExposedByteArrayStream extends ByteArrayOutputStream {

    public ExposedByteArrayStream(int capacity) {
        super(capacity);
    }

    public int getCount(){
        return count;
    }

    public void setBuffer(byte[] buffer){
        buf = buffer;
    }

    public void setCount(int c){
        count = c;
    }
}
