/*
 * Immutable holder of four non-null strings, file_id, sid, cid and doc_url, each set once by the
 * constructor and read back through its own getter.
 */
package com.vivo.ai.gpt.kit.upload.http;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

public final class UploadFileResponse {
    @NotNull
    private final String cid;
    @NotNull
    private final String doc_url;
    @NotNull
    private final String file_id;
    @NotNull
    private final String sid;

    public UploadFileResponse(@NotNull String file_id,
                              @NotNull String sid,
                              @NotNull String cid,
                              @NotNull String doc_url) {
        // Every parameter is checked before any field is set, so a null argument fails
        // construction instead of leaving a partly filled object.
        Intrinsics.checkNotNullParameter(file_id, "file_id");
        Intrinsics.checkNotNullParameter(sid, "sid");
        Intrinsics.checkNotNullParameter(cid, "cid");
        Intrinsics.checkNotNullParameter(doc_url, "doc_url");
        this.file_id = file_id;
        this.sid = sid;
        this.cid = cid;
        this.doc_url = doc_url;
    }

    @NotNull
    public final String getCid() {
        return this.cid;
    }

    @NotNull
    public final String getDoc_url() {
        return this.doc_url;
    }

    @NotNull
    public final String getFile_id() {
        return this.file_id;
    }

    @NotNull
    public final String getSid() {
        return this.sid;
    }

    @NotNull
    public String toString() {
        // Values appear in single quotes in file_id, sid, cid, doc_url order, not in field
        // declaration order; for f1, s1, c1 and d1 the text is UploadFileResponse(file_id='f1',
        // sid='s1', cid='c1', doc_url='d1').
        return "UploadFileResponse(file_id='" + this.file_id + "', sid='" + this.sid + "', cid='" + this.cid + "', doc_url='" + this.doc_url + "')";
    }
}
