/*
 * Extends the upload request with a slice number and a total slice count, so that one file can be
 * sent in pieces.
 */
package com.vivo.ai.gpt.kit.upload.http.chunk;

import com.vivo.ai.gpt.kit.upload.http.UploadRequest;

/**
 * The request parameter classes for slice.
 *
 */
public final class ChunkUploadRequest extends UploadRequest {
    /**
     * Both counts default to 1, so a request whose counts are never set stands for slice one of
     * one.
     */
    private int slice_num = 1;
    private int total_num = 1;

    public final int getSlice_num() {
        return slice_num;
    }

    public final void setSlice_num(int slice_num) {
        this.slice_num = slice_num;
    }

    public final int getTotal_num() {
        return total_num;
    }

    public final void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
