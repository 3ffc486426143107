/*
 * Declares a byte buffer that is written in chunks with a finish flag and read from a settable
 * position, and that can report its size and save itself to a BufferSaveTarget.
 */
package com.vivo.speechsdk.module.api.player;

import com.vivo.speechsdk.internal.player.BufferSaveTarget;

import java.io.IOException;

public interface IBuffer {
    void release();

    void reset();

    void write(byte[] data, int length, boolean finish) throws IOException;

    boolean isBuffering();

    void setPosition(int pos);

    int getPosition();


    int getSize();

    void save(BufferSaveTarget target);

    int read(byte[] data);

    int read(byte[] data, int offset, int length);
}
