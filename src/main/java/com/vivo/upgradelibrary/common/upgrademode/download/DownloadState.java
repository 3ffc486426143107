/*
 * Holds the outcome of a download: a result code, a sub-code and a message, with toString showing
 * only the code and the message.
 */
package com.vivo.upgradelibrary.common.upgrademode.download;

public class DownloadState {
    private int code;
    private String message;
    private int subCode;

    public DownloadState(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    /**
     * The sub-code defaults to 10 when the caller gives none.
     */
    public DownloadState(int code, String message) {
        this.code = code;
        this.subCode = 10;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Replaces the code with 22 and leaves the sub-code and message unchanged.
     */
    public final void markAsFailed() {
        this.code = 22;
    }

    public final String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DownloadState{code=");
        sb.append(this.code);
        sb.append(", msg='");
        sb.append(this.message);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
