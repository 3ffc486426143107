/*
 * Mutable, serializable holder for five values: two strings and two ints describing a chunk, plus
 * a long position. Each value has a plain getter and setter, and nothing checks or links the
 * values.
 */
package com.vivo.recordplay.wav;

import java.io.Serializable;

public class ParseBean implements Serializable {

    private String chunkId;

    private int chunkSize;

    private String format;

    /**
     * A long, so positions past the int range can be stored.
     */
    private long dataStartPos;

    private int subchunk2Size;

    /**
     * Stores the arguments exactly as given, so null strings and negative sizes pass through
     * unchecked.
     */
    public ParseBean(String chunkId, int chunkSize, String format, long dataStartPos,int subchunk2Size) {
        this.chunkId = chunkId;
        this.chunkSize = chunkSize;
        this.format = format;
        this.dataStartPos = dataStartPos;
        this.subchunk2Size = subchunk2Size;
    }

    public String getChunkId() {
        return chunkId;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public long getDataStartPos() {
        return dataStartPos;
    }

    public String getFormat() {
        return format;
    }

    public int getSubchunk2Size() {
        return subchunk2Size;
    }

    public void setChunkId(String chunkId) {
        this.chunkId = chunkId;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public void setDataStartPos(long dataStartPos) {
        this.dataStartPos = dataStartPos;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSubchunk2Size(int subchunk2Size) {
        this.subchunk2Size = subchunk2Size;
    }
}
